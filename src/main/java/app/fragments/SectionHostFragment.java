/*
 * When the inherited QrAttendanceFragment flow calls scheduleContentLoad, places a
 * QrCaptureFragment built from the FeatureKind argument into the attendance frame.
 */
package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;

import app.image.AppUtils;

public class SectionHostFragment extends QrAttendanceFragment {

    private void loadContentFragment() {
        // The key must match the one written in newInstance; anything other than a FeatureKind
        // there fails this cast.
        AppUtils.FeatureKind option = (AppUtils.FeatureKind) getArguments().getSerializable("section_option");
        Fragment fragment = QrCaptureFragment.newInstance(option, null);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_asistenciaqr_framelayout, fragment)
                .disallowAddToBackStack()
                .commit();
    }

    public static Fragment newInstance(AppUtils.FeatureKind option) {
        Fragment fragment = new SectionHostFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", option);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void scheduleContentLoad() {
        // Deferred through the inherited handler instead of committing the transaction inside the
        // caller.
        handler.post(this::loadContentFragment);
    }
}
