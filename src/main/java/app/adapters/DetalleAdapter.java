/*
 * Feeds a Dimensions model to BaseItemAdapter, which is given a header layout and an item layout
 * and calls back here to create and bind holders of each kind. The questions list is read once in
 * the constructor, so every later bind uses that same list object. The child holder type returned
 * by createChildViewHolder is the one onBindChild casts to, so the two must change together.
 */
package app.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.section.BaseItemAdapter;
import app.section.ItemLayoutBuilder;

import com.jalvera.androidupsanet.R;

import app.data.Dimensions;

import java.util.ArrayList;

/**
 * Shows one header built from the model title, followed by one QuestionViewHolder2 row for each
 * entry in model.getQuestions().
 */
public class DetalleAdapter extends BaseItemAdapter {

    private final Activity activity;
    private final ArrayList items;
    private final Dimensions model;

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        HeadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
        }
    }

    public DetalleAdapter(Activity activity, Dimensions model) {
        super(ItemLayoutBuilder.builder()
                .itemLayout(R.layout.item_fichaapreciacion_detalle)
                .headerLayout(R.layout.item_fichaapreciacion_head)
                .build()
        );
        this.model = model;
        // A null list is allowed here, because getChildCount then reports zero rows and no child
        // is bound.
        this.items = model.getQuestions();
        this.activity = activity;
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder vh) {
        HeadViewHolder holder = (HeadViewHolder) vh;
        // The title is shown trimmed, and the subtitle is hidden on every bind.
        holder.title.setText(model.getTitle().trim());
        holder.subtitle.setVisibility(View.GONE);
    }

    @Override
    public void onBindChild(RecyclerView.ViewHolder vh, int position) {
        QuestionViewHolder2 holder = (QuestionViewHolder2) vh;
        holder.bind(items.get(position));
    }


    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View v) {
        return new HeadViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder createChildViewHolder(View v) {
        return new QuestionViewHolder2(v, activity);
    }

    @Override
    public int getChildCount() {
        return items != null ? items.size() : 0;
    }

}
