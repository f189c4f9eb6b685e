/*
 * Requests the teacher's subjects under a fixed type and turns the result into a
 * TeacherSubjectAdapter; anything but an ArrayList shows an empty list.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import app.adapters.TeacherSubjectAdapter;

import java.util.ArrayList;

/**
 * The teacher's subjects (listadomateriasdocjson) as a checklist; reloaded by a swipe.
 */
public class SubjectListFragment extends SwipeListFragment {

    public SubjectListFragment() {
    }

    public static Fragment newInstance() {
        return new SubjectListFragment();
    }

    @Override
    protected String type() {
        return "listadomateriasdocjson";
    }

    @Override
    protected void show(Object subjects) {
        // Each call builds a new adapter, which replaces the rows shown before.
        recyclerView.setAdapter(new TeacherSubjectAdapter(subjects instanceof ArrayList ? (ArrayList) subjects : new ArrayList(), activity, handler));
    }
}
