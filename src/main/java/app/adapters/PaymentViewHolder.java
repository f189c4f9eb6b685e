/*
 * Fills one payment history row from a ResponseItem whose value is a Pago: status, semester,
 * payment kind, date and time, and an amount line built from the two entries of getMonto. It also
 * wires a receipt button that opens inside the app's browser activity and, when an invoice number
 * exists, an invoice button that sends an ACTION_VIEW intent. Both links format the same string
 * resource with getMd5Data's result, a Base64 reference built from the payment, and a final
 * argument that differs per link. ExpandableItemAdapter reads card for its entry animation and
 * calls stopAnimation on recycle.
 */
package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityBrowserJalveRa;
import com.jalvera.androidupsanet.models.Pago;

import app.data.ResponseItem;
import app.image.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

public class PaymentViewHolder extends ChildViewHolder {

    private final TextView statusView;
    private final TextView semesterView;
    private final TextView typeView;
    private final TextView dateView;
    private final TextView amountView;
    private final Button invoiceButton;
    private final Button receiptButton;

    /**
     * Package-private so ExpandableItemAdapter can animate this card after binding.
     */
    CardView card;

    PaymentViewHolder(final View view) {

        super(view);

        card = view.findViewById(R.id.cardView);
        this.statusView = view.findViewById(R.id.tv_pago_estado);
        this.semesterView = view.findViewById(R.id.tv_pago_semestre);
        this.typeView = view.findViewById(R.id.tv_pago_tipo);
        this.dateView = view.findViewById(R.id.tv_pago_fecha);
        this.amountView = view.findViewById(R.id.tv_pago_monto);
        this.receiptButton = view.findViewById(R.id.btnComprobante);
        this.invoiceButton = view.findViewById(R.id.btnFactura);

    }

    /**
     * Opens the link inside the app's browser activity, passed as the "link" extra; the last
     * format argument is "comprobante".
     */
    private static final void openReceipt(final Activity activity,
                                          final String reference,
                                          final View v) {

        final Intent intent = new Intent(activity, ActivityBrowserJalveRa.class);
        intent.putExtra("link", activity.getString( R.string.upsa_pagoonline_link,
                AppUtils.getMd5Data(activity), reference, "comprobante"));
        activity.startActivity(intent);

    }

    /**
     * Hands the link to any app that handles ACTION_VIEW for the URI instead of the in-app
     * browser; the last format argument is "factura".
     */
    private static final void openInvoice(final Activity activity,
                                          final String reference,
                                          final View v) {

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getString( R.string.upsa_pagoonline_link,
                AppUtils.getMd5Data(activity), reference, "factura")));
        activity.startActivity(intent);

    }

    void bindPayment(final ResponseItem item, final Activity activity, final Handler handler) {

        final Object value = item.getValue();

        if(value instanceof Pago) {

            final Pago pago = (Pago) value;

            // A null status also falls to the completed text, since "R".equals(null) is false.
            if("R".equals(pago.getEstado()))
                this.statusView.setText(activity.getString(R.string.fragment_pago_revertido));
            else
                this.statusView.setText(activity.getString(R.string.fragment_pago_completo));

            // Index 0 is shown labelled "Bs." and index 1 labelled "Usd."; both indexes are read,
            // so the list needs at least two entries.
            ArrayList<Double> monto = pago.getMonto();
            StringBuilder amountText = new StringBuilder();

            // Each positive amount adds its own formatted text: [150.0, 20.0] gives a Bs. part
            // then a Usd. part, while [150.0, 0.0] gives only the Bs. part.
            if(monto.get(0)>0)
                amountText.append(activity.getString(R.string.fragment_pago_monto_pago, "Bs.", monto.get(0)));

            if(monto.get(1)>0)
                amountText.append(activity.getString(R.string.fragment_pago_monto_pago, "Usd.", monto.get(1)));

            // When both amounts are zero neither check above appends anything, so an explicit Bs.
            // 0.00 keeps the amount line from being empty.
            if((monto.get(0) + monto.get(1)) ==0)
                amountText.append(activity.getString(R.string.fragment_pago_monto_pago, "Bs.", 0.00));

            // Joins the three fields with semicolons before encoding, e.g. reference "A1",
            // authorization "7" and sequence "3" become "A1;7;3" and then its UTF-8 bytes in
            // Base64.
            final String reference = Base64.encodeToString(
                    (pago.getReferencia() + ";" +
                            pago.getAutorizacion() + ";" +
                            pago.getSecuencia()).getBytes(StandardCharsets.UTF_8),Base64.DEFAULT);

            this.semesterView.setText(activity.getString(R.string.fragment_pago_semestre,
                    AppUtils.formatPeriod(pago.getSemid())));
            this.typeView.setText(activity.getString(R.string.fragment_pago_tipo,
                    pago.getPaykind().toUpperCase(Locale.ROOT)));
            this.dateView.setText(activity.getString(R.string.fragment_pago_fecha, pago.getFechaTrans(), pago.getHoraTrans()));
            this.amountView.setText(activity.getString(R.string.fragment_pago_monto, amountText.toString()));

            // Setting a new listener on each bind replaces the one from the item this recycled
            // holder showed before.
            this.receiptButton.setOnClickListener( v -> {
                openReceipt(activity, reference, v);
            });

            // Visibility is set in both branches because a reused holder may still show the button
            // from a previous payment; a number that is blank or exactly "0" hides it.
            if(pago.getNro_factura().trim().length()>0 && !pago.getNro_factura().equals("0")) {
                this.invoiceButton.setVisibility(View.VISIBLE);
                this.invoiceButton.setOnClickListener( v -> {
                    openInvoice(activity, reference, v);
                });
            } else {
                this.invoiceButton.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Called by ExpandableItemAdapter.onViewRecycled so a reused card does not keep a running
     * entry animation.
     */
    void stopAnimation() {
        this.card.clearAnimation();
    }

}
