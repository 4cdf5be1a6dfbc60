/*
 * Shows the user's requests in a RecyclerView, one cell per RequestBean, with a loading cell for
 * any row whose id equals the str_loading text. Binding the last row asks the OnLoadMoreListener
 * for the next page once, and isLoading blocks further requests until the owner appends rows and
 * calls notifyDataChanged. The owner ends paging with setMoreDataAvailable(false). The list is
 * kept by reference, so rows the caller adds to it show up after notifyDataChanged.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.RequestBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

public class YourRequestsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    public Context mContext;
    private ArrayList<RequestBean> arrayList;
    private ItemListener myListener;

    /**
     * True from the moment onLoadMore is called until notifyDataChanged runs; while true, further
     * binds of the last row request nothing.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private YourRequestsListAdapter.OnLoadMoreListener loadMoreListener;

    public YourRequestsListAdapter(Context mContext, ArrayList<RequestBean> arrayList) {
        if (mContext == null) return;

        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    @Override
    public int getItemViewType(int position) {
        // Each row's id must be non-null, since equals is called on it. A placeholder row is told
        // apart only by its id matching the str_loading string of the current context.
        if (!arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (i) {
            case TYPE_DATA:
                View v1 = inflater.inflate(R.layout.cell_your_request_list, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
            case TYPE_LOAD:
            // Any view type other than TYPE_DATA, unknown values included, gets the loading cell.
            default:
                View v2 = inflater.inflate(R.layout.cell_load, parent, false);
                viewHolder = new LoadHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Fires only for the last row: with 10 rows, binding position 9 meets position >= 9, while
        // positions 0 to 8 do not. isLoading is set before the callback, so binding that row again
        // before the page arrives does not ask for the same page twice.
        if ((position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null)) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            RequestBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.lblBusinessName.setText(bean.getBusinessName());
            viewHolder.lblSubCategoryName.setText(bean.getSubCateName());
            viewHolder.lblName.setText(bean.getName());
            // The flag must be non-null. Any value other than "N", in any letter case, counts as
            // submitted, and the selected state of lblLeadType is switched together with its text.
            if (bean.getReviewSubmited().equalsIgnoreCase("N")) {
                viewHolder.lblLeadType.setSelected(false);
                viewHolder.lblLeadType.setText("Pending Review");
            } else {
                viewHolder.lblLeadType.setSelected(true);
                viewHolder.lblLeadType.setText("Review Submitted");
            }
            // With no creation date, lblTime is emptied, so a recycled view shows no other time.
            if (bean.getCreatedOn() != null) {
                // The stored string is parsed with the full date-time pattern and shown through
                // getFormattedDate from its epoch milliseconds.
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getCreatedOn());
                viewHolder.lblTime.setText(Utility.getFormattedDate(date.getTime(), true));
            } else {
                viewHolder.lblTime.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    /**
     * Passing false stops any further onLoadMore calls, even when the last row is bound again.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        // isLoading is cleared only here. After appending a page, the owner must call this rather
        // than plain notifyDataSetChanged, or paging stops.
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ItemListener {
        void itemClicked(RequestBean bean);
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View view) {
            super(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblBusinessName, lblLeadType, lblSubCategoryName, lblName, lblTime;

        public ViewHolder(View itemView) {
            super(itemView);

            lblBusinessName = itemView.findViewById(R.id.lblBusinessName);
            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            lblName = itemView.findViewById(R.id.lblName);
            lblLeadType = itemView.findViewById(R.id.lblLeadType);
            lblTime = itemView.findViewById(R.id.lblTime);
        }
    }
}
