package app.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.SpannedString;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvera.androidupsanet.R;

import app.data.SurveyAnswer;

import app.image.ImageLoaderFacade;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * ListView adapter for comment bubbles backed by the list of SurveyAnswer items passed in. Items
 * are identified by their comment id.
 */
public class CommentAdapter extends ArrayAdapter  {
    private final LayoutInflater inflater;
    private final ArrayList items;
    private final int layoutResId;
    private final ImageLoaderFacade imageLoader;

    /**
     * Linear scan over all items, so adding n items to m existing ones costs O(n·m). Throws if any
     * existing comment id is null.
     */
    private boolean containsId(Long timestamp) {
        boolean isContained = false;
        for (int i = 0; i < items.size(); i++) {
            isContained |= ((SurveyAnswer) items.get(i)).getCommentId().equals(timestamp);
        }
        return isContained;
    }

    /**
     * Appends only items whose comment id is not already present, so duplicates inside itemList are
     * also dropped after the first. The adapter is not notified here.
     */
    public void addNewItems(ArrayList itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            if (!containsId(((SurveyAnswer) itemList.get(i)).getCommentId())) {
                this.items.add(itemList.get(i));
            }
        }
    }

    public CommentAdapter(Context context, final int textViewResourceId, ArrayList objects, Handler handler) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.layoutResId = textViewResourceId;
	    this.imageLoader = new ImageLoaderFacade(context, handler, false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SurveyAnswer getItem(int i) {
        // A null entry is replaced by an empty SurveyAnswer so that getView does not hit a null
        // item.
        return items.get(i) != null ? (SurveyAnswer) items.get(i) : new SurveyAnswer();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder.bubbleParent = (LinearLayout) convertView.findViewById(R.id.chat_bubble_parent);
            holder.bubble = (RelativeLayout) convertView.findViewById(R.id.chat_bubble);
            holder.userPic = (ImageView) convertView.findViewById(R.id.user_pic);
            holder.userName = (TextView) convertView.findViewById(R.id.comentario_usuarionombre);
            holder.dateText = (TextView) convertView.findViewById(R.id.comentario_fecha);
            holder.commentText = (TextView) convertView.findViewById(R.id.comentario_texto);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        holder.userName.setText(getItem(position).getAuthor());
        // The comment body is Base64 of UTF-8 text. Decoding happens outside the try, so malformed
        // Base64 throws out of getView.
        byte[] data = Base64.decode(getItem(position).getMessage(), Base64.DEFAULT);
        try {
            SpannedString decodedText = new SpannedString(new String(data, StandardCharsets.UTF_8));
            holder.commentText.setText(decodedText.toString());
        } catch (Exception e) {
        }
        // Done items are drawn as right-aligned bubble2 and the others as left-aligned bubble1.
        // Both branches set the style so recycled views are reset.
        if (getItem(position).isMine()) {
            holder.bubble.setBackgroundResource(R.drawable.bubble2);
            holder.bubbleParent.setGravity(Gravity.END);
        } else {
            holder.bubble.setBackgroundResource(R.drawable.bubble1);
            holder.bubbleParent.setGravity(Gravity.START);
        }
        holder.dateText.setText(getItem(position).getDate());
        // The avatar loads only for a non-empty value other than "null". Otherwise a recycled view
        // is set back to the layout's picture, and no earlier load of it may finish there.
        try {
            if (getItem(position).getPictureUrl().length() > 0 && !getItem(position).getPictureUrl().equals("null"))
                this.imageLoader.display(getItem(position).getPictureUrl(), holder.userPic);
            else {
                this.imageLoader.display(null, holder.userPic);
                holder.userPic.setImageResource(R.mipmap.ic_launcher_foreground);
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private static class CommentViewHolder {
        LinearLayout bubbleParent;
        RelativeLayout bubble;
        ImageView userPic;
        TextView userName;
        TextView dateText;
        TextView commentText;
    }
}
