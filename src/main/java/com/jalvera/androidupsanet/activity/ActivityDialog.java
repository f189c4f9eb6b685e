/*
 * Shows an icon, a text and one button in a small animated screen, and returns RESULT_OK to the
 * caller with a "return" flag set to true. The extras icon, texto, payload, data and tintImage
 * configure it, and data is sent back only when payload is true. The button and the back key both
 * end through returnResult, so either way the caller gets the same result.
 */
package com.jalvera.androidupsanet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jalvera.androidupsanet.R;

import java.io.Serializable;

public class ActivityDialog extends Activity {

    private boolean hasPayload = false;
    private Serializable data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        overridePendingTransition(R.anim.grow_from_top, R.anim.grow_from_bottom);

        Resources res = getResources();
        Resources.Theme theme = getTheme();

        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                ((ImageView) findViewById(R.id.imageView)).setImageDrawable(ResourcesCompat.getDrawable(res, getIntent().getExtras().getInt("icon"), theme));

                // Both flags have defaults when absent: payload is false, so data is not returned,
                // and tintImage is true, so the icon gets the multiply color filter unless the
                // caller turns it off.
                hasPayload = getIntent().getExtras().getBoolean("payload", false);

                data = getIntent().getExtras().getSerializable("data");

                if (getIntent().getExtras().getBoolean("tintImage", true)) {
                    ((ImageView) findViewById(R.id.imageView)).setColorFilter(new PorterDuffColorFilter(0xffff4444, PorterDuff.Mode.MULTIPLY));
                }

                ((TextView) findViewById(R.id.textView)).setText(getIntent().getExtras().getString("texto"));
            }
        }

        findViewById(R.id.button).setOnClickListener(this::onConfirmClick);

    }

    /**
     * Without extras hasPayload stays false, and the result carries only return set to true.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("return", true);

        // The passed data is only handed back when a payload was requested
        if (hasPayload) {
            intent.putExtra("data", data);
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    private void onConfirmClick(View view) {
        returnResult();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity: a result set after finish() is
        // lost, and back would return RESULT_CANCELED.
        returnResult();
        super.onBackPressed();
        overridePendingTransition(R.anim.shrink_from_top, R.anim.shrink_from_bottom);
    }
}
