/*
 * Lists JobPosting entries as checkable rows. Ticking a row writes straight into that item's
 * active flag, and getItems returns that same list so the caller can read the choices. Rows slide
 * in the first time their position is reached, and recycled rows drop their animation.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvera.androidupsanet.R;

import java.util.ArrayList;

import app.data.JobPosting;

public class TeacherSubjectAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private ArrayList items;
    private final Handler handler;
    /**
     * Starts at -1 so that position 0 animates on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public TeacherSubjectAdapter(ArrayList items, Activity activity, Handler handler) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
    }

    private void animateItem(View itemView, int position) {
        // Only positions past the highest one animated so far slide in. After 0 to 4 have been
        // shown, scrolling back to 2 does not animate.
        if (position > (this.lastAnimatedPosition)) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            itemView.startAnimation(animation);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Returns the live list, so the active flags set by the checkboxes can be read from it.
     */
    public ArrayList getItems() {
        return items;
    }

    public void bindItem(SubjectViewHolder holder, int position) {
        // A failing cast or bind is caught, and the row is then also not animated.
        try {
            JobPosting itemObject = (JobPosting) items.get(position);
            holder.bind(itemObject);
            animateItem(holder.container, position);
        } catch (Exception e) {
        }
    }

    @Override
    public SubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_docente_materias, parent, false);
        return new SubjectViewHolder(itemView, activity, handler);
    }

    public void releaseHolder(SubjectViewHolder holder) {
        holder.releaseAnimation();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SubjectViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((SubjectViewHolder) holder);
    }

    public static class SubjectViewHolder extends RecyclerView.ViewHolder {
        Activity activity;
        Handler handler;
        RelativeLayout container;
        TextView titleText;
        TextView subtitleText;
        CheckBox checkBox;

        public SubjectViewHolder(View view, Activity activity, Handler handler) {
            super(view);
            this.activity = activity;
            this.handler = handler;
            container = (RelativeLayout) view.findViewById(R.id.relativecontainer);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            titleText = (TextView) view.findViewById(R.id.textViewTitle);
            subtitleText = (TextView) view.findViewById(R.id.textViewSubtitle);
        }

        /**
         * In bind, setChecked runs while the previous binding's listener is still attached.
         * Without the isPressed check, that call would write the new item's state into the old
         * item.
         */
        private static void onCheckChanged(JobPosting itemObject, CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.isPressed()) itemObject.setActive(isChecked);
        }

        /**
         * Tapping the row flips the box in code, so the checkbox listener sees isPressed false and
         * ignores it. The setActive call here is what updates the item.
         */
        private void toggleCheck(JobPosting itemObject, View v) {
            checkBox.setChecked(!checkBox.isChecked());
            itemObject.setActive(checkBox.isChecked());
        }

        void bind(final JobPosting itemObject) {
            try {
                // The check state is set before the listener is replaced, which is why the
                // isPressed guard is needed.
                checkBox.setChecked(itemObject.isActive());
                // The title combines the subject code, group and subject name, and the subtitle
                // combines the room with the start and end hours.
                titleText.setText(activity.getString(R.string.activity_mensajeria_itemtitle, itemObject.getSubjectCode(), itemObject.getGroup(), itemObject.getSubject()));
                subtitleText.setText(activity.getString(R.string.activity_mensajeria_itemsubtitle, itemObject.getRoom(), itemObject.getStartHour(), itemObject.getEndHour()));
                checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> onCheckChanged(itemObject, compoundButton, isChecked));
                container.setOnClickListener(v -> toggleCheck(itemObject, v));
            } catch (Exception e) {
            }
        }

        void releaseAnimation() {
            container.clearAnimation();
        }
    }
}
