/*
 * Hosts a single option-list screen. The "opcion" extra supplies one UPSAOptions that sets the
 * toolbar title and subtitle and is passed, with the optional "preloaded" string, to a new
 * OptionListFragment. A null option, or any exception while building the screen, reports a general
 * error through AppUtils.dispatchError with 666, the value onActivityResult checks before it
 * finishes the activity.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.fragments.OptionListFragment;

import app.image.AppUtils;

public class ActivityUPSAExtended extends AppCompatActivity {

    /**
     * Created when the activity is constructed and passed to dispatchError on both error paths.
     */
    private final Handler handler = new Handler();
    private Activity activity;

    private void onNavigationClick(View v) {
        activity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsa_extended);
        activity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        try {
            // If getExtras() returns null, this line throws and control goes to the catch, which
            // is the same error path as a null option.
            UPSAOptions options = (UPSAOptions) getIntent().getExtras().getSerializable("opcion");
            if (options != null) {
                String preloaded = getIntent().getExtras().getString("preloaded");
                toolbar.setContentInsetStartWithNavigation(0);
                toolbar.setTitle(options.getTitulo());
                toolbar.setSubtitle(options.getSubtitulo());
                setSupportActionBar(toolbar);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                }
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
                toolbar.setNavigationOnClickListener(this::onNavigationClick);
                // A null "preloaded" value becomes "" before it reaches the fragment.
                Fragment listFragment = OptionListFragment.newInstance(options, true, preloaded == null ? "" : preloaded);
                // The fragment is tagged with the option's getOpcion() value and is not put on the
                // back stack.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_upsa_extended, listFragment, options.getOpcion()).disallowAddToBackStack().commit();
            } else {
                AppUtils.dispatchError(activity, handler, AppUtils.ErrorType.generalException, 666);
            }
        } catch (Exception e) {
            AppUtils.dispatchError(activity, handler, AppUtils.ErrorType.generalException, 666);
        }
    }

}
