/*
 * Shows the cover photos of top-rated vendors, one image per TopRatedVendorBean, and reports a tap
 * on an image to the ItemListener with that vendor's bean. Covers load through Utility's Picasso
 * helpers at the large_image_hw size. An empty cover URL falls back to a placeholder of the same
 * size.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.TopRatedVendorBean;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;

import java.util.ArrayList;

/**
 * this class top rated vendor images in dashboard
 */
public class TopRateAdapter extends RecyclerView.Adapter<TopRateAdapter.ViewHolder> {



    public Context mContext;
    private ItemListener myListener;
    private ArrayList<TopRatedVendorBean> arrayList;

    /**
     * Both sides are read from R.dimen.large_image_hw, so covers and placeholders are requested as
     * squares of the same size.
     */
    private float width;
    private float height;

    public TopRateAdapter(Context mContext, ArrayList<TopRatedVendorBean> arrayList) {

        if (mContext == null) {
            return;
        }
        this.arrayList = arrayList;
        this.mContext = mContext;
        width = mContext.getResources().getDimension(R.dimen.large_image_hw);
        height = mContext.getResources().getDimension(R.dimen.large_image_hw);

    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void itemClicked(TopRatedVendorBean bean);
    }



    /**
     * This method initializes the listener that attached with adapter
     *
     * @param myListener reference of ItemListener
     */
    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_rate, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopRatedVendorBean bean = arrayList.get(position);
        // Both branches load into the same view with the same size. A recycled view therefore gets
        // either the new vendor's cover or the placeholder in place of the previous image.
        if (!Validations.isStringEmpty(bean.getCoverPhoto())) {
            Utility.setImageInImageViewUsingPicasso(bean.getCoverPhoto(), width, height, holder.imageView);
        } else {
            Utility.setPlaceHolderUsingPicasso(width, height, holder.imageView);
        }
    }

    /**
     * The count comes from the list handed to the constructor, which is kept by reference.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);

            // Taps are taken on the image view rather than the row view. They are ignored when no
            // listener is set or the row has no adapter position, and the bean is read at tap
            // time.
            imageView.setOnClickListener(v -> {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
}
