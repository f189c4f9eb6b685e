/*
 * Stand-in for the sectioned RecyclerView adapter library, which no package registry serves: only
 * what the app calls. Sections are app.section.BaseItemAdapter, laid out by
 * app.section.ItemLayoutBuilder.
 */
package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.section.BaseItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its sections one after the other, each as its header row and then its item rows.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BaseItemAdapter> sections = new ArrayList<>();

    public void addItem(BaseItemAdapter section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (BaseItemAdapter section : sections)
            count += 1 + section.getChildCount();
        return count;
    }

    /**
     * The view type is the section index times two, plus one for an item row: it tells
     * onCreateViewHolder both the section and the kind of row.
     */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int rows = 1 + sections.get(i).getChildCount();
            if (position < rows)
                return 2 * i + (position == 0 ? 0 : 1);
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return sections.get(viewType / 2).createViewHolder(parent, viewType % 2 == 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (BaseItemAdapter section : sections) {
            int rows = 1 + section.getChildCount();
            if (position < rows) {
                if (position == 0)
                    section.onBindHeader(holder);
                else
                    section.onBindChild(holder, position - 1);
                return;
            }
            position -= rows;
        }
    }
}
