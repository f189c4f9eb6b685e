/*
 * Child row of an expandable list that shows one ticket movement parsed from a ResponseItem's JSON
 * key. It shows the FECHAMOV date, a type line, and a detail line built from CANTIDAD or
 * EQUIPOBIOMETRICO.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;

import org.json.JSONObject;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

class TicketChildHolder extends ChildViewHolder {
    CardView cardView;
    private final TextView childLabel0;
    private final TextView childLabel1;
    private final TextView childLabel2;

    TicketChildHolder(View view) {
        super(view);
        cardView = (CardView) view.findViewById(R.id.cardView);
        childLabel0 = (TextView) view.findViewById(R.id.childLabel0);
        childLabel1 = (TextView) view.findViewById(R.id.childLabel1);
        childLabel2 = (TextView) view.findViewById(R.id.childLabel2);
    }

    void bindTicket(ResponseItem itemObject, int position, Activity activity) {
        // Only the checkticketjson kind is handled; any other kind leaves the labels as they were.
        switch (itemObject.getKind()) {
            case checkticketjson:
                try {
                    JSONObject json = new JSONObject(itemObject.getKey());
                    // A TIPOMOV of "C" selects the purchase strings and uses CANTIDAD; any other
                    // value selects the entry strings and uses EQUIPOBIOMETRICO.
                    String movementType = json.getString("TIPOMOV").equals("C") ? activity.getString(R.string.ticket_tipo_compra) : activity.getString(R.string.ticket_tipo_ingreso);
                    String movementDetail = json.getString("TIPOMOV").equals("C") ? activity.getString(R.string.ticket_compra_data, String.valueOf(json.getString("CANTIDAD"))) : activity.getString(R.string.ticket_uso_data, String.valueOf(json.getString("EQUIPOBIOMETRICO")));
                    // Every call that can throw runs before this first setText, so malformed JSON
                    // or a missing key leaves all three labels unchanged.
                    childLabel0.setText(json.getString("FECHAMOV"));
                    childLabel1.setText(movementType);
                    childLabel2.setText(movementDetail);
                } catch (Exception e) {
                }
                break;
        }
    }

    void releaseAnimation() {
        cardView.clearAnimation();
    }
}
