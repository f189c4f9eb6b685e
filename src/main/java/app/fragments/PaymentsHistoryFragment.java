/*
 * Shows the online payments history as an expandable list. type() returns the option's opcion as
 * the request type. show keeps only the SurveyResult groups of the result and builds an
 * ExpandableItemAdapter whose kind is the RequestKind named by that same opcion.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.adapters.ExpandableItemAdapter;
import app.data.SurveyResult;
import app.image.AppUtils;

import java.util.ArrayList;

/**
 * History of online payments (the option's opcion, pagosonlinehistjson): one expandable group per
 * student, its payments shown by PaymentViewHolder. Reloaded by a swipe.
 */
public class PaymentsHistoryFragment extends SwipeListFragment {

    public PaymentsHistoryFragment() {
    }

    public static Fragment newInstance(UPSAOptions upsaOptions) {
        Fragment fragment = new PaymentsHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", upsaOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_offline;
    }

    @Override
    protected String type() {
        // The option travels under "section_option"; its opcion, such as pagosonlinehistjson, is
        // both the request type and the adapter kind.
        return ((UPSAOptions) getArguments().getSerializable("section_option")).getOpcion();
    }

    @Override
    protected void show(Object result) {
        ArrayList<SurveyResult> groups = new ArrayList<>();
        // A result that is not a list, and any entry that is not a SurveyResult, is dropped, so
        // such a reply shows an empty list.
        if (result instanceof ArrayList) {
            for (Object group : (ArrayList) result)
                if (group instanceof SurveyResult)
                    groups.add((SurveyResult) group);
        }
        // valueOf needs the opcion text to match a RequestKind constant's name exactly, or it
        // throws IllegalArgumentException.
        recyclerView.setAdapter(new ExpandableItemAdapter(activity, groups,
                AppUtils.RequestKind.valueOf(type()), handler));
    }
}
