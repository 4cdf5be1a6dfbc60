/*
 * Shows a paged list of sent inquiries. A row is either a data row or a loading row, and the two
 * are told apart by whether the bean's id equals the str_loading string. Binding the last row asks
 * the OnLoadMoreListener for the next page. isLoading blocks repeat requests until
 * notifyDataChanged clears it, and setMoreDataAvailable(false) stops paging. Each data row has
 * three buttons: location goes to the ItemListener, call dials the display mobile through
 * Utility.call, and chat opens ConversationActivity.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.activity.ConversationActivity;
import com.app.findurbizness.bean.InquiryISentBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

public class InquiryISentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context mContext;
    private ItemListener myListener;
    private ArrayList<InquiryISentBean> arrayList ;
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Paging state: isLoading is true while a page request is outstanding, and isMoreDataAvailable
     * stays true until the caller reports the last page.
     */
    private boolean isLoading = false, isMoreDataAvailable = true;



    public InquiryISentListAdapter(Context context, ArrayList<InquiryISentBean> data)
    {
        if(context==null){
            return;
        }

        this.mContext = context;
        this.arrayList = data;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    /**
     * The caller passes false once a page comes back with nothing more to fetch. After that,
     * reaching the end no longer calls onLoadMore.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.isMoreDataAvailable = moreDataAvailable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Inflates with the adapter's stored context rather than the parent's.
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Any view type other than TYPE_DATA gets the plain loading cell.
        if (viewType == TYPE_DATA) {
            View view = layoutInflater.inflate(R.layout.cell_inquiry_isent_list, parent, false);
            holder = new ViewHolder(view);
        } else {
            View loadview = layoutInflater.inflate(R.layout.cell_load, parent, false);
            holder = new LoadHolder(loadview);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holdr, int position) {

        // Reaching the last row asks for the next page
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {

            // The flag is set before the callback, so a rebind of the last row during the request
            // cannot start a second load. With 20 rows, binding position 19 triggers exactly one
            // call.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Loading rows need no binding beyond their inflated layout.
        if (getItemViewType(position) == TYPE_DATA) {

            InquiryISentBean bean = arrayList.get(position);

                ViewHolder holder = (ViewHolder)holdr;
                holder.lblBusinessName.setText(bean.getBusinessName());
                holder.lblSubCategoryName.setText(bean.getSubCategoryName());
                holder.lblName.setText(bean.getName());

                holder.lblEmail.setText(bean.getEmail());
                if(bean.getInquiryTime()!=null)
                {
                    // The time is parsed with fullDateTimeFormat and then shown through
                    // getFormattedDate using its milliseconds. A null inquiry time empties the
                    // label.
                    Date mDate = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getInquiryTime());
                    holder.lblDate.setText(Utility.getFormattedDate(mDate.getTime(),true));
                } else {
                    holder.lblDate.setText("");
                }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // A row whose id is the loading placeholder shows the progress cell
        if (!(arrayList.get(position).getId()).equals(mContext.getString(R.string.str_loading)))
        {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * This is the only place isLoading is cleared. After appending a page, the caller must use
     * this method instead of notifyDataSetChanged, or no further page is ever requested.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public void setLoadMoreListener(InquiryISentListAdapter.OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public interface ItemListener {

        void sendLocation(InquiryISentBean bean);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


   /**
    * The loading cell has nothing to bind, so this holder keeps no view references.
    */
   static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView lblBusinessName,lblSubCategoryName,lblName,lblDate,lblEmail;
        private ImageView imgLocation,imgCall,imgChat;


        public ViewHolder(View itemView) {
            super(itemView);
            lblBusinessName = itemView.findViewById(R.id.lblBusinessName);
            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            lblName = itemView.findViewById(R.id.lblName);
            lblDate = itemView.findViewById(R.id.lblDate);
            lblEmail = itemView.findViewById(R.id.lblEmail);
            imgLocation = itemView.findViewById(R.id.imgLocation);
            imgCall = itemView.findViewById(R.id.imgCall);
            imgChat = itemView.findViewById(R.id.imgChat);

            imgLocation.setOnClickListener(this);
            imgCall.setOnClickListener(this);
            imgChat.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // All three buttons, including call and chat, do nothing when no listener is set or
            // the position is NO_POSITION.
            if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                InquiryISentBean bean = arrayList.get(getAdapterPosition());
                if (v.getId() == R.id.imgLocation) {
                    myListener.sendLocation(bean);
                } else if (v.getId() == R.id.imgCall) {
                    // Dials the bean's display mobile number through Utility.call using the
                    // adapter's context.
                    Utility.call(mContext,bean.getMobileDisplay());
                } else if (v.getId() == R.id.imgChat)
                {
                    // Opens the conversation with the inquiry's recipient, passing its to-id under
                    // "vendor_id" and the name under "name".
                    Intent intent = new Intent(mContext, ConversationActivity.class);
                    intent.putExtra("vendor_id",bean.getToId());
                    intent.putExtra("name",bean.getName());
                    mContext.startActivity(intent);
                }
            }
        }
    }

}
