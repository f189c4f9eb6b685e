/*
 * Logs a student in, opens the fair screen from the drawer and ticks the box to take part. It then
 * checks the toast, the box, the list of companies on the pager's second page, and a new fair
 * screen that reads the enrolment back from the server. Each check waits on view state or on
 * UserSteps.awaitRequests, so no assertion runs before the answers it depends on.
 */
package com.jalvera.androidupsanet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.WithServerStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J20: the business fair from the drawer: take part with the tick box, the companies list shows it. */
public class BusinessFairTest extends WithServerStandIn {

    @Test
    public void tickingTheBoxEnrolsTheStudentsEnterpriseInTheFair() {
        UserSteps.logIn("210001");
        MainActivity home = UserSteps.home();
        ActivityUPSA fair = UserSteps.drawer(home, R.id.ribbon_menu_feriaemprendimiento, ActivityUPSA.class).get();
        // The intro is filled from a server answer, so the test polls until the view exists and
        // holds text.
        UserSteps.waitFor(() -> fair.findViewById(R.id.texto_introduccion) != null
                && ((TextView) fair.findViewById(R.id.texto_introduccion)).length() > 0);
        // the fair tab checks the enrolment twice (view made, resumed): both answers come before the tap
        UserSteps.awaitRequests();
        TextView intro = fair.findViewById(R.id.texto_introduccion);
        CheckBox box = fair.findViewById(R.id.feria_participar);
        assertTrue(intro.getText().toString().startsWith("Su emprendimiento «AppRuta» está registrado"));
        // Before the tap the stored enrolment is off, so the box starts unchecked.
        assertFalse("not enrolled yet", box.isChecked());

        // setPressed(true) and setPressed(false) wrap the click, so the box is pressed while its
        // click runs, as it is under a finger.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
        // The enrolment succeeds only when the server answers, shown by this toast, so its text is
        // polled.
        UserSteps.waitFor(() -> "Su participación en la feria fue registrada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Su participación en la feria fue registrada", ShadowToast.getTextOfLatestToast());
        assertTrue(box.isChecked());

        ((ViewPager) fair.findViewById(R.id.container)).setCurrentItem(1);
        // Page 1 of the container pager lists four companies once loaded; position 3 is the
        // student's enterprise, labelled with its owner's name and ticked by the enrolment.
        RecyclerView companies = fair.findViewById(R.id.recyclerView);
        UserSteps.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getItemCount() == 4);
        CheckBox appRuta = UserSteps.row(companies, 3).itemView.findViewById(R.id.chkempresatick);
        assertEquals("AppRuta (Ana Pérez)", appRuta.getText().toString());
        assertTrue(appRuta.isChecked());

        // opened again, the fair screen shows the enterprise enrolled
        ActivityUPSA again = UserSteps.drawer(home, R.id.ribbon_menu_feriaemprendimiento, ActivityUPSA.class).get();
        // The second drawer open builds a new activity, so the ticked box has to come from a new
        // server read and not from the first screen's state.
        UserSteps.waitFor(() -> again.findViewById(R.id.feria_participar) != null
                && ((CheckBox) again.findViewById(R.id.feria_participar)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.feria_participar)).isChecked());
    }
}
