/*
 * Binds one child row of biometric attendance. The item's key is parsed as JSON and, depending on
 * the item's kind, formatted into up to three text lines plus a status line. A status icon is
 * chosen from the ESTADO_APPS_ID code. The listadobiometriaV2json kind shows only registration
 * number and name and hides the other two lines. The biometriaV2json kind shows subject, code and
 * group, and room with start and end times. A parse or lookup failure blanks all text and shows
 * the disabled icon.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;
import app.image.BitmapLoader;

import org.json.JSONObject;

class BiometricViewHolder extends ChildViewHolder {
    CardView card;
    private final TextView primaryText;
    private final TextView secondaryText;
    private final TextView tertiaryText;
    private final TextView statusText;
    private final ImageView statusIcon;

    BiometricViewHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView);
        this.primaryText = itemView.findViewById(R.id.textView);
        this.secondaryText = itemView.findViewById(R.id.textView2);
        this.tertiaryText = itemView.findViewById(R.id.textView3);
        this.statusText = itemView.findViewById(R.id.textView4);
        this.statusIcon = itemView.findViewById(R.id.imageView);
    }

    void bind(final ResponseItem item, final int position, final Activity act) {

        // A new loader is made on every bind and used only to put drawable resources into the
        // status icon.
        BitmapLoader bitmapLoader = new BitmapLoader(act);

        String primaryValue = "";
        String secondaryValue = "";
        String tertiaryValue = "";
        String statusValue = "";
        try {
            // The JSON comes from the item's key, not its value. A missing field makes getString
            // throw and sends control to the catch.
            JSONObject itemResponse = new JSONObject(item.getKey());

            // Kinds other than these two leave the three text lines empty, but they still get a
            // status text and icon below.
            switch (item.getKind()) {
                case listadobiometriaV2json:
                    // Example: NREG " 123 " with NOMBRE "X" gives "(123) X".
                    primaryValue = "(" + itemResponse.getString("NREG").trim() + ") " +
                            itemResponse.getString("NOMBRE").trim();
                    statusValue = itemResponse.getString("ENTRADA");
                    secondaryText.setVisibility(View.GONE);
                    tertiaryText.setVisibility(View.GONE);
                    break;

                case biometriaV2json:
                    primaryValue = itemResponse.getString("NOMBRE_MATERIA").trim();
                    secondaryValue = itemResponse.getString("SIGLA").trim() + " - " + itemResponse.getString("GRUPO").trim();
                    tertiaryValue = "AULA: " + itemResponse.getString("AULA") + " ( " +
                            itemResponse.getString("INICIO").trim() + " - " + itemResponse.getString("FINAL").trim() + " )";
                    statusValue = itemResponse.getString("ENTRADA");
                    break;
            }

            // When ENTRADA is non-empty and not the text "null", the check-in time and ESTADO_APPS
            // are formatted together through marcacion_entrada. Otherwise ESTADO_APPS is used
            // alone. Either result is then wrapped in marcacion_hora.
            statusValue = act.getString(R.string.marcacion_hora,((statusValue.length() > 0) && !statusValue.equals("null") ? act.getString(R.string.marcacion_entrada, statusValue, itemResponse.getString("ESTADO_APPS")) : itemResponse.getString("ESTADO_APPS")));

            String estado_apps = itemResponse.getString("ESTADO_APPS_ID");
            // The previous icon is dropped, not recycled: its bitmap may be the one the resources
            // cache shares with other rows.
            statusIcon.setImageDrawable(null);
            // -1 stays for any code not listed, and it matches no case in the next switch, so the
            // icon is left empty.
            int iconDrawable = -1;
            switch (estado_apps) {
                case "1":
                    iconDrawable = R.drawable.biometria_debemarcar;
                    break;
                case "P":
                    iconDrawable = R.drawable.biometria_conmarcacion;
                    break;
                case "F":
                    iconDrawable = R.drawable.biometria_sinmarcacion;
                    break;
                case "T":
                    iconDrawable = R.drawable.biometria_sinmarcacion;
                    break;
                case "E":
                    iconDrawable = R.drawable.biometria_enespera;
                    break;
                case "A":
                    iconDrawable = R.drawable.biometria_conretraso;
                    break;
                case "N":
                    iconDrawable = R.drawable.biometria_disable;
                    break;
                case "0":
                    iconDrawable = R.drawable.biometria_enespera_docente;
                    break;
                case "I":
                    iconDrawable = R.drawable.biometria_conmarcacion;
                    break;
                case "R":
                    iconDrawable = R.drawable.biometria_claseconretraso;
                    break;
            }

            // Each case passes exactly the resource it matched to the loader, so this switch only
            // forwards known icons and skips -1.
            switch (iconDrawable) {
                case R.drawable.biometria_conmarcacion:
                    bitmapLoader.loadResource(R.drawable.biometria_conmarcacion, statusIcon);
                    break;
                case R.drawable.biometria_sinmarcacion:
                    bitmapLoader.loadResource(R.drawable.biometria_sinmarcacion, statusIcon);
                    break;
                case R.drawable.biometria_enespera:
                    bitmapLoader.loadResource(R.drawable.biometria_enespera, statusIcon);
                    break;
                case R.drawable.biometria_conretraso:
                    bitmapLoader.loadResource(R.drawable.biometria_conretraso, statusIcon);
                    break;
                case R.drawable.biometria_debemarcar:
                    bitmapLoader.loadResource(R.drawable.biometria_debemarcar, statusIcon);
                    break;
                case R.drawable.biometria_disable:
                    bitmapLoader.loadResource(R.drawable.biometria_disable, statusIcon);
                    break;
                case R.drawable.biometria_enespera_docente:
                    bitmapLoader.loadResource(R.drawable.biometria_enespera_docente, statusIcon);
                    break;
                case R.drawable.biometria_claseconretraso:
                    bitmapLoader.loadResource(R.drawable.biometria_claseconretraso, statusIcon);
                    break;
            }

        } catch(Exception e) {
            // On any failure the disabled icon replaces whatever the row showed before.
            statusIcon.setImageDrawable(null);
            bitmapLoader.loadResource(R.drawable.biometria_disable, statusIcon);
            primaryValue = "";
            secondaryValue = "";
            tertiaryValue = "";
            statusValue = "";
        }

        // The texts are set after the try, so both the success path and the failure path overwrite
        // every line of a recycled row.
        primaryText.setText(primaryValue);
        secondaryText.setText(secondaryValue);
        tertiaryText.setText(tertiaryValue);
        statusText.setText(statusValue);
    }

    void stopAnimation() {
        card.clearAnimation();
    }
}
