/*
 * Lists chat threads in a RecyclerView. Each row shows a username, the last message, a reformatted
 * time and a profile photo. An item whose id equals the str_loading text becomes a loading row
 * instead. Binding the last row calls OnLoadMoreListener once, until notifyDataChanged clears
 * isLoading; setMoreDataAvailable(false) stops these calls. Tapping a row starts
 * ConversationActivity with that thread's id and username.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.bean.ChatBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ChatBean> arrayList;
    public Context mContext;
    private ItemListener myListener;

    /**
     * Stored as ints because Picasso's resize takes ints; the float pixel value from getDimension
     * is truncated.
     */
    private int width, height;

    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    private OnLoadMoreListener loadMoreListener;

    public ChatListAdapter(Context context, ArrayList<ChatBean> chatList) {

        if (context == null) {
            return;
        }
        mContext = context;
        arrayList = chatList;

        // Both sizes come from medium_image_hw, so avatars are square.
        width = (int) context.getResources().getDimension(R.dimen.medium_image_hw);
        height = (int) context.getResources().getDimension(R.dimen.medium_image_hw);

    }


    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == TYPE_DATA) {
            View v1 = inflater.inflate(R.layout.cell_chat_list, parent, false);
            vh = new ViewHolder(v1);

        } else {
            View v2 = inflater.inflate(R.layout.cell_load, parent, false);
            vh = new LoadHolder(v2);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Same last-row rule as paging: with 20 items, binding position 19 sets isLoading and
        // calls onLoadMore. Later binds skip the call until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        // Loading rows are left unbound.
        if (getItemViewType(position) == TYPE_DATA) {


            final ChatBean bean = arrayList.get(position);

            ((ViewHolder) holder).lblTitle.setText(bean.getUsername());
            ((ViewHolder) holder).lblMessage.setText(bean.getLastMessage());

            // A null time empties the label. A present time must be in
            // AppConstants.fullDateTimeFormat to be parsed.
            if (bean.getTime() != null) {
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getTime());
                ((ViewHolder) holder).lblTime.setText(Utility.getFormattedDate(date.getTime(), true));
            } else {
                ((ViewHolder) holder).lblTime.setText("");
            }


            // An empty photo falls back to the bundled placeholder drawable, resized and
            // center-cropped to the same size as loaded photos.
            if (!Validations.isStringEmpty(bean.getProfilePhoto())) {
                Utility.setImageInImageViewUsingPicasso(bean.getProfilePhoto(), width, height, ((ViewHolder) holder).imgProfile);
            } else {
                Picasso.get().load(R.drawable.ic_user_place_holder).resize(width, height).centerCrop(Gravity.CENTER).into(((ViewHolder) holder).imgProfile);
            }
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Every item's id must be non-null, because equals is called on it.
        if (arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            return TYPE_DATA;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTitle, lblTime, lblMessage;
        private ImageView imgProfile;


        public ViewHolder(View view) {
            super(view);


            lblTitle = view.findViewById(R.id.lblTitle);
            lblTime = view.findViewById(R.id.lblTime);
            lblMessage = view.findViewById(R.id.lblMessage);
            // The avatar view is looked up by the id imgPlan in cell_chat_list.
            imgProfile = view.findViewById(R.id.imgPlan);

            // The item is read at tap time from the current adapter position, so after list
            // changes the tap opens whatever thread is now in that row. Taps with no position are
            // ignored.
            view.setOnClickListener(view1 -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {

                    ChatBean bean = arrayList.get(getAdapterPosition());

                    Intent intent = new Intent(mContext, ConversationActivity.class);
                    // The thread is passed as extras under the keys "vendor_id" and "name"; these
                    // keys must match what ConversationActivity reads.
                    intent.putExtra("vendor_id", bean.getId());
                    intent.putExtra("name", bean.getUsername());
                    mContext.startActivity(intent);

                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after notifying, so another page can be requested when the last row binds again.
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface ItemListener {
        void itemClicked(ChatBean chat);
    }

    /**
     * Holder for the loading row; nothing is bound into it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }

    }
}
