/*
 * Shows the app's version line and two links, terms of service and privacy, each opened by
 * whatever app handles a view intent for its URL; a tap anywhere on the root view closes the
 * screen.
 */
package com.jalvera.androidupsanet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvera.androidupsanet.R;

import app.image.AppUtils;

public class ActivityAbout extends AppCompatActivity {

    private ActivityAbout activity;

    private void closeActivity(View view) {
        activity.finish();
    }

    /**
     * Any failure to start the viewer, such as no app able to open the URL, is swallowed and the
     * tap does nothing; openPrivacy below works the same way.
     */
    private void openTos(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getString(R.string.default_tos)));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openPrivacy(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getString(R.string.default_privacy)));
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_about);

        final TextView app_ver = (TextView) findViewById(R.id.about_app_ver);
        app_ver.setText(
                String.format(
                        activity.getResources().getString(R.string.app_ver),
                        AppUtils.getAppVersionName(activity) + "." + AppUtils.getVersionCode(activity) + ".42",
                        activity.getResources().getString(R.string.code_name)
                )
        );

        findViewById(R.id.allAboutView).setOnClickListener(this::closeActivity);

        findViewById(R.id.about_app_privacy).setOnClickListener(this::openPrivacy);

        findViewById(R.id.about_app_tos).setOnClickListener(this::openTos);

    }
}
