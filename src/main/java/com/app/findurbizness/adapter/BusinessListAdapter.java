/*
 * Shows a paged list of vendors in a RecyclerView, with two row kinds: business rows and a loading
 * row. A row is a loading row when its item's id equals the str_loading string. Binding the last
 * row calls OnLoadMoreListener once and sets isLoading. The caller then appends items and must
 * call notifyDataChanged, which clears isLoading so a later bind of the last row can ask again.
 * setMoreDataAvailable(false) stops further requests. A tap on a row or on its Just Ask button
 * passes that row's VendorBean to the ItemListener.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.VendorBean;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;
import com.chaek.android.RatingBar;

import java.util.ArrayList;

public class BusinessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<VendorBean> arrayList;
    public Context mContext;
    private ItemListener myListener;


    private float width, height;
    /**
     * Blocks repeated onLoadMore calls while one page is pending; only notifyDataChanged resets
     * it.
     */
    private boolean isLoading = false;
    /**
     * Starts true; the caller sets it false through setMoreDataAvailable once no pages remain.
     */
    private boolean isMoreDataAvailable = true;

    /**
     * The view types returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    private OnLoadMoreListener loadMoreListener;

    public BusinessListAdapter(Context context, ArrayList<VendorBean> hList) {

        if (context == null) {
            return;
        }
        mContext = context;
        arrayList = hList;

        // Width and height come from the same dimension, so cover photos are loaded square.
        width = context.getResources().getDimension(R.dimen.cell_service_provider_image_hw);
        height = context.getResources().getDimension(R.dimen.cell_service_provider_image_hw);

    }


    public void setListener(ItemListener listener) {
        myListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == TYPE_DATA) {
            View v1 = inflater.inflate(R.layout.cell_service_provider, parent, false);
            vh = new ViewHolder(v1);

        } else {
            View v2 = inflater.inflate(R.layout.cell_load, parent, false);
            vh = new LoadHolder(v2);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item's id must be non-null, because equals is called on it. Only the exact
        // str_loading text marks the loading row.
        if (arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_LOAD;
        } else {
            return TYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Fires on the last position. For example, with 10 items, binding position 9 sets
        // isLoading and calls onLoadMore once. Scrolling over row 9 again does nothing until
        // notifyDataChanged runs.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // A loading row binds nothing; its layout is static.
        if (getItemViewType(position) == TYPE_DATA) {

            VendorBean bean = arrayList.get(position);
            if (!Validations.isStringEmpty(bean.getCoverPhoto())) {
                Utility.setImageInImageViewUsingPicasso(bean.getCoverPhoto(), width, height, ((ViewHolder) holder).imageView);
            } else {
                Utility.setPlaceHolderUsingPicasso(width, height, ((ViewHolder) holder).imageView);
            }


            // Each label is set in both branches, so a recycled holder never shows the previous
            // vendor's text.
            if (!Validations.isStringEmpty(bean.getBusinessName())) {
                ((ViewHolder) holder).lblName.setText(bean.getBusinessName());
            } else {
                ((ViewHolder) holder).lblName.setText("");
            }
            if (!Validations.isStringEmpty(bean.getMobile())) {
                ((ViewHolder) holder).lblMobile.setText(bean.getMobile());
            } else {
                ((ViewHolder) holder).lblMobile.setText("");
            }
            if (!Validations.isStringEmpty(bean.getAddress())) {
                ((ViewHolder) holder).lblAddress.setText(bean.getAddress());
            } else {
                ((ViewHolder) holder).lblAddress.setText("");
            }
            // The label shows the average followed by a star, for example "4.5★".
            if (!Validations.isStringEmpty(bean.getAvgRatting())) {
                ((ViewHolder) holder).lblRating.setText(bean.getAvgRatting() + "★");
            } else {
                // A recycled row must not keep the rating of the business it showed before.
                ((ViewHolder) holder).lblRating.setText("");
            }

            // The score passed is double the parsed average, so "3.5" gives 7.0. A rating that
            // Float.valueOf cannot parse throws NumberFormatException.
            if (!Validations.isStringEmpty(bean.getAvgRatting())) {
                ((ViewHolder) holder).ratingBar.setScore(((Float.valueOf(bean.getAvgRatting()))) * 2);
            } else {
                ((ViewHolder) holder).ratingBar.setScore(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView imageView;
        private TextView lblName, lblMobile, lblRating, lblAddress;
        private Button btnJustAsk;
        private View divider;
        private RatingBar ratingBar;

        public ViewHolder(View view) {
            super(view);


            imageView = view.findViewById(R.id.imageView);
            lblName = view.findViewById(R.id.tv_sp_name_cell);
            lblMobile = view.findViewById(R.id.tv_sp_mobile_cell);
            lblAddress = view.findViewById(R.id.tv_sp_address_cell);
            lblRating = view.findViewById(R.id.lblRating);
            btnJustAsk = view.findViewById(R.id.btn_just_ask_cell);
            divider = view.findViewById(R.id.divider);
            ratingBar = view.findViewById(R.id.ratingBar);

            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            // The button and the whole row share one onClick, so both report the same VendorBean.
            btnJustAsk.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Skips taps that arrive while the holder has no adapter position, such as during a
            // data change. myListener must be set through setListener before the first tap.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                myListener.itemClicked(arrayList.get(getAdapterPosition()));
            }
        }
    }


    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /* notifyDataSetChanged is final method so we can't override it
         call adapter.notifyDataChanged(); after update the list
         */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        // isLoading is cleared after the notify, so the next bind of the last row can request
        // another page.
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface ItemListener {
        void itemClicked(VendorBean vendorBean);
    }

    /**
     * Holder for the loading row; it keeps no view references because nothing is bound into it.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);
        }

    }
}
