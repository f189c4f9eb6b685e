/*
 * Drives a two-level expandable list whose layouts and binding depend on one RequestKind fixed at
 * construction. The list first calls the create methods to inflate a layout and holder for that
 * kind, then the bind methods cast back to those holders and fill them from a SurveyResult parent
 * or a ResponseItem child, passing the activity, handler or query as each holder needs. After each
 * bind the row's card may get a slide-in animation, and onViewRecycled clears animations on
 * holders being reused. The four switches over itemType must map each kind to the same holder
 * classes.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import app.data.ResponseItem;
import app.data.SurveyResult;
import app.image.AppUtils;

import java.util.List;

public class ExpandableItemAdapter extends ExpandableRecyclerAdapter<ParentViewHolder, ChildViewHolder> {

    /**
     * Passed to every holder's bind call and used as the context for loading the entry animation.
     */
    private final Activity activity;
    /**
     * Chooses the layout, holder class, bind call and recycle cleanup for every row; it cannot
     * change after construction, so one adapter serves only one kind.
     */
    private final AppUtils.RequestKind itemType;
    /**
     * Handed through to the holders that take one (attendance, renewal, payment, internship,
     * survey); the adapter itself never posts to it.
     */
    private final Handler handler;
    /**
     * Only the querybibliojson rows read this, passing it to RenewalHolder.bind; every other kind
     * ignores it.
     */
    private final String query;
    /**
     * Highest position that has already run the slide-in animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    private int lastAnimatedPosition = -1;

    /**
     * Used when no query is needed; query becomes an empty string rather than null, so
     * RenewalHolder always receives a non-null value.
     */
    public ExpandableItemAdapter(final Activity activity,
                                 final List parentItemList,
                                 final AppUtils.RequestKind itemType,
                                 final Handler handler) {

        super(parentItemList);
        this.activity = activity;
        this.itemType = itemType;
        this.handler = handler;
        this.query = "";

    }

    /**
     * Variant for querybibliojson lists, whose renewal rows are bound with the given query.
     */
    public ExpandableItemAdapter(final Activity activity,
                                 final List parentItemList,
                                 final AppUtils.RequestKind itemType,
                                 final Handler handler,
                                 final String query) {

        super(parentItemList);
        this.activity = activity;
        this.itemType = itemType;
        this.handler = handler;
        this.query = query;

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Shared by parent and child binds, so both kinds of row advance the same lastAnimatedPosition
     * counter.
     */
    private void runEntryAnimation(final View view, final int position) {

        // Animates only positions beyond the highest seen, so rows are not replayed when scrolling
        // back: after binds at 0, 1 and 2 the value is 2, and a later rebind of 1 or 2 does
        // nothing while 3 animates.
        if (position > lastAnimatedPosition) {
            view.startAnimation(
                    AnimationUtils.loadAnimation(activity,
                            android.R.anim.slide_in_left)
            );
            // Recorded only when the animation starts, so a lower position never lowers the mark.
            lastAnimatedPosition = position;
        }

    }

    /**
     * Binds a child row. The holder's class must match the one onCreateChildViewHolder created for
     * the same itemType, or the cast fails at runtime.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder recyclerHolder, int position, Object child) {

        // Every branch, the default included, assigns this, so it is always set before
        // runEntryAnimation.
        CardView cardView;

        switch(itemType) {
            // Ticket lists are the one kind with their own parent holder too; the child here is a
            // TicketChildHolder created for item_child_tickets.
            case checkticketjson:
                final TicketChildHolder ticketChildHolder = (TicketChildHolder) recyclerHolder;
                ticketChildHolder.bindTicket((ResponseItem) child, position, activity);
                cardView = ticketChildHolder.cardView;
                break;
            // Each case here must have a case in onCreateChildViewHolder that creates the same holder
            // class; a value that appears here but not there falls through to AcademicoHolder and
            // the cast fails.
            case cenacejson:
                final CenaceViewHolder cenaceViewHolder = (CenaceViewHolder) recyclerHolder;
                cenaceViewHolder.bindCenace((ResponseItem) child, position, activity);
                cardView = cenaceViewHolder.card;
                break;
            // ventanillav2json and the two examensuficiencia kinds share the
            // item_parent_extended_v2 layout but use different holder classes, so each case must
            // cast to its own class.
            case ventanillav2json:
                TicketHolder ticketHolder = (TicketHolder) recyclerHolder;
                ticketHolder.bind((ResponseItem) child, position, activity);
                cardView = ticketHolder.cardView;
                break;
            case examensuficienciajson:
                final ScheduleHolder scheduleViewHolder = (ScheduleHolder) recyclerHolder;
                scheduleViewHolder.bind((ResponseItem) child, position, activity);
                cardView = scheduleViewHolder.cardView;
                break;
            case examensuficienciaofertajson:
                final ScheduleOfferHolder offerViewHolder = (ScheduleOfferHolder) recyclerHolder;
                offerViewHolder.bind((ResponseItem) child, position, activity);
                cardView = offerViewHolder.cardView;
                break;
            // Unlike most holders, AttendanceViewHolder is bound with the handler and no position.
            case asistenciaonlinejson:
                final AttendanceViewHolder attendanceViewHolder = (AttendanceViewHolder) recyclerHolder;
                attendanceViewHolder.bind((ResponseItem) child, activity, handler);
                cardView = attendanceViewHolder.card;
                break;
            // Both biometric kinds share one holder and layout, and are also grouped in
            // onCreateChildViewHolder and onViewRecycled.
            case biometriaV2json:
            case listadobiometriaV2json:
                final BiometricViewHolder biometricViewHolder = (BiometricViewHolder) recyclerHolder;
                biometricViewHolder.bind( (ResponseItem) child, position, activity);
                cardView = biometricViewHolder.card;
                break;
            // These five kinds use DocumentViewHolder.bindDocument; the two document kinds below
            // share the holder but call bindLink or bindUrlDocument instead.
            case doclocaljsonV2:
            case reglamentosjson:
            case doctutoriajson:
            case docinstructivojson:
            case ayudadocentejson:
                final DocumentViewHolder documentViewHolder = (DocumentViewHolder)recyclerHolder;
                documentViewHolder.bindDocument((ResponseItem) child, activity);
                cardView = documentViewHolder.cardView;
                break;
            case sobrevirtualjson:
                final DocumentViewHolder virtualDocHolder = (DocumentViewHolder)recyclerHolder;
                virtualDocHolder.bindLink((ResponseItem) child, activity);
                cardView = virtualDocHolder.cardView;
                break;
            case doclocalv3jsonpersonas:
                final DocumentViewHolder docHolder = (DocumentViewHolder)recyclerHolder;
                docHolder.bindUrlDocument((ResponseItem) child, activity);
                cardView = docHolder.cardView;
                break;
            // The only case that forwards query, together with both position and handler.
            case querybibliojson:
                final RenewalHolder renewalHolder = (RenewalHolder) recyclerHolder;
                renewalHolder.bind((ResponseItem) child, query, position, activity, handler);
                cardView = renewalHolder.cardView;
                break;
            case pagosonlinehistjson:
                final PaymentViewHolder paymentViewHolder = (PaymentViewHolder) recyclerHolder;
                paymentViewHolder.bindPayment((ResponseItem) child, activity, handler);
                cardView = paymentViewHolder.card;
                break;
            case pasantiasjson:
                final PasantiaHolder pasantiaHolder = (PasantiaHolder) recyclerHolder;
                pasantiaHolder.bind((ResponseItem) child, activity, handler);
                cardView = pasantiaHolder.card;
                break;
            case pasantias2json:
                final PostulacionHolder postulacionHolder = (PostulacionHolder) recyclerHolder;
                postulacionHolder.bind((ResponseItem) child, activity, handler);
                cardView = postulacionHolder.card;
                break;
            // This holder exposes its card as configCard, which is also what onViewRecycled clears
            // for this kind.
            case recepcionpasantiasjson:
                final PasantiaConfigHolder pasantiaConfigHolder = (PasantiaConfigHolder) recyclerHolder;
                pasantiaConfigHolder.bind((ResponseItem) child, activity, handler);
                cardView = pasantiaConfigHolder.configCard;
                break;
            case encuestasautoevaluacionjson:
                final EncuestaHolder encuestaHolder = (EncuestaHolder) recyclerHolder;
                encuestaHolder.bind((ResponseItem) child, activity, handler);
                cardView = encuestaHolder.card;
                break;
            // Any itemType not listed is bound as an AcademicoHolder, matching the default in
            // onCreateChildViewHolder.
            default:
                final AcademicoHolder academicoHolder = (AcademicoHolder) recyclerHolder;
                academicoHolder.bind((ResponseItem) child, position, activity);
                cardView = academicoHolder.card;
        }

        // Runs after the switch so every kind gets the same entry behaviour on its card.
        runEntryAnimation(cardView, position);

    }

    /**
     * Binds a parent row; only checkticketjson has its own parent holder, every other type uses
     * ExpandableGroupViewHolder, matching onCreateParentViewHolder.
     */
    @Override
    public void onBindParentViewHolder(ParentViewHolder parentHolder, int position, ParentListItem parentItem) {

        // Declared final and assigned once in each branch, so the compiler checks that both paths
        // set it.
        final CardView cardView;

        switch (itemType) {
            case checkticketjson:
                final ExamTicketViewHolder examTicketViewHolder = (ExamTicketViewHolder) parentHolder;
                // The parent item is cast to SurveyResult in both branches, so parents of every
                // kind must be SurveyResult instances.
                examTicketViewHolder.bind((SurveyResult) parentItem, position, activity);
                cardView = examTicketViewHolder.cardView;
                break;
            default:
                final ExpandableGroupViewHolder expandableGroupViewHolder = (ExpandableGroupViewHolder) parentHolder;
                expandableGroupViewHolder.bindItem( (SurveyResult) parentItem, activity);
                cardView = expandableGroupViewHolder.cardView;
        }

        // Parents use the same counter as children, so a parent and a child bound at the same
        // position value animate only once between them.
        runEntryAnimation(cardView, position);

    }

    /**
     * Creates the child row holder for itemType. The layout and holder class chosen here fix what
     * onBindChildViewHolder may cast to.
     */
    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {

        final View view;
        final ChildViewHolder recyclerHolder;

        switch (itemType) {
            case checkticketjson:
                // Inflating with attachToRoot false lets the RecyclerView attach the row itself
                // while the parent's layout params still apply.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_tickets, viewGroup, false);
                recyclerHolder = new TicketChildHolder(view);
                break;
            case cenacejson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_cenace, viewGroup, false);
                recyclerHolder = new CenaceViewHolder(view);
                break;
            case ventanillav2json:
                // Same layout as the next two cases; only the holder class tells these kinds apart
                // when binding.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parent_extended_v2, viewGroup, false);
                recyclerHolder = new TicketHolder(view);
                break;
            case examensuficienciajson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parent_extended_v2, viewGroup, false);
                recyclerHolder = new ScheduleHolder(view);
                break;
            case examensuficienciaofertajson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parent_extended_v2, viewGroup, false);
                recyclerHolder = new ScheduleOfferHolder(view);
                break;
            case asistenciaonlinejson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_asistencia_online_clases, viewGroup, false);
                recyclerHolder = new AttendanceViewHolder(view);
                break;
            case recepcionpasantiasjson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_configuracion_pasantias, viewGroup, false);
                recyclerHolder = new PasantiaConfigHolder(view);
                break;
            case pagosonlinehistjson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_pago_historico, viewGroup, false);
                recyclerHolder = new PaymentViewHolder(view);
                break;
            case biometriaV2json:
            case listadobiometriaV2json:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_biometria_upsa, viewGroup, false);
                recyclerHolder = new BiometricViewHolder(view);
                break;
            case doclocaljsonV2:
            case reglamentosjson:
            case doctutoriajson:
            case docinstructivojson:
            // sobrevirtualjson and doclocalv3jsonpersonas are grouped with the other document
            // types here, though onBindChildViewHolder lists them apart because they bind
            // differently.
            case sobrevirtualjson:
            case ayudadocentejson:
            case doclocalv3jsonpersonas:
                // One layout serves all seven document kinds; the holder class is the same, and
                // the bind method differs by kind.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_documentos_upsa, viewGroup, false);
                recyclerHolder = new DocumentViewHolder(view);
                break;
            case querybibliojson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_bibprestados_upsa, viewGroup, false);
                recyclerHolder = new RenewalHolder(view);
                break;
            case pasantiasjson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pasantia, viewGroup, false);
                recyclerHolder = new PasantiaHolder(view);
                break;
            case pasantias2json:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_postulacion, viewGroup, false);
                recyclerHolder = new PostulacionHolder(view);
                break;
            case encuestasautoevaluacionjson:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_encuesta_autoevaluativa, viewGroup, false);
                recyclerHolder = new EncuestaHolder(view);
                break;
            default:
                // Any kind without its own case gets item_child_upsa with an AcademicoHolder,
                // which the default of onBindChildViewHolder casts to.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_upsa, viewGroup, false);
                recyclerHolder = new AcademicoHolder(view);
        }

        return recyclerHolder;

    }

    /**
     * Creates the parent row holder; it must stay in step with the switch in onBindParentViewHolder.
     */
    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {

        final View view;
        final ParentViewHolder parentHolder;

        switch (itemType) {
            case checkticketjson:
                // Ticket lists get item_parent_extended_v4 with an ExamTicketViewHolder;
                // onViewRecycled stops its animation for this kind.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parent_extended_v4, viewGroup, false);
                parentHolder = new ExamTicketViewHolder(view);
                break;
            default:
                // Every other kind shares item_parent_upsa, so ExpandableGroupViewHolder is the
                // parent holder that onViewRecycled stops in each non-ticket case.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parent_upsa, viewGroup, false);
                parentHolder = new ExpandableGroupViewHolder(view);
        }

        return parentHolder;

    }

    /**
     * Clears any animation still attached to a holder before it is reused, so a reused row does
     * not carry on a slide-in started for another item.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        // The recycled holder may be a parent or a child, so each case tests both classes with
        // instanceof instead of casting.
        switch (itemType) {
            case checkticketjson:
                // For ticket lists the parent holder is ExamTicketViewHolder, not
                // ExpandableGroupViewHolder.
                if (holder instanceof ExamTicketViewHolder)
                    ((ExamTicketViewHolder) holder).stopAnimation();

                // The ticket child uses releaseAnimation rather than stopAnimation.
                if (holder instanceof TicketChildHolder)
                    ((TicketChildHolder) holder).releaseAnimation();

                break;
            case cenacejson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                // The CENACE child is unbound here instead of having an animation stopped.
                if (holder instanceof CenaceViewHolder)
                    ((CenaceViewHolder) holder).unbind();

                break;
            case pagosonlinehistjson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof PaymentViewHolder)
                    ((PaymentViewHolder) holder).stopAnimation();

                break;
            case ventanillav2json:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof TicketHolder)
                    ((TicketHolder) holder).stopAnimation();

                break;
            case examensuficienciajson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof ScheduleHolder)
                    ((ScheduleHolder) holder).stopAnimation();

                break;
            case examensuficienciaofertajson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof ScheduleOfferHolder)
                    ((ScheduleOfferHolder) holder).stopAnimation();

                break;
            case asistenciaonlinejson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof AttendanceViewHolder)
                    ((AttendanceViewHolder) holder).stopAnimation();

                break;
            case biometriaV2json:
            case listadobiometriaV2json:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof BiometricViewHolder)
                    ((BiometricViewHolder) holder).stopAnimation();

                break;
            case doclocaljsonV2:
            case reglamentosjson:
            case doctutoriajson:
            case docinstructivojson:
            case sobrevirtualjson:
            case ayudadocentejson:
            case doclocalv3jsonpersonas:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof DocumentViewHolder)
                    ((DocumentViewHolder) holder).stopAnimation();

                break;
            case querybibliojson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof RenewalHolder)
                    ((RenewalHolder) holder).stopAnimation();

                break;
            case pasantiasjson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof PasantiaHolder)
                    ((PasantiaHolder) holder).cancelAnimation();

                break;
            case pasantias2json:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof PostulacionHolder)
                    ((PostulacionHolder) holder).cancelAnimation();

                break;
            case recepcionpasantiasjson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                // This holder has no stop method, so its card's animation is cleared directly.
                if (holder instanceof PasantiaConfigHolder)
                    ((PasantiaConfigHolder) holder).configCard.clearAnimation();

                break;
            case encuestasautoevaluacionjson:
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof EncuestaHolder)
                    ((EncuestaHolder) holder).cancelAnimation();

                break;
            // Any itemType not listed has AcademicoHolder rows, as in onCreateChildViewHolder.
            default:
                // Covers every kind not listed above, matching the AcademicoHolder rows the create
                // default builds.
                if (holder instanceof ExpandableGroupViewHolder)
                    ((ExpandableGroupViewHolder) holder).stopAnimation();

                if (holder instanceof AcademicoHolder)
                    ((AcademicoHolder) holder).cancelAnimation();

        }

    }

}
