/*
 * Shows one child row of the list. bind picks how to render the item's key from its kind, then
 * decides whether a tap on the card opens a detail screen. Items of kind deudasfinjson are split
 * on semicolons and shown as HTML; every other kind shows its key as plain text. For clickable
 * kinds, openDetail starts ActivityUPSAExtended with a title from titleFor and the item's string
 * value as preloaded content.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityUPSAExtended;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.ResponseItem;
import app.image.AppUtils;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

class AcademicoHolder extends ChildViewHolder {
    private final TextView label;
    CardView card;

    AcademicoHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView);
        label = (TextView) itemView.findViewById(R.id.childLabel);
    }

    /**
     * Maps a request kind to its localized menu title. Kinds without a case get an empty title,
     * asistenciaonlinejson among them.
     */
    private String titleFor(AppUtils.RequestKind kind, Activity activity) {
        Resources resources;
        int id;
        switch (kind) {
            case notasjson:
                resources = activity.getResources();
                id = R.string.nav_acad_notas;
                break;
            case faltasjson:
                resources = activity.getResources();
                id = R.string.nav_acad_faltas;
                break;
            case horariojson:
                resources = activity.getResources();
                id = R.string.nav_acad_horario;
                break;
            case roljson:
                resources = activity.getResources();
                id = R.string.nav_acad_rol;
                break;
            case historicojson:
                resources = activity.getResources();
                id = R.string.nav_acad_historico;
                break;
            case avancejson:
                resources = activity.getResources();
                id = R.string.nav_acad_avance;
                break;
            case intensivojson:
                resources = activity.getResources();
                id = R.string.nav_acad_intensivo;
                break;
            case ofertajson:
                resources = activity.getResources();
                id = R.string.nav_acad_oferta;
                break;
            case ofertapemjson:
                resources = activity.getResources();
                id = R.string.nav_acad_oferta_pem;
                break;
            default:
                return "";
        }
        return resources.getString(id);
    }

    /**
     * Lists the kinds that open a detail screen on tap: titleFor's nine kinds plus
     * asistenciaonlinejson, whose detail title is therefore empty.
     */
    private boolean isClickable(AppUtils.RequestKind kind) {
        switch (kind) {
            case notasjson:
            case faltasjson:
            case horariojson:
            case roljson:
            case historicojson:
            case avancejson:
            case intensivojson:
            case ofertajson:
            case ofertapemjson:
            case asistenciaonlinejson:
                return true;
            default:
                return false;
        }
    }

    /**
     * The item's key becomes the subtitle, and its string value is handed over under "preloaded".
     * The third option is "sub" plus the kind's enum name, so notasjson gives "subnotasjson".
     */
    private void openDetail(ResponseItem item, Activity activity, View view) {
        String preloaded = item.getStringValue();
        String subTitle = item.getKey();
        Intent intent = new Intent(activity, ActivityUPSAExtended.class);
        UPSAOptions option = new UPSAOptions(titleFor(item.getKind(), activity),
                subTitle,
                "sub" + item.getKind().toString(),
                R.drawable.ic_informacion_acad, false);
        intent.putExtra("opcion", option);
        intent.putExtra("preloaded", preloaded);
        activity.startActivity(intent);
    }

    /**
     * Both branches of the kind switch only set the label; the click wiring after them runs for
     * every kind.
     */
    void bind(ResponseItem item, int position, Activity activity) {
        switch (item.getKind()) {
            case deudasfinjson:
                String deudas;
                try {
                    // A null key makes split throw, which lands in the catch and shows the no-data
                    // text.
                    String[] parts = item.getKey().split(";");
                    // Ten slots; fields missing from the response stay empty
                    String[] mainData = new String[]{"", "", "", "", "", "", "", "", "", ""};
                    int i = 0;
                    for (String s : parts) {
                        if (i < mainData.length) mainData[i] = s;
                        i++;
                    }
                    // With two or more fields, the first three fill the template: "A;B" gives A, B
                    // and an empty third. A single field such as "X" is shown on its own.
                    if (parts.length > 1) {
                        deudas = activity.getString(
                                R.string.academico_jalvera_3data,
                                mainData[0], mainData[1], mainData[2]);
                    } else {
                        deudas = mainData[0];
                    }
                } catch (Exception ex) {
                    deudas = activity.getString(R.string.academico_jalvera_nodata);
                }
                // Below Android N the flagless form, the only one there, reads the HTML.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    label.setText(Html.fromHtml(deudas, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    label.setText(Html.fromHtml(deudas));
                }
                break;
            default:
                String key;
                // If reading the key throws, the row shows the no-data text instead.
                try {
                    key = item.getKey();
                } catch (Exception e) {
                    key = activity.getString(R.string.academico_jalvera_nodata);
                }
                label.setText(key);
                break;
        }
        // Non-clickable kinds clear the listener, so a recycled card drops an earlier item's one.
        if (isClickable(item.getKind())) {
            card.setOnClickListener(v -> openDetail(item, activity, v));
        } else {
            card.setOnClickListener(null);
        }
    }

    /**
     * Stops any animation still running on the card view.
     */
    void cancelAnimation() {
        card.clearAnimation();
    }

}
