package app.fragments;

import androidx.fragment.app.Fragment;

import app.adapters.FeriaEmpresasAdapter;

import java.util.ArrayList;

/**
 * The companies of the entrepreneurship fair (feriaemprendimientoempresasjson), each ticked when it
 * takes part. Reloaded on every resume, so a change of participation on the fair tab shows here.
 */
public class BusinessFairFragment extends SwipeListFragment {
    private FeriaEmpresasAdapter adapter;

    public BusinessFairFragment() {
    }

    public static Fragment newInstance() {
        return new BusinessFairFragment();
    }

    @Override
    protected String type() {
        return "feriaemprendimientoempresasjson";
    }

    /** Not loaded here: onResume loads. */
    @Override
    protected void onListReady() {
        // show fills this adapter in place, so it must be built before a refresh reaches show.
        adapter = new FeriaEmpresasAdapter(new ArrayList(), activity, handler);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void show(Object companies) {
        // Anything but an ArrayList empties the list instead of failing.
        adapter.setItems(companies instanceof ArrayList ? (ArrayList) companies : new ArrayList());
        adapter.notifyDataSetChanged();
    }
}
