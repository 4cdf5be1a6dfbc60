/*
 * Displays one conversation's messages as chat bubbles. Each item's mesgType picks either the sent
 * or the received layout. Sent rows always show the current user's avatar and received rows the
 * other user's; both image URLs are fixed at construction for every row. Each row shows the reply
 * text and, when a time is present, that time parsed with AppConstants.fullDateTimeFormat and
 * reformatted.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.ConversationBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.SessionManager;
import com.app.findurbizness.utility.Utility;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ConversationBean> arrayList;
    private Context mContext;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    /**
     * These two values are the ones getItemViewType returns and onCreateViewHolder checks.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 2;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 3;


    private SessionManager session;

    /**
     * Fixed for the adapter's lifetime: every sent row uses currentUserProfileImage and every
     * received row uses otherUserProfileImage.
     */
    private String currentUserProfileImage;
    private String otherUserProfileImage;

    private ItemListener myListener;

    public ConversationListAdapter(Context context, List<ConversationBean> conversationList, String currentUserProfileImage, String otherUserProfileImage) {

        if (context == null) {
            return;
        }
        arrayList = conversationList;
        mContext = context;

        session = new SessionManager(mContext);
        this.otherUserProfileImage = otherUserProfileImage;
        this.currentUserProfileImage = currentUserProfileImage;
    }


    public void setListener(ItemListener listener) {
        myListener = listener;
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Only the exact, case-sensitive "sent" picks the sent layout; any other value goes to the
        // received layout. A null mesgType throws NullPointerException.
        if (arrayList.get(position).getMesgType().equals("sent")) {
            return VIEW_TYPE_MESSAGE_SENT;
        } else {
            return VIEW_TYPE_MESSAGE_RECEIVED;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder vh;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Any type other than VIEW_TYPE_MESSAGE_SENT inflates the received layout.
        if (viewType == VIEW_TYPE_MESSAGE_SENT) {
            View v1 = inflater.inflate(R.layout.cell_sent_message, parent, false);
            vh = new SenderViewHolder(v1);

        } else {
            View v2 = inflater.inflate(R.layout.cell_recieved_message, parent, false);
            vh = new ReceiverViewHolder(v2);
        }


        return vh;    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {





        // The holder's class always matches this type, because onCreateViewHolder built it for the
        // same getItemViewType value, so the cast holds.
        if (getItemViewType(position) == VIEW_TYPE_MESSAGE_SENT) {
            ConversationBean bean = arrayList.get(position);


            // A null time empties the label. A present time must be in
            // AppConstants.fullDateTimeFormat.
            if (bean.getTime() != null) {
                // The parsed Date's epoch milliseconds go to getFormattedDate. A present time in
                // another format will not match the pattern.
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getTime());
                ((SenderViewHolder) holder).lblTime.setText(Utility.getFormattedDate(date.getTime(), true));
            } else {
                ((SenderViewHolder) holder).lblTime.setText("");
            }

            ((SenderViewHolder) holder).lblMessage.setText(bean.getReply());

            // A null or empty URL sets the placeholder directly. Otherwise Picasso shows the
            // placeholder while loading and on error, then fits and center-crops the image into
            // the view's measured size. Both branches set the image, so a recycled row never keeps
            // a stale avatar.
            if (currentUserProfileImage != null && currentUserProfileImage.length() > 0) {
                Picasso.get().load(currentUserProfileImage).placeholder(R.drawable.ic_user_place_holder).error(R.drawable.ic_user_place_holder).fit().centerCrop().into(((SenderViewHolder) holder).imgProfile);
            } else {
                ((SenderViewHolder) holder).imgProfile.setImageResource(R.drawable.ic_user_place_holder);
            }

        }


        // Received rows repeat the sent steps, using ReceiverViewHolder and the other user's
        // image.
        if (getItemViewType(position) == VIEW_TYPE_MESSAGE_RECEIVED) {
            ConversationBean bean = arrayList.get(position);
            if (bean.getTime() != null) {
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getTime());
                ((ReceiverViewHolder) holder).lblTime.setText(Utility.getFormattedDate(date.getTime(), true));
            } else {
                ((ReceiverViewHolder) holder).lblTime.setText("");
            }

            ((ReceiverViewHolder) holder).lblMessage.setText(bean.getReply());

            if (otherUserProfileImage != null && otherUserProfileImage.length() > 0) {
                Picasso.get().load(otherUserProfileImage).placeholder(R.drawable.ic_user_place_holder).error(R.drawable.ic_user_place_holder).fit().centerCrop().into(((ReceiverViewHolder) holder).imgProfile);
            } else {
                ((ReceiverViewHolder) holder).imgProfile.setImageResource(R.drawable.ic_user_place_holder);
            }

        }


    }


    /**
     * Returns the value when it is non-null and non-empty, otherwise the literal "Not Filled"; for
     * example, "" gives "Not Filled".
     */
    private String getValueString(String value) {
        if (value != null && value.length() > 0) {
            return value;
        } else {
            return "Not Filled";
        }
    }

    /**
     * Both holders look up the same ids, so the sent and received layouts must each contain
     * imgPlan, lblMessage and lblTime.
     */
    public class ReceiverViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProfile;
        private TextView lblMessage, lblTime;


        public ReceiverViewHolder(View view) {
            super(view);

            imgProfile = view.findViewById(R.id.imgPlan);
            lblMessage = view.findViewById(R.id.lblMessage);
            lblTime = view.findViewById(R.id.lblTime);
        }

    }

    public class SenderViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgProfile;
        private TextView lblMessage, lblTime;

        public SenderViewHolder(View view) {
            super(view);

            imgProfile = view.findViewById(R.id.imgPlan);

            lblMessage = view.findViewById(R.id.lblMessage);
            lblTime = view.findViewById(R.id.lblTime);

        }

    }

    public interface ItemListener {
        void onItemClick(ConversationBean bean);
    }


}
