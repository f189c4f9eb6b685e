/*
 * Binds one child row of an expandable list to an online-attendance record. The row's ResponseItem
 * string is parsed into an AsistenciaOnline, and its subject, group, day, times, room and status
 * fill three text views through format strings. The row's button opens ActivityUPSA with a single
 * menu option that carries the record as JSON. When no user is logged in, the button opens the
 * login screen instead.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityLogin;
import com.jalvera.androidupsanet.activity.ActivityUPSA;
import com.jalvera.androidupsanet.models.AsistenciaOnline;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.ResponseItem;
import app.image.AppUtils;

import java.util.ArrayList;

public class AttendanceViewHolder extends ChildViewHolder {
    CardView card;
    private final TextView title;
    private final TextView subtitle0;
    private final TextView subtitle1;
    private final Button makeAttendanceButton;

    AttendanceViewHolder(View itemView) {
        super(itemView);
        card = (CardView) itemView.findViewById(R.id.cardView);
        this.title = itemView.findViewById(R.id.childLabelTitle);
        this.subtitle0 = itemView.findViewById(R.id.childLabelSubtitle0);
        this.subtitle1 = itemView.findViewById(R.id.childLabelSubtitle1);
        this.makeAttendanceButton = itemView.findViewById(R.id.button_make_asistencia);
    }

    /**
     * Wraps the record in a one-entry option list under the "asistenciaqrjson" action and sends it
     * as the "opcion" extra. The record's id goes alongside it under "id".
     */
    private static void openAttendanceQr(final Activity activity, final AsistenciaOnline asistencia, final View v) {
        // A logged-out user is sent to login and the attendance screen is not opened, so after
        // logging in the button has to be tapped again.
        if (!AppUtils.isLoggedIn(activity)) {
            activity.startActivity(new Intent(activity, ActivityLogin.class));
            return;
        }

        Intent intent = new Intent(activity, ActivityUPSA.class);

        ArrayList<UPSAOptions> menu = new ArrayList<>();
        UPSAOptions option = new UPSAOptions(
            activity.getResources().getString(R.string.nav_asistenciaonline),
            "asistenciaqrjson",
            R.drawable.ic_ingresoqr,
            false);
        // The record travels as a JSON string inside the option, not as a separate extra.
        option.setJsonPayload(AppUtils.toJson(asistencia));
        menu.add(option);
        // The ArrayList goes in as a Serializable extra, so the option objects it holds must be
        // serializable for the intent to carry them.
        intent.putExtra("opcion", menu);
        intent.putExtra("adminLayout", false);
        intent.putExtra("forceInmediateExecute", true);
        intent.putExtra("id", asistencia.getID());
        activity.startActivity(intent);
    }

    void bind(final ResponseItem item, final Activity act, final Handler handler) {

        AsistenciaOnline asistencia = new AsistenciaOnline(item.getStringValue());

        // The day value from the record is turned into the name shown in the first subtitle.
        String day = AppUtils.getDayName(asistencia.getDIA());

        title.setText(act.getString(R.string.fragment_asistencia_titulo, asistencia.getSIGLA(), asistencia.getGRUPO(), asistencia.getMATERIA()));
        subtitle0.setText(act.getString(R.string.fragment_asistencia_subtitulo0, day, asistencia.getINICIO(), asistencia.getFINAL()));
        subtitle1.setText(act.getString(R.string.fragment_asistencia_subtitulo1, asistencia.getAULA(), asistencia.getESTADO_APPS()));

        // The lambda captures this bind's record and activity. Each bind replaces the previous
        // listener, so a recycled row opens the record it currently shows.
        makeAttendanceButton.setOnClickListener(view -> openAttendanceQr(act, asistencia, view));
    }

    void stopAnimation() {
        card.clearAnimation();
    }
}
