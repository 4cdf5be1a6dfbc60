/*
 * Fills the dashboard's top-category rows, binding each CategoryBean's icon and name and passing a
 * tapped row's bean to the ItemListener. Icons load through Utility's Picasso helpers. A non-empty
 * icon URL loads with a transparent placeholder, and an empty one shows a placeholder sized from
 * R.dimen.medium_image_hw.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.CategoryBean;
import com.app.findurbizness.utility.Utility;
import com.app.findurbizness.utility.Validations;

import java.util.ArrayList;

/**
 * this class for top categories in dashboard
 */
public class TopCategoriesAdapter extends RecyclerView.Adapter<TopCategoriesAdapter.ViewHolder> {

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<CategoryBean> arrayList;

    /**
     * Placeholder size in pixels, read from medium_image_hw for both sides and passed as float. It
     * is used only when a category has no icon URL.
     */
    private float width;
    private float height;

    public TopCategoriesAdapter(Context  mContext, ArrayList<CategoryBean> arrayList) {

        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
        width = mContext.getResources().getDimension(R.dimen.medium_image_hw);
        height = mContext.getResources().getDimension(R.dimen.medium_image_hw);

    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void itemClicked(CategoryBean bean);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_top_categories, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryBean bean = arrayList.get(position);
        // Both branches load into the image view, so a recycled row's old icon is replaced by the
        // new icon or the placeholder.
        if (!Validations.isStringEmpty(bean.getCategoryIcon())) {
            // The icon is loaded with 0 for both size arguments, unlike the placeholder branch,
            // which passes width and height.
            Utility.setImageInImageViewUsingPicassoWithTransparentPlaceHolder(bean.getCategoryIcon(), 0, 0, holder.imageView);
        } else {
            Utility.setPlaceHolderUsingPicasso(width, height, holder.imageView);
        }
        // Clearing the text in the else branch matters because a recycled row would otherwise keep
        // the previous category's name.
        if (!Validations.isStringEmpty(bean.getCategoryName())) {
            // The label shows the name, or nothing for an empty name.
            holder.lblCategoryName.setText(bean.getCategoryName());
        } else {
            holder.lblCategoryName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView lblCategoryName;

        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);

            // The whole row takes taps. A tap is dropped when no listener is set or the row has no
            // adapter position, and the bean is looked up at tap time.
            itemView.setOnClickListener(v -> {
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
}
