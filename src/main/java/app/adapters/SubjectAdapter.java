/*
 * Maps a request kind to a pair of parent and child holders for an expandable list of SurveyResult
 * groups with ResponseItem children. The kind is fixed at construction, so every parent row of one
 * adapter gets the same holder class, and every child row does too. Creation picks the holder by
 * switching on kind. Binding then finds the holder again with instanceof checks and calls that
 * holder's own bind method, so the create and bind steps must stay in step.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import com.jalvera.androidupsanet.R;

import app.data.ResponseItem;
import app.data.SurveyResult;
import app.image.AppUtils;

import java.util.List;

/**
 * The drill-down list that an academic query row opens (OptionListFragment in extended mode): the
 * groups ResponseParser.parseGroupsFor made for a sub* kind. The kind chooses the holders:
 * <ul>
 * <li>subnotasjson, subfaltasjson: one row per label and value, no children</li>
 * <li>subroljson: label, then the "date-room" value split in two</li>
 * <li>subhorariojson: one row per ";" schedule record</li>
 * <li>subhistoricojson, subavancejson: a titled group over ";" records</li>
 * <li>subintensivojson, subofertajson, subofertapemjson: a ";" course record over its JSON schedule
 * rows (B_DIA, C_HORA, D_AULA)</li>
 * <li>subexamensuficienciaofertajson: one exam per row</li>
 * </ul>
 */
public class SubjectAdapter extends ExpandableRecyclerAdapter<ParentViewHolder, ChildViewHolder> {

    /**
     * Passed to every bind call as the holders' context.
     */
    private final Activity activity;
    /**
     * Chooses the holder classes in both create methods and never changes after construction.
     */
    private final AppUtils.RequestKind kind;

    public SubjectAdapter(Activity activity, List<SurveyResult> groups, AppUtils.RequestKind kind) {
        // The groups go to the library base class, which builds the expandable rows from them.
        super(groups);
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * Inflates without attaching, because RecyclerView attaches the view itself.
     */
    private static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parent) {
        // subroljson and subhorariojson share one layout but use different holders. The two
        // history/progress kinds get the only item_parent_upsa row, and the exam kind gets the
        // only v4 row.
        switch (kind) {
            case subroljson:
                return new DashSplitHolder(inflate(parent, R.layout.item_parent_extended_v2));
            case subhorariojson:
                return new ScheduleHolder2(inflate(parent, R.layout.item_parent_extended_v2));
            case subhistoricojson:
            case subavancejson:
                return new ExpandableParentViewHolder(inflate(parent, R.layout.item_parent_upsa));
            case subintensivojson:
                return new ExpandableViewHolder(inflate(parent, R.layout.item_parent_extended_v2));
            case subofertajson:
            case subofertapemjson:
                return new ExpandableViewHolder2(inflate(parent, R.layout.item_parent_extended_v2));
            case subexamensuficienciaofertajson:
                return new ExamTicketViewHolder(inflate(parent, R.layout.item_parent_extended_v4));
            default:
                // Any kind not named above, such as subnotasjson or subfaltasjson, gets the plain
                // holder on the v2 layout.
                return new ExpandableChildViewHolder(inflate(parent, R.layout.item_parent_extended_v2));
        }
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent) {
        // Every child kind uses the same v2 row; only the holder class varies.
        View view = inflate(parent, R.layout.item_parent_extended_v2);
        switch (kind) {
            case subhistoricojson:
                return new ExtendedChildHolder(view);
            case subintensivojson:
                return new ScheduleHolder(view);
            case subofertajson:
            case subofertapemjson:
                return new ScheduleOfferHolder(view);
            default:
                // subavancejson lands here with the default kinds. Its children therefore bind as
                // SemicolonDataHolder, while its parents use ExpandableParentViewHolder.
                return new SemicolonDataHolder(view);
        }
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder holder, int position, ParentListItem item) {
        // Groups must be SurveyResult; any other ParentListItem type throws ClassCastException.
        SurveyResult group = (SurveyResult) item;
        // There is one branch per holder created in onCreateParentViewHolder, and each calls its
        // own method name: bindItem, bind, bindDetails or bindExtended. A new holder added there
        // needs a branch here, or the final cast to ExpandableChildViewHolder throws.
        if (holder instanceof DashSplitHolder)
            ((DashSplitHolder) holder).bindItem(group, position, activity);
        else if (holder instanceof ScheduleHolder2)
            ((ScheduleHolder2) holder).bindItem(group, position, activity);
        else if (holder instanceof ExpandableParentViewHolder)
            ((ExpandableParentViewHolder) holder).bind(group, position, activity);
        else if (holder instanceof ExpandableViewHolder)
            ((ExpandableViewHolder) holder).bindDetails(group, position, activity);
        else if (holder instanceof ExpandableViewHolder2)
            ((ExpandableViewHolder2) holder).bindExtended(group, position, activity);
        else if (holder instanceof ExamTicketViewHolder)
            ((ExamTicketViewHolder) holder).bind(group, position, activity);
        else
            ((ExpandableChildViewHolder) holder).bindItem(group, position, activity);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder holder, int position, Object child) {
        // Children must be ResponseItem objects, because the child holders bind those.
        ResponseItem item = (ResponseItem) child;
        // Mirrors onCreateChildViewHolder. A holder not matched above is cast to
        // SemicolonDataHolder, so each new child holder needs its own branch.
        if (holder instanceof ExtendedChildHolder)
            ((ExtendedChildHolder) holder).bindExtended(item, position, activity);
        else if (holder instanceof ScheduleHolder)
            ((ScheduleHolder) holder).bind(item, position, activity);
        else if (holder instanceof ScheduleOfferHolder)
            ((ScheduleOfferHolder) holder).bind(item, position, activity);
        else
            ((SemicolonDataHolder) holder).bind(item, position, activity);
    }
}
