/*
 * Shows a list of AdsScrollerBean items as a RecyclerView of image-only cells. The constructor
 * keeps the caller's list and reads one fixed image size from dimension resources.
 * onBindViewHolder loads each item's cover photo through Utility's Picasso helpers at that size,
 * or a placeholder when there is no photo.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.AdsScrollerBean;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;

import java.util.ArrayList;

public class AdsScrollerAdapter extends RecyclerView.Adapter<AdsScrollerAdapter.ViewHolder> {

    private ArrayList<AdsScrollerBean> arrayList;
    public Context mContext;
    private float width, height;


    public AdsScrollerAdapter(Context context, ArrayList<AdsScrollerBean> hList) {

        if (context == null) {
            return;
        }
        mContext = context;
        // The list is kept by reference, so items the caller adds show up only after a notify call
        // on this adapter.
        arrayList = hList;

        // Both sizes are read once, in pixels, and reused for every row, so every ad image is
        // resized to the same cell size.
        width = context.getResources().getDimension(R.dimen.cell_ad_image_width);
        height = context.getResources().getDimension(R.dimen.cell_ad_image_height);
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_scroller, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        AdsScrollerBean bean = arrayList.get(position);

        // A missing or empty cover photo still gets a same-size placeholder, so a recycled cell
        // never keeps the previous ad's image.
        if (!Validations.isStringEmpty(bean.getCoverPhoto())) {
            Utility.setImageInImageViewUsingPicasso(bean.getCoverPhoto(), width, height, holder.imageView);
        } else {
            Utility.setPlaceHolderUsingPicasso(width, height, holder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);


            imageView = view.findViewById(R.id.imageView);

        }

    }
}
