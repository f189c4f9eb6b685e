/*
 * Shows one ChoiceGroup as a header row carrying its title and subtitle, followed by one row for
 * each entry of its getQuestions() list. The two layouts go to BaseItemAdapter through
 * ItemLayoutBuilder; the create methods build the holder class that the matching bind method then
 * casts to.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.section.BaseItemAdapter;
import app.section.ItemLayoutBuilder;

import app.data.ChoiceGroup;

import com.jalvera.androidupsanet.R;

import java.util.List;

public class EvaluationDetailAdapter extends BaseItemAdapter {

    private final Activity activity;
    private final ChoiceGroup detail;
    private final List details;

    public EvaluationDetailAdapter(final Activity activity, final ChoiceGroup detail) {

        super(ItemLayoutBuilder.builder()
                .itemLayout(R.layout.item_fichaapreciacion_detalle)
                .headerLayout(R.layout.item_fichaapreciacion_head).build());
        this.detail = detail;
        // The question list is read once here, so later changes to the ChoiceGroup's list
        // reference are not seen; getChildCount turns a null list into zero rows.
        this.details = detail.getQuestions();
        this.activity = activity;

    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder viewHolder) {

        // The header layout is built by createHeaderViewHolder, so the holder here is always a DetailViewHolder.
        DetailViewHolder holder = (DetailViewHolder) viewHolder;

        // Both title and subtitle are trimmed before display, so they must be non-null when the
        // header is bound.
        holder.titleView.setText(detail.getTitle().trim());
        holder.subtitleView.setText(detail.getSubtitle().trim());

    }

    @Override
    public void onBindChild(RecyclerView.ViewHolder viewHolder, int position) {

        // createChildViewHolder always builds a QuestionViewHolder, which makes this cast hold.
        QuestionViewHolder holder = (QuestionViewHolder) viewHolder;

        holder.bind(details.get(position));
    }

    @Override
    public int getChildCount() {
        return details!=null?details.size():0;
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new DetailViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(View view) {
        // Every question row gets the same activity passed in the constructor.
        return new QuestionViewHolder(view, this.activity);
    }

    private static class DetailViewHolder extends RecyclerView.ViewHolder {

        final TextView titleView;
        final TextView subtitleView;

        DetailViewHolder(final View itemView) {

            super(itemView);

            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubtitle);

        }


    }

}
