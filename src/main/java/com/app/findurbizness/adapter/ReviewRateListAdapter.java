/*
 * Binds a list of ReviewBean objects to review rows in a RecyclerView, showing each reviewer's
 * name, review text, a star score, a reformatted date and a profile image loaded through Picasso.
 * It also drives paging. When the last row is bound, it sets isLoading and calls the
 * OnLoadMoreListener. No further page is requested until notifyDataChanged runs, which refreshes
 * the rows and clears isLoading. Calling setMoreDataAvailable(false) stops the requests
 * altogether.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.ReviewBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.chaek.android.RatingBar;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

/**
 * this class for review and rating list of a vendor
 */
public class ReviewRateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;
    public Context mContext;
    private List<ReviewBean> arrayList;
    private ItemListener myListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Keeps the same page from being asked for twice: it is set true when onLoadMore fires and
     * reset only by notifyDataChanged.
     */
    private boolean isLoading = false;
    /**
     * While this is false, binding the last row no longer calls onLoadMore, even when nothing is
     * loading.
     */
    private boolean isMoreDataAvailable = true;

    /**
     * Both sides come from R.dimen.small_image_hw, so profile images are resized to a square
     * before center cropping.
     */
    private int width;
    private int height;

    /**
     * The same dimension is read for width and height, and the (int) cast truncates the float
     * pixel value, so 48.75 becomes 48.
     */
    public ReviewRateListAdapter(Context context, List<ReviewBean> arrayList) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
        width = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void searchItemClicked();

    }

    /**
     * This method initializes the listener that attached with adapter
     *
     * @param myListener reference of ItemListener
     */
    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // TYPE_DATA inflates cell_review_list. Any other view type inflates cell_load and is held
        // by a LoadHolder with no bound content.
        if (viewType == TYPE_DATA) {
            return new ViewHolder(inflater.inflate(R.layout.cell_review_list, parent, false));
        } else {
            return new LoadHolder(inflater.inflate(R.layout.cell_load, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Fires on the last index only, so with 10 items it fires when position 9 is bound. It
        // also needs more data to be available, no request in flight and a listener set.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_DATA) {

            ReviewBean bean = arrayList.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.txtName.setText(bean.getUsername());
            viewHolder.txtRate.setText(bean.getReview());

            // The rating string is parsed as a float and doubled before setScore, so "3.5" gives a
            // score of 7. A non-numeric string throws NumberFormatException. An empty rating
            // empties the bar.
            if(!Validations.isStringEmpty(bean.getRating())) {
                viewHolder.ratingBar.setScore(Float.valueOf(bean.getRating()) * 2);
            } else {
                viewHolder.ratingBar.setScore(0);
            }
            // The date string is parsed with fullDateTimeFormat and rendered again with
            // fullDateFormat. A null date clears the text, so a recycled row does not keep the
            // previous review's date.
            if(bean.getDate() != null){
                Date date = Utility.getDateFromDateString(AppConstants.fullDateTimeFormat,bean.getDate());
                viewHolder.txtDate.setText(Utility.getDateStringFromDate(AppConstants.fullDateFormat,date));
            } else {
                viewHolder.txtDate.setText("");
            }

            // Both branches resize to width by height and center crop. A URL load shows the
            // placeholder while loading and on error, and an empty URL loads the placeholder
            // drawable itself, which resets a recycled row's image.
            if (!Validations.isStringEmpty(bean.getProfilePhotoUrl())) {
                Picasso.get().load(bean.getProfilePhotoUrl())
                        .placeholder(R.drawable.ic_user_place_holder)
                        .error(R.drawable.ic_user_place_holder)
                        .resize(width, height)
                        .centerCrop(Gravity.CENTER)
                        .into(viewHolder.imgProfile);
            } else {
                Picasso.get().load(R.drawable.ic_user_place_holder)
                        .resize(width, height)
                        .centerCrop(Gravity.CENTER)
                        .into(viewHolder.imgProfile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Pass false once the last page has arrived so that binding the last row stops calling
     * onLoadMore.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {

        isMoreDataAvailable = moreDataAvailable;
    }


    /**
     * notifyDataSetChanged runs first and isLoading is cleared after it, reopening the load-more
     * trigger for the next bind of the last row.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * This interface called if user scroll down and RecyclerView need to load more data.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    /**
     * This class is use to load more listing
     */
    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtRate;
        private TextView txtDate;
        private ImageView imgProfile;
        private RatingBar ratingBar;
        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtRate = itemView.findViewById(R.id.txtRate);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            // The profile image is looked up under the id imgPlan in cell_review_list.
            imgProfile = itemView.findViewById(R.id.imgPlan);
        }
    }
}
