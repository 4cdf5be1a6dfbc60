/*
 * Shows a paged list of leads in a RecyclerView, with a swipe menu on each row for delete and
 * review-request actions. The caller supplies the list and two listeners. When the last row is
 * bound, the adapter asks the caller for the next page through OnLoadMoreListener, then waits for
 * notifyDataChanged before it can ask again. A bean whose id equals the str_loading string is
 * drawn as a loading footer instead of a lead. Row taps go to ItemListener, except call and chat,
 * which the adapter handles itself with Utility.call and an Intent.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.bean.LeadsBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Date;

public class LeadsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private ArrayList<LeadsBean> arrayList;
    private ItemListener myListener;
    /**
     * One flag for the whole adapter, not one per row. While it is true, email, call and chat taps
     * on any row do nothing.
     */
    private boolean isOpenSwipeButton = false;
    /**
     * TYPE_DATA and TYPE_LOAD are what getItemViewType returns, and what onCreateViewHolder
     * switches on to pick a layout.
     */
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks a second onLoadMore while a page is still pending, and only
     * notifyDataChanged resets it. Once the caller sets isMoreDataAvailable to false, reaching the
     * end asks for nothing more.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;


    public LeadsListAdapter(Context mContext, ArrayList<LeadsBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from the adapter's context. Passing parent with attach set to false
        // gives the row the RecyclerView's layout params without adding it to the parent.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_DATA) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.cell_leads_list, parent, false));
        } else {
            viewHolder = new LoadHolder(inflater.inflate(R.layout.cell_load, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This is the paging trigger. With 10 items, binding position 9 sets isLoading and calls
        // onLoadMore once. Any later bind of position 9 does nothing until notifyDataChanged
        // clears the flag.
        if ((position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading)) {
            if (loadMoreListener != null) {
                // The flag is set before the callback, so binding the last row again while the
                // request runs does not call onLoadMore a second time.
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }
        // Footer rows skip all binding, since LoadHolder has no views to fill.
        if (getItemViewType(position) == TYPE_DATA) {
            LeadsBean bean = arrayList.get(position);
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.lblBusinessName.setText(bean.getBusinessName());
            mHolder.lblSubCategoryName.setText(bean.getSubCategoryName());
            mHolder.lblName.setText(bean.getName());
            // lblDate shows the inquiry time, or nothing when the lead has none.
            if (bean.getInquiryTime() != null) {
                // The stored string is parsed with fullDateTimeFormat, and its epoch milliseconds
                // are passed to getFormattedDate.
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getInquiryTime());
                mHolder.lblDate.setText(Utility.getFormattedDate(date.getTime(), true));
            } else {
                mHolder.lblDate.setText("");
            }

            // Lead type "D", in any case, is a direct inquiry: the label is selected and the chat
            // and request controls are shown. Any other value hides them. Both branches set every
            // view, because a recycled holder keeps whatever the previous row left there.
            // getLeadType must not return null.
            if (bean.getLeadType().equalsIgnoreCase("D")) {
                mHolder.lblLeadType.setSelected(true);
                mHolder.lblLeadType.setText("Direct Inquiry");
                mHolder.imgChat.setVisibility(View.VISIBLE);
                mHolder.layoutRequest.setVisibility(View.VISIBLE);
            } else {
                mHolder.lblLeadType.setSelected(false);
                mHolder.lblLeadType.setText("From Admin");
                mHolder.imgChat.setVisibility(View.GONE);
                mHolder.layoutRequest.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A row is the loading footer only when its id equals the str_loading string. Every bean
        // therefore needs a non-null id.
        if (!arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }

    /**
     * Holds the views of one lead row and sends all of its taps to onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SwipeLayout swipeLayout; // main layout

        private TextView lblBusinessName, lblSubCategoryName, lblName, lblDate, lblLeadType, lblDelete, lblRequest;
        private ImageView imgEmail, imgCall, imgChat, btnDelete, btnRequest;
        private LinearLayout layoutRequest;

        public ViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.swipeLayout);

            lblBusinessName = itemView.findViewById(R.id.lblBusinessName);
            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            lblName = itemView.findViewById(R.id.lblName);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblLeadType = itemView.findViewById(R.id.lblLeadType);
            imgEmail = itemView.findViewById(R.id.imgEmail);
            imgCall = itemView.findViewById(R.id.imgCall);
            imgChat = itemView.findViewById(R.id.imgChat);
            lblDelete = itemView.findViewById(R.id.lblDelete);
            lblRequest = itemView.findViewById(R.id.lblRequest);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            btnRequest = itemView.findViewById(R.id.btnRequest);
            layoutRequest = itemView.findViewById(R.id.layoutRequest);

            // isOpenSwipeButton belongs to the adapter, so every row shares it. It is set as soon
            // as any row starts opening. It is cleared when a row closes, or when a drag is
            // released with zero velocity on both axes.
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    isOpenSwipeButton = true;
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    isOpenSwipeButton = false;
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                    if (v == 0 && v1 == 0) {
                        isOpenSwipeButton = false;
                    }
                }
            });

            imgEmail.setOnClickListener(this);
            imgCall.setOnClickListener(this);
            imgChat.setOnClickListener(this);

            lblDelete.setOnClickListener(this);
            btnDelete.setOnClickListener(this);

            lblRequest.setOnClickListener(this);
            btnRequest.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped while the holder has no adapter position, or when no listener is
            // set. The bean is read from the current adapter position, not from the position the
            // row was bound with.
            if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                final LeadsBean bean = arrayList.get(getAdapterPosition());
                if (view.getId() == R.id.imgEmail) {
                    // Email, call and chat do nothing while isOpenSwipeButton is set. Delete and
                    // request below act either way.
                    if (!isOpenSwipeButton) {
                        myListener.sendEmail(bean);
                    }
                } else if (view.getId() == R.id.imgCall) {
                    if (!isOpenSwipeButton) {
                        Utility.call(mContext, bean.getMobileDisplay());
                    }
                } else if (view.getId() == R.id.imgChat) {
                    if (!isOpenSwipeButton) {
                        // The chat screen is opened here rather than through the listener. The
                        // lead's user id goes in as "vendor_id", together with its name.
                        Intent intent = new Intent(mContext, ConversationActivity.class);
                        intent.putExtra("vendor_id", bean.getUserId());
                        intent.putExtra("name", bean.getName());
                        mContext.startActivity(intent);
                    }
                } else if (view.getId() == R.id.lblDelete || view.getId() == R.id.btnDelete) {
                    // The current adapter position is passed along with the bean.
                    myListener.deleteLead(bean, getAdapterPosition());
                } else if (view.getId() == R.id.lblRequest || view.getId() == R.id.btnRequest) {
                    myListener.reviewRequest(bean);
                }
            }
        }
    }

    /**
     * Holder for the cell_load footer; nothing is bound into it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Set this to false after the last page, so reaching the end no longer calls onLoadMore.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Call this instead of notifyDataSetChanged once a page arrives. It also clears isLoading, and
     * without that no further load would ever start.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Callbacks are set through setListener. While none is set, every row tap is ignored.
     */
    public interface ItemListener {
        void deleteLead(LeadsBean bean, int adapterPosition);

        void sendEmail(LeadsBean bean);

        void itemClicked(LeadsBean bean);

        void reviewRequest(LeadsBean bean);
    }
}
