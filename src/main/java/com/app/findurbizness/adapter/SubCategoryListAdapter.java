/*
 * Lists sub-categories by name, and each row has a send-inquiry button. A button tap passes that
 * row's SubCategoryBean and its adapter position to the ItemListener. Taps are taken from the
 * button only; no listener is set on the row view itself.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.SubCategoryBean;

import java.util.ArrayList;

/**
 * this class for sub category list
 */
public class SubCategoryListAdapter extends RecyclerView.Adapter<SubCategoryListAdapter.ViewHolder> {


    public Context mContext;
    private ItemListener myListener;
    private ArrayList<SubCategoryBean> arrayList;

    /**
     * The list is kept by reference, so changes the caller makes show up here once the adapter is
     * notified.
     */
    public SubCategoryListAdapter(Context context, ArrayList<SubCategoryBean> arrayList) {

        mContext = context;
        this.arrayList = arrayList;
    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void itemClicked(SubCategoryBean bean, int position);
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_sub_category_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SubCategoryBean bean = arrayList.get(position);

        // Only the name is bound per row. The button needs no per-row state because its listener
        // reads the position when tapped.
        holder.lblSubCategoryName.setText(bean.getSubCategoryName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblSubCategoryName;
        private Button btnSendInquiry;

        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            lblSubCategoryName = itemView.findViewById(R.id.lblSubCategoryName);
            btnSendInquiry = itemView.findViewById(R.id.btnSendInquiry);

            btnSendInquiry.setOnClickListener(v -> {
                // The listener may be unset, so it is null-checked. NO_POSITION means the row is
                // being removed or not yet laid out, and the tap is then dropped. Both reads of
                // the position happen at tap time, so the bean and the index passed to the
                // listener agree.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
                }
            });


        }
    }
}
