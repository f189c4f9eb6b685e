/*
 * Stand-in for the spots progress dialog library (dmax.dialog.SpotsDialog with its Builder), whose
 * version with a Builder no registry serves. Only the members the app calls: a non-cancelable
 * "working" dialog showing a message over the app's own ProgressLayout.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvera.androidupsanet.R;

public class SpotsDialog extends AlertDialog {

    private final CharSequence message;

    private SpotsDialog(Context context, int theme, CharSequence message, boolean cancelable) {
        super(context, theme);
        this.message = message;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spots_dialog);
        ((TextView) findViewById(R.id.dmax_spots_title)).setText(message);
    }

    public static class Builder {

        private Context context;
        private int messageId;
        private int theme;
        private boolean cancelable;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(int messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context, theme, context.getText(messageId), cancelable);
        }
    }
}
