/*
 * Fills an AdapterView with one row for each Likes entry, showing the user's name and picture.
 * getView inflates item_likes only when no view is given to reuse, keeping its two looked-up views
 * in a LikeViewHolder stored as the tag. The picture comes through ImageLoaderFacade when the
 * user's image string is non-empty, otherwise the launcher icon is loaded through BitmapLoader.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.Likes;
import com.jalvera.androidupsanet.widget.RoundedImageView;

import java.util.ArrayList;

import app.image.BitmapLoader;
import app.image.ImageLoaderFacade;

/**
 * Display adapter to show and manage List of who liked an item
 */
public class LikesAdapter extends BaseAdapter {

    private final ImageLoaderFacade imageLoader;
    private final LayoutInflater inflater;
    private final BitmapLoader placeholderLoader;
    /**
     * Kept as a raw list; getItem casts each element to Likes, so it must hold only Likes objects.
     */
    private final ArrayList likes;

    public LikesAdapter(final Activity activity,
                        final Handler handler,
                        final ArrayList likes) {

        imageLoader = new ImageLoaderFacade(activity, handler, false);
        inflater = LayoutInflater.from(activity);
        placeholderLoader = new BitmapLoader(activity);
        this.likes = likes;

    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Likes getItem(int position) {
        return (Likes) likes.get(position);
    }

    @Override
    public long getItemId(final int i) {
        // Row ids are simply the positions.
        return i;
    }

    @Override
    public View getView(final int i, final View view, ViewGroup viewGroup) {

        LikeViewHolder holder;
        View result = view;

        // A null view means no row is available to reuse, so a new one is inflated and its views
        // looked up once.
        if(null == view) {

            holder = new LikeViewHolder();
            result = inflater.inflate(R.layout.item_likes, viewGroup, false);

            holder.pictureView = result.findViewById(R.id.user_pic);
            holder.nameView = result.findViewById(R.id.comentario_usuarionombre);

            result.setTag(holder);

        } else {

            // A reused row already carries the holder set as its tag when it was inflated.
            holder = (LikeViewHolder) view.getTag();

        }

        // Name text is set on every call, since a reused row still shows the previous user's name.
        holder.nameView.setText(getItem(i).getUsuario().getNombre());

        // Any exception from the image lookup or the loaders is caught, so the row is still
        // returned with its name set.
        try {

            // An empty image string, with length 0, falls back to the launcher icon instead of a
            // network load.
            if(getItem(i).getUsuario().getImagen().length() > 0)
                imageLoader.display(getItem(i).getUsuario().getImagen(), holder.pictureView);
            else
                placeholderLoader.loadResource(R.mipmap.ic_launcher_foreground, holder.pictureView);

        } catch (Exception e) {

        }

        return result;

    }

    /**
     * Holds the views of a like row so they are looked up only once
     */
    private static class LikeViewHolder {

        RoundedImageView pictureView;
        TextView nameView;

    }

}
