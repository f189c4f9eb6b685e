/*
 * Hosts one of two QR screens in its frame layout, chosen by the logged-in role. Admin, academic
 * admin and teacher users get a capture screen for the attendance feature, configured with the
 * payload of the section option passed to newInstance; every other user gets a generation screen.
 * The choice is made again on each resume and is posted through the handler, so the transaction
 * runs after onResume returns.
 */
package app.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.image.AppUtils;

public class QrAttendanceFragment extends Fragment {

    public FragmentActivity activity;
    public final Handler handler = new Handler();

    private void loadContentFragment() {
        Fragment inner;
        if (AppUtils.isAdminLoggedIn(activity) || AppUtils.isAcademicAdminLoggedIn(activity) || AppUtils.isDocLoggedIn(activity))
        {
            // Without arguments, a fresh UPSAOptions supplies the payload.
            UPSAOptions sectionData = (this.getArguments() != null) ? (UPSAOptions) getArguments().getSerializable("section_option") : new UPSAOptions();
            inner = QrCaptureFragment.newInstance(AppUtils.FeatureKind.ASISTENCIA, sectionData.getJsonPayload()); }
        else {
            inner = QrGenerationFragment.newInstance();
        }

        // replace swaps out whatever an earlier resume put there, so repeated resumes don't stack
        // screens, and the screen is kept off the back stack.
        this.activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_asistenciaqr_framelayout, inner).disallowAddToBackStack().commit();
    }

    public static Fragment newInstance(UPSAOptions option) {
        Fragment fragment = new QrAttendanceFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("section_option", option);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleContentLoad();
    }

    public void scheduleContentLoad() {
        this.handler.post(this::loadContentFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = getActivity();
        return inflater.inflate(R.layout.fragment_asistenciaqr, container, false);
    }
}
