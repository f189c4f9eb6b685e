/*
 * Fills a ListView with Mensajes comments, one row per list element, each showing the author's
 * name and picture, the comment text and its date. getView reuses a recycled row through the
 * CommentHolder stored as its tag, and inflates and looks up child views only when no row is
 * offered. Text flagged as encoded is decoded from Base64 before display, and pictures go through
 * one image loader shared by all rows.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.text.SpannedString;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.image.ImageLoaderFacade;

import com.jalvera.androidupsanet.R;
import com.jalvera.androidupsanet.models.Mensajes;
import com.jalvera.androidupsanet.widget.RoundedImageView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CommentAdapter2 extends BaseAdapter {
    /**
     * The caller's list is kept as given; every element must be a Mensajes, since getItem casts
     * it.
     */
    private final ArrayList items;
    private final ImageLoaderFacade imageLoader;
    private final LayoutInflater inflater;

    public CommentAdapter2(Activity activity, Handler handler, ArrayList items) {
        imageLoader = new ImageLoaderFacade(activity, handler, false);
        inflater = LayoutInflater.from(activity);
        this.items = items;
    }

    private static class CommentHolder {
         RoundedImageView userPicView;
         TextView userNameView;
         TextView textView;
         TextView dateView;
    }

    /**
     * Appends without notifying, so the ListView shows the new comment only after
     * notifyDataSetChanged is called.
     */
    public void addItem(Mensajes mensajes) {
        items.add(mensajes);
    }

    @Override
    public Mensajes getItem(int position) {
        return (Mensajes) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, so a row's id shifts when comments are inserted before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentHolder holder;
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        if (convertView == null) {
            holder = new CommentHolder();

            // Inflate a new view and setup the view holder for future use.
            convertView = inflater.inflate(R.layout.item_comentarios, parent, false);

            holder.userPicView = (RoundedImageView) convertView.findViewById(R.id.user_pic);
            holder.userNameView = (TextView) convertView.findViewById(R.id.comentario_usuarionombre);
            holder.dateView = (TextView) convertView.findViewById(R.id.comentario_fecha);
            holder.textView = (TextView) convertView.findViewById(R.id.comentario_texto);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        holder.userNameView.setText(getItem(position).getUsuario().getNombre());

        // A getCrypted() of 1 means the stored comment is Base64: it is decoded, read as UTF-8 and
        // shown as a plain string. Any other value is shown exactly as stored.
        if(getItem(position).getCrypted() == 1) {
            // Decodificar contenido en Base64
            try {
                byte[] data = Base64.decode(getItem(position).getComentario(), Base64.DEFAULT);
                SpannedString texto = new SpannedString(new String(data, StandardCharsets.UTF_8));

                holder.textView.setText(texto.toString());
            }catch (Exception e){}
        }else {
            holder.textView.setText(getItem(position).getComentario());
        }

        holder.dateView.setText(getItem(position).getFecha());

        try {
            // An empty path or the literal string "null" skips loading and shows the layout's
            // picture, so a reused row drops the previous user's one.
            if (getItem(position).getUsuario().getImagen().length() > 0 && !getItem(position).getUsuario().getImagen().equals("null")) {
                imageLoader.display(getItem(position).getUsuario().getImagen(), holder.userPicView);
            } else {
                imageLoader.display(null, holder.userPicView);
                holder.userPicView.setImageResource(R.mipmap.ic_launcher_foreground);
            }
        }catch(Exception e){}

        return convertView;
    }

}
