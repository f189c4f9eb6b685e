package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.adapters.AnnouncementAdapter;

import java.util.ArrayList;

/**
 * Notice and calendar tiles (notiupsajson); the request type is the "section_option" argument.
 * Reloaded by a swipe.
 */
public class NoticesFragment extends SwipeListFragment {

    public NoticesFragment() {
    }

    public static Fragment newInstance(String option) {
        Fragment fragment = new NoticesFragment();
        Bundle args = new Bundle();
        // The key must match the one type() reads.
        args.putString("section_option", option);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String type() {
        // Read from the arguments on each call, so only instances made by newInstance have a type.
        return getArguments().getString("section_option");
    }

    @Override
    protected void show(Object tiles) {
        // Anything but a list shows an empty screen.
        recyclerView.setAdapter(new AnnouncementAdapter(tiles instanceof ArrayList ? (ArrayList) tiles : new ArrayList(), activity, handler));
    }
}
