package app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

/**
 * Asks for a new temporary password of the institutional Gmail account (resetgmailjson); the same
 * screen as CreateGmailFragment with its own texts.
 */
public class ResetGmailFragment extends CreateGmailFragment {

    public ResetGmailFragment() {
    }

    /**
     * Needs its own factory: the inherited static one builds a CreateGmailFragment.
     */
    public static Fragment newInstance(UPSAOptions option) {
        Fragment fragment = new ResetGmailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("section_option", option);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    int introText() {
        return R.string.gmail_reset_intro;
    }

    @Override
    int buttonText() {
        return R.string.nav_gmail_reset;
    }
}
