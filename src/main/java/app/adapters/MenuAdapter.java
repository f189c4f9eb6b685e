/*
 * Builds navigation menu rows from Pagination entries. An entry of level 1 gets a newly inflated
 * row every time; the recycled view is not reused. If that entry's label is non-empty, it is shown
 * upper-cased, and the icon is drawn with the menu background and tint colors. For any other
 * level, getView returns the view it was given.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.jalvera.androidupsanet.R;

import app.data.Pagination;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Navigation menu adapter for Pagination entries. The icon field holds a drawable resource id.
 */
public class MenuAdapter extends ArrayAdapter {
    /**
     * The same list that is handed to the ArrayAdapter super-constructor.
     */
    private final ArrayList items;
    private final int layoutResId;
    private final LayoutInflater inflater;
    private final Context context;

    static class MenuViewHolder {
        ImageView imageView;
        TextView textView;
    }

    public MenuAdapter(Context context, final int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.layoutResId = textViewResourceId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public Pagination getItem(int i) {
        // A null slot yields an empty Pagination, so getView never reads fields from null.
        return items.get(i) != null ? (Pagination) items.get(i) : new Pagination();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (getItem(position).getLevel() == 1) {
            holder = new MenuViewHolder();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.text_menu);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_menu);
            convertView.setTag(holder);
            // An empty label leaves the text and icon as the layout inflated them.
            if (getItem(position).getLabel().length() > 0) {
                holder.textView.setVisibility(View.VISIBLE);
                // Upper-casing uses the device's default locale.
                holder.textView.setText(getItem(position).getLabel().toUpperCase(Locale.getDefault()));
                // getIcon is used as a drawable resource id and resolved against the context's
                // theme.
                holder.imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), getItem(position).getIcon(), context.getTheme()));
                // From API 23, colors are read with the theme-aware getColor; older releases fall
                // back to the overload without a theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.menu_item_background, context.getTheme()));
                    holder.imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.menu_item_tint));
                } else {
                    holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.menu_item_background));
                    holder.imageView.setColorFilter(context.getResources().getColor(R.color.menu_item_tint));
                }
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
