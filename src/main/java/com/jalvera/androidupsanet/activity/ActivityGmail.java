package com.jalvera.androidupsanet.activity;

import android.os.Bundle;

import com.jalvera.androidupsanet.R;

/**
 * The institutional mail account: ActivityUPSA's tabs, opened with its extras, for the create and
 * the reset options (OptionsPagerAdapter shows them as CreateGmailFragment and ResetGmailFragment).
 */
public class ActivityGmail extends ActivityUPSA {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar() is null when no action bar is set, so the title is set only when
        // there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.ribbon_menu_gmail);
        }
    }
}
