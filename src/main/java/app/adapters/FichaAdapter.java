/*
 * Lists items in a RecyclerView whose layout, view lookup and binding all follow
 * options.getOpcion(), read as an AppUtils.RequestKind name. The four ficha modes bind
 * MessageTemplate items, encuestasjson binds SurveyInfo, and any other mode binds SurveyPage rows
 * in a simpler layout. onCreateViewHolder and FichaViewHolder's constructor must pick the same
 * branch, because bind uses the views that branch looked up. Finish and delete buttons go through
 * a confirmation dialog, then an ApiRequest behind a wait dialog, then onResponse, which shows the
 * result through the handler and broadcasts a refresh on success. filter rebuilds the shown list
 * from a snapshot taken at construction.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.activity.ActivityDialog;
import com.jalvera.androidupsanet.activity.ActivityEncuestaDetalle;
import com.jalvera.androidupsanet.activity.ActivityFichaApreciacionDetalle;
import com.jalvera.androidupsanet.models.NameValuePair;
import com.jalvera.androidupsanet.models.Respuesta;
import com.jalvera.androidupsanet.models.UPSAOptions;

import app.data.MessageTemplate;
import app.data.SurveyInfo;
import app.data.SurveyPage;

import dmax.dialog.SpotsDialog;

import app.image.AppUtils;
import app.image.ImageLoaderFacade;

import app.json.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FichaAdapter extends RecyclerView.Adapter {
    /**
     * The list currently displayed. It starts as the caller's list and is replaced by a new list
     * on each filter call.
     */
    private ArrayList items;
    /**
     * Keeps only MessageTemplate entries, so filtering can only ever show those, even with empty
     * text.
     */
    private final ArrayList allItems;
    private final Activity activity;
    private final Handler handler;
    private final UPSAOptions options;
    private final ImageLoaderFacade imageLoader;
    /**
     * Starts at -1 so the row at position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public FichaAdapter(ArrayList items, Activity activity,
                        Handler handler, UPSAOptions options) {
        this.activity = activity;
        this.items = items;

        allItems = new ArrayList();
        for (Object item : items) {
            if (item instanceof MessageTemplate) {
                allItems.add(item);
            }
        }

        this.handler = handler;
        // One loader instance is shared by every holder this adapter creates.
        imageLoader = new ImageLoaderFacade(activity, handler, false);
        this.options = options;
    }


    private void animateItem(View view, int position) {
        // Only positions past the highest one animated so far slide in. Example: after rows 0 to 5
        // are bound, rebinding row 3 does nothing, while row 6 animates. filter does not reset
        // this value.
        if (position > lastAnimatedPosition) {
            Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    // Filtra la lista principal según la cadena ingresada
    public void filter(String texto) {
        // Both the text and the fields are lower-cased with the default locale, so matching
        // ignores case.
        texto = texto.toLowerCase(Locale.getDefault());
        ArrayList nuevoFiltro = new ArrayList();

        // Empties the list object held before the swap, which on the first call is the list the
        // caller passed in.
        this.items.clear();
        if (texto.length() == 0) {
            nuevoFiltro.addAll(allItems);
        } else {
            for (MessageTemplate ficha : (ArrayList<MessageTemplate>) allItems) {
                // An item matches if its subject, teacher or subject code contains the text. A null
                // in any of those fields throws.
                if (ficha.getSubject().toLowerCase(Locale.getDefault()).contains(texto) ||
                        ficha.getTeacher().toLowerCase(Locale.getDefault()).contains(texto) ||
                        ficha.getSubjectCode().toLowerCase(Locale.getDefault()).contains(texto)) {
                    nuevoFiltro.add(ficha);
                }
            }
        }
        // A new list object replaces items, so later calls clear this filtered list rather than
        // the original.
        this.items = nuevoFiltro;
        // A full refresh, since any row may have appeared or vanished.
        notifyDataSetChanged();
    }

    public void bindItem(FichaViewHolder holder, int position) {
        holder.bind(items.get(position), handler);
        // Runs after binding so the slide applies to the card that now shows the item.
        animateItem(holder.card, position);
    }


    public static class FichaViewHolder extends RecyclerView.ViewHolder {
        ImageLoaderFacade imageLoader;
        Activity activity;
        TextView titleView;
        TextView descriptionView;

        CardView card;
        UPSAOptions options;
        ImageView arrowIndicator;
        /**
         * Only the views of the layout chosen for the current mode are looked up, and the rest
         * stay null.
         */
        TextView subjectView,teacherView,startView,endView;
        TextView resolvedView;

        public FichaViewHolder(View view, Activity activity,
                               ImageLoaderFacade imageLoader, UPSAOptions options) {
            super(view);
            this.imageLoader = imageLoader;
            this.activity = activity;
            this.options = options;
            // Both layouts contain cardView, so card is set in every mode.
            card = view.findViewById(R.id.cardView);

            // The chosen views must line up with the layout inflated in onCreateViewHolder.
            switch (AppUtils.RequestKind.valueOf(this.options.getOpcion())) {
                case fichaapreciacionadminlistadoencursojson:
                case fichaapreciacionv2json:
                case fichaapreciacionadminlistadofinalizadojson:
                case encuestasjson:
                case fichaapreciaciondocentelistjson:
                    subjectView = view.findViewById(R.id.textview_materia);
                    teacherView = view.findViewById(R.id.textview_docente);
                    startView = view.findViewById(R.id.textview_inicio);
                    endView = view.findViewById(R.id.textview_fin);
                    resolvedView = view.findViewById(R.id.textview_resuelto);
                    arrowIndicator = view.findViewById(R.id.arrow_indicator);
                    // Button visibility is set once per holder here and is not changed again in
                    // bind.
                    view.findViewById(R.id.buttonfinalizar).setVisibility(View.VISIBLE);

                    view.findViewById(R.id.buttoneliminar).setVisibility(View.VISIBLE);
                    // In these four modes both buttons are hidden after being shown above. Only
                    // fichaapreciacionadminlistadoencursojson keeps them visible.
                    if (this.options.getOpcion().equals("fichaapreciacionv2json") ||
                            this.options.getOpcion().equals("encuestasjson") ||
                            this.options.getOpcion().equals("fichaapreciacionadminlistadofinalizadojson") ||
                            this.options.getOpcion().equals("fichaapreciaciondocentelistjson")) {
                        view.findViewById(R.id.buttonfinalizar).setVisibility(View.GONE);
                        view.findViewById(R.id.buttoneliminar).setVisibility(View.GONE);
                    }
                    break;

                default:
                    // The image slot of the simple layout is stored in arrowIndicator and holds
                    // the page image.
                    titleView = view.findViewById(R.id.textview_titulo);
                    descriptionView = view.findViewById(R.id.textview_descripcion);
                    arrowIndicator = view.findViewById(R.id.imageView);
                    break;
            }
        }

        private void onFinalizeClick(MessageTemplate ficha, Handler handler, View v) {
            // The same word is sent as the opt parameter and is formatted into the confirmation
            // message.
            confirmAction("finalizar", ficha.getId(), handler);
        }

        private void onDeleteClick(MessageTemplate ficha, Handler handler, View v) {
            confirmAction("eliminar", ficha.getId(), handler);
        }

        private void openFicha(MessageTemplate ficha, View v) {
            // Opening the detail screen requires an activity. The ficha and the options are passed
            // as intent extras.
            if (activity != null) {
                Intent intent = new Intent(activity, ActivityFichaApreciacionDetalle.class);
                intent.putExtra("ficha", ficha);
                intent.putExtra("opcion", options);
                activity.startActivity(intent);
            }
        }

        private void openEncuesta(SurveyInfo encuesta, View v) {
            if (activity != null) {
                Intent intent = new Intent(activity, ActivityEncuestaDetalle.class);
                intent.putExtra("encuesta", encuesta);
                intent.putExtra("opcion", options);
                activity.startActivity(intent);
            }
        }

        private void openLink(SurveyPage item, View v) {
            try {
                // Opens the link in whatever app handles ACTION_VIEW. Any failure, such as no
                // handler or a null link, is swallowed.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(item.getLink()));
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        private void onConfirm(String opcion, String idFicha, Handler handler, DialogInterface dialog, int which) {
            // Called from the confirmation dialog's positive button.
            sendRequest(opcion, idFicha, handler);
        }

        private void showResult(Respuesta respuesta) {
            try {
                Intent intent = new Intent(activity, ActivityDialog.class);
                // An error code of 0 counts as success and selects the accept icon, and any other
                // value selects the exception icon.
                intent.putExtra("icon", respuesta.getError() == 0 ?
                        R.mipmap.ic_action_accept : R.drawable.ic_actionexception);
                intent.putExtra("texto", respuesta.getMensaje());

                if (respuesta.getError() == 0) {
                    // setPackage limits the refresh broadcast to this app's package. It carries
                    // the current option under "option".
                    Intent refreshIntent = new Intent("com.jalvera.androidupsanet.ACTION_REFRESH");
                    refreshIntent.setPackage("com.jalvera.androidupsanet");
                    refreshIntent.putExtra("option", options.getOpcion());
                    activity.sendBroadcast(refreshIntent);
                }
                activity.startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        private void onResponse(AlertDialog dialog, Handler handler, Object result, boolean error,
                                AppUtils.ErrorType errorType, String errorMessage) {
            dialog.dismiss();
            if (error) {
                // On failure only the error type reaches dispatchError, and errorMessage is not
                // passed on.
                AppUtils.dispatchError(activity, handler, errorType, 0);
            } else {
                Respuesta respuesta = (Respuesta) result;
                // Posted to the handler so that showResult runs on the handler's thread instead of
                // the request callback's.
                handler.post(() -> showResult(respuesta));
            }
        }

        private void confirmAction(String opcion, String idFicha, Handler handler) {
            // Nothing is sent until the user accepts, and cancel just closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.app_name))
                    .setMessage(activity.getResources().getString(R.string.fragment_ficha_seguro, opcion))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(activity.getResources().getString(R.string.action_aceptar),
                            (dialog, which) -> onConfirm(opcion, idFicha, handler, dialog, which))
                    .setNegativeButton(activity.getResources().getString(R.string.action_cancelar), null)
                    .show();
        }

        private void sendRequest(String opcion, String idFicha, Handler handler) {
            // The non-cancellable wait dialog blocks the screen until onResponse dismisses it.
            AlertDialog waitDialog = new SpotsDialog.Builder().setContext(activity)
                    .setMessage(R.string.action_network_working).setTheme(R.style.Custom).setCancelable(false).build();
            waitDialog.show();

            List param = new ArrayList();
            // The request type is fixed, while the action word and the ficha id vary per call.
            param.add(new NameValuePair("type", "fichaadminmateriajson"));
            param.add(new NameValuePair("opt", opcion));
            param.add(new NameValuePair("idFicha", idFicha));

            ApiRequest request = new ApiRequest(activity, param, "");
            // The wait dialog and handler are captured so the callback can close and report from
            // this holder.
            request.setCallback((result, error, errorType, errorMessage) ->
                    onResponse(waitDialog, handler, result, error, errorType, errorMessage)
            );
            request.execute();
        }

        public void bind(Object item, Handler handler) {
            // Each case casts item to the type its mode lists, so a list with a different item
            // type throws ClassCastException.
            switch (AppUtils.RequestKind.valueOf(options.getOpcion())) {
                case fichaapreciacionadminlistadoencursojson:
                case fichaapreciacionv2json:
                case fichaapreciacionadminlistadofinalizadojson:
                case fichaapreciaciondocentelistjson:
                    MessageTemplate ficha = (MessageTemplate) item;
                    subjectView.setText(activity.getString(R.string.ficha_materia,
                            ficha.getSubjectCode(), ficha.getGroup(), ficha.getSubject()));
                    teacherView.setText(ficha.getTeacher());
                    startView.setText(activity.getString(R.string.ficha_inicio, ficha.getStartDate()));
                    endView.setText(activity.getString(R.string.ficha_fin, ficha.getEndDate()));
                    // Listeners are set again on every bind so a recycled holder acts on the ficha
                    // it now shows, even when the buttons are hidden.
                    itemView.findViewById(R.id.buttonfinalizar).setOnClickListener(v -> onFinalizeClick(ficha, handler, v));
                    itemView.findViewById(R.id.buttoneliminar).setOnClickListener(v -> onDeleteClick(ficha, handler, v));

                    // A non-empty resolved value makes the row read-only: the resolved text shows,
                    // the arrow hides and the card stops opening the detail screen.
                    if (ficha.getResolved().length() > 0) {
                        resolvedView.setVisibility(View.VISIBLE);
                        resolvedView.setText(activity.getString(R.string.ficha_resuelto, ficha.getResolved()));
                        // Clearing the listener stops a recycled holder from opening the ficha it
                        // showed before.
                        card.setOnClickListener(null);
                        arrowIndicator.setVisibility(View.GONE);
                    } else {
                        resolvedView.setVisibility(View.GONE);
                        arrowIndicator.setVisibility(View.VISIBLE);
                        card.setOnClickListener(v -> openFicha(ficha, v));
                    }
                    break;

                case encuestasjson:
                    SurveyInfo encuesta = (SurveyInfo) item;
                    subjectView.setText(encuesta.getTitle());
                    teacherView.setText(encuesta.getDetail());
                    startView.setText(activity.getString(R.string.ficha_inicio, encuesta.getStartDate()));
                    endView.setText(activity.getString(R.string.ficha_fin, encuesta.getEndDate()));

                    // A resolved value of 0 means the survey is still open, so the card opens it
                    // and the arrow stays shown.
                    if (encuesta.getResolved() == 0) {
                        arrowIndicator.setVisibility(View.VISIBLE);
                        resolvedView.setText(encuesta.getCreated());
                        card.setOnClickListener(v -> openEncuesta(encuesta, v));
                    } else {
                        arrowIndicator.setVisibility(View.GONE);
                        // A resolved survey shows its created value inside the resolved text and
                        // cannot be opened.
                        resolvedView.setText(activity.getString(R.string.ficha_resuelto, encuesta.getCreated()));
                        card.setOnClickListener(null);
                    }
                    break;

                default:
                    // Any mode not listed above treats items as SurveyPage and uses the views of
                    // the simple layout.
                    SurveyPage page = (SurveyPage) item;

                    try {
                        // A blank link clears the listener, so a recycled holder drops the one
                        // from an earlier page.
                        if (page.getLink().trim().length() > 0) {
                            card.setOnClickListener(view -> openLink(page, view));
                        } else {
                            card.setOnClickListener(null);
                        }
                    } catch (Exception ignored) {
                    }

                    // A null image URL throws here, because this check is outside the try.
                    if (page.getImageUrl().trim().length() > 0) {
                        // Shown again, as a recycled holder may have hidden it for an earlier page.
                        arrowIndicator.setVisibility(View.VISIBLE);
                        try {
                            imageLoader.display(page.getImageUrl(), arrowIndicator);
                        } catch (Exception e) {
                            // If display throws, the image slot is hidden rather than left showing
                            // an older image.
                            arrowIndicator.setVisibility(View.GONE);
                        }
                    } else {
                        arrowIndicator.setVisibility(View.GONE);
                    }

                    try {
                        titleView.setText(page.getSubtitle());
                        // Empty subtitles hide the view, and a null one is caught below and also
                        // hidden.
                        titleView.setVisibility(page.getSubtitle().length() > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        titleView.setText("");
                        titleView.setVisibility(View.GONE);
                    }

                    try {
                        descriptionView.setText(page.getText());
                        // Same rule as the subtitle: empty or null text hides the description.
                        descriptionView.setVisibility(page.getText().length() > 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        descriptionView.setText("");
                        descriptionView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        public void unbind() {
            // Stops a slide that is still running so it does not carry over to the next item bound
            // here.
            card.clearAnimation();
        }
    }

    @Override
    public FichaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        // valueOf throws IllegalArgumentException when the option is not a RequestKind constant
        // name. Example: encuestasjson inflates item_fichaapreciacion, matching the holder's
        // branch.
        switch (AppUtils.RequestKind.valueOf(this.options.getOpcion())) {
            case fichaapreciacionadminlistadoencursojson:
            case fichaapreciacionv2json:
            case fichaapreciacionadminlistadofinalizadojson:
            case encuestasjson:
            case fichaapreciaciondocentelistjson:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_fichaapreciacion, viewGroup, false);
                break;
            default:
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_recyclerview, viewGroup, false);
                break;
        }

        return new FichaViewHolder(view, activity, imageLoader, this.options);
    }


    public void unbindItem(FichaViewHolder holder) {
        holder.unbind();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only FichaViewHolder instances.
        bindItem((FichaViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Called by RecyclerView when a row leaves the screen for reuse.
        unbindItem((FichaViewHolder) holder);
    }

}
