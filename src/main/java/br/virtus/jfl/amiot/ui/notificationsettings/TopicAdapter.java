package br.virtus.jfl.amiot.ui.notificationsettings;

import android.accounts.NetworkErrorException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.virtus.jfl.amiot.R;

import java.util.ArrayList;

/**
 * Topic Recycler View adapter.
 */
public final class TopicAdapter extends RecyclerView.Adapter {

    /**
     * The set of properties for every entry on the recycler view.
     */
    public final ArrayList<TopicItem> items = new ArrayList<>();

    /**
     * Topic Toggle listener.
     */
    public final TopicToggleListener toggleListener;
    /**
     * Topic Click Listener.
     */
    public final TopicClickListener clickListener;

    /**
     * Default Constructor.
     *
     * @param toggleListener <p>
     *                       Topic Toggle listener.
     *                       </p>
     * @param clickListener  <p>
     *                       Topic Click Listener.
     *                       </p>
     */
    public TopicAdapter(TopicToggleListener toggleListener,
                 TopicClickListener clickListener) {

        this.toggleListener = toggleListener;
        this.clickListener = clickListener;

    }

    /* Inherited Methods */

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.topics_item_view, parent, false);

        return new TopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only creates TopicViewHolder, so this cast always holds.
        final TopicViewHolder viewHolder = (TopicViewHolder) holder;

        // updates the view

        viewHolder.categoryView
                .setText(items.get(position).topicCategory);
        viewHolder.subtleView
                .setText(items.get(position).soundName);
        viewHolder.notificationSwitch
                .setChecked(items.get(position).isChecked);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the same position.
        return position;
    }

    /**
     * Topic ViewHolder class.
     */
    public final class TopicViewHolder extends RecyclerView.ViewHolder
            implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        /**
         * Views to be binded.
         */
        public final TextView categoryView;
        public final TextView subtleView;
        public final SwitchCompat notificationSwitch;

        /**
         * Default Constructor.
         *
         * @param itemView <p>
         *                 The View this ViewHolder will ve associated.
         *                 </p>
         */
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);

            // views mapping
            this.categoryView = itemView
                    .findViewById(R.id.tv_topic_category);
            this.subtleView = itemView
                    .findViewById(R.id.tv_topic_subtle);
            this.notificationSwitch = itemView
                    .findViewById(R.id.sw_topic_notification_status);


            // view listeners
            itemView.setOnClickListener(this);
            notificationSwitch.setOnCheckedChangeListener(this);

        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // setChecked during binding, or in the revert below, also fires this listener; the
            // isPressed check limits handling to user taps, so binding never calls toggleListener.
            if (buttonView.isPressed()) {
                int adapterPosition = getAdapterPosition();
                try {
                    // The model is updated before notifying, so the listener receives the item
                    // with its new state; the returned int is not used.
                    items.get(adapterPosition).isChecked = isChecked;
                    toggleListener.onTopicToggled(items.get(adapterPosition), adapterPosition);
                } catch (NetworkErrorException e) {
                    // On NetworkErrorException the switch and the model are both flipped back, so
                    // the item and the switch keep showing the last accepted state.
                    isChecked = !isChecked;
                    buttonView.setChecked(isChecked);
                    items.get(adapterPosition).isChecked = isChecked;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than at bind time, so the item matches the
            // row's current place in the list.
            clickListener.onTopicClicked(items.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    /**
     * Topic Toggle Listener.
     */
    public interface TopicToggleListener {

        /**
         * Toggle the switch status.
         *
         * @param item     <p>
         *                 The TopicItem property holder.
         *                 </p>
         * @param position <p>
         *                 The ViewHolder position from the adapter.
         *                 </p>
         */
        int onTopicToggled(TopicItem item, int position) throws NetworkErrorException;

    }

    /**
     * Topic Click Listener.
     */
    public interface TopicClickListener {

        /**
         * Handle the click in this particular item.
         *
         * @param item     <p>
         *                 The TopicItem property holder.
         *                 </p>
         * @param position <p>
         *                 The ViewHolder position from the adapter.
         *                 </p>
         */
        void onTopicClicked(TopicItem item, int position);
    }


}
