/*
 * Stand-in for the sectioned RecyclerView adapter library (one section), which no package registry
 * serves: only what the app calls. See recycler.RecyclerAdapter.
 */
package app.section;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a recycler.RecyclerAdapter: a header row followed by getChildCount() item rows,
 * inflated from the layouts given at construction.
 */
public abstract class BaseItemAdapter {

    final ItemLayoutBuilder layouts;

    protected BaseItemAdapter(ItemLayoutBuilder layouts) {
        this.layouts = layouts;
    }

    /**
     * Inflates the header or the item layout into parent and makes its holder.
     */
    public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent, boolean header) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? layouts.headerLayout : layouts.itemLayout, parent, false);
        return header ? createHeaderViewHolder(view) : createChildViewHolder(view);
    }

    public abstract int getChildCount();

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder createChildViewHolder(View view);

    public abstract void onBindHeader(RecyclerView.ViewHolder holder);

    public abstract void onBindChild(RecyclerView.ViewHolder holder, int position);
}
