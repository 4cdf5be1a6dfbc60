/*
 * Binds each ReviewBean to a cell with the author's name, review text, a rating bar, a date and a
 * square profile image. Paging is a handshake with the owner: onLoadMore is requested once,
 * isLoading stays set until notifyDataChanged, and setMoreDataAvailable(false) ends requests. The
 * image box size is read once in the constructor and reused for every photo and placeholder load
 * through Picasso.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.ReviewBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.chaek.android.RatingBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists reviews with the same last-row paging as the requests list. A row whose id matches the
 * str_loading text is shown as the loading cell instead of a review.
 */
public class YourReviewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    public Context mContext;
    private ArrayList<ReviewBean> arrayList;
    private ItemListener myListener;
    /**
     * Both come from the same small_image_hw dimension, so every profile image is resized to a
     * square. getDimension returns pixels as a float and the cast drops the fraction, for example
     * 40.5 becomes 40.
     */
    private int width, height;

    /**
     * Set when onLoadMore is requested and cleared only by notifyDataChanged, so only one page
     * request is outstanding at a time.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private YourReviewsListAdapter.OnLoadMoreListener loadMoreListener;

    public YourReviewsListAdapter(Context mContext, ArrayList<ReviewBean> arrayList) {
        if (mContext == null) return;

        this.mContext = mContext;
        this.arrayList = arrayList;
        width = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
    }

    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows must have a non-null id, since equals is called on it and compared with the
        // str_loading text.
        if (!arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_DATA;
        } else {
            return TYPE_LOAD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (i) {
            case TYPE_DATA:
                View v1 = inflater.inflate(R.layout.cell_your_review_list, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
            case TYPE_LOAD:
            // Unknown view types fall through to the loading cell.
            default:
                View v2 = inflater.inflate(R.layout.cell_load, parent, false);
                viewHolder = new LoadHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With 5 rows, only binding position 4 can trigger a request. isLoading is set before the
        // callback, so rebinding that row before the page arrives asks for nothing more.
        if ((position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null)) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(position) == TYPE_DATA) {
            ReviewBean bean = arrayList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.txtName.setText(bean.getUsername());
            viewHolder.txtRate.setText(bean.getReview());

            // The rating string is parsed and doubled before setScore, for example "3.5" gives 7.
            // A non-numeric string throws NumberFormatException. An empty rating empties the bar.
            if (!Validations.isStringEmpty(bean.getRating())) {
                viewHolder.ratingBar.setScore(Float.valueOf(bean.getRating()) * 2);
            } else {
                viewHolder.ratingBar.setScore(0);
            }
            if (bean.getDate() != null) {
                // The stored date-time string is parsed with fullDateTimeFormat and shown as a
                // date only through fullDateFormat.
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat, bean.getDate());
                viewHolder.txtDate.setText(Utility.getDateStringFromDate(AppConstants.fullDateFormat, date));
            } else {
                viewHolder.txtDate.setText("");
            }
            // Both branches start a Picasso load into imgProfile, so a recycled cell gets a new
            // image request rather than keeping the previous row's photo. Either way the result is
            // resized to width by height.
            if (!Validations.isStringEmpty(bean.getProfilePhoto())) {
                Utility.setImageInImageViewUsingPicasso(bean.getProfilePhoto(), width, height, viewHolder.imgProfile);
            } else {
                // The bundled placeholder drawable is scaled and center-cropped to the same square
                // box as real photos.
                Picasso.get().load(R.drawable.ic_user_place_holder).resize(width, height).centerCrop(Gravity.CENTER).into(viewHolder.imgProfile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Passing false stops further onLoadMore calls.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    public void notifyDataChanged() {
        // Must be called after rows are appended. It is the only place isLoading is cleared, so
        // without it no further page is requested.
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
        void searchItemClicked();
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View view) {
            super(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtDate, txtRate;
        private ImageView imgProfile;
        private RatingBar ratingBar;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRate = itemView.findViewById(R.id.txtRate);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            imgProfile = itemView.findViewById(R.id.imgPlan);
        }
    }
}
