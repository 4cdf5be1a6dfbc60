/*
 * Shows search results, one row per SearchBean with its category name and tag name. A tap on a row
 * passes the bean at that row's current adapter position to the ItemListener.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.SearchBean;

import java.util.List;

/**
 * this class for search result list
 */
public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.ViewHolder> {


    public Context mContext;
    private ItemListener myListener;
    private List<SearchBean> arrayList;

    public SearchListAdapter(Context context, List<SearchBean> arrayList) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void searchItemClicked(SearchBean bean);
    }


    /**
     * This method initializes the listener that attached with adapter
     *
     * @param myListener reference of ItemListener
     */
    public void setListener(ItemListener myListener) {
        // The listener field is read at tap time, so setting it after rows already exist still
        // takes effect for those rows.
        this.myListener = myListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_search_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The list handed to the constructor is kept by reference. Changes the caller makes to it
        // show up here, and getItemCount measures the same list.
        SearchBean bean = arrayList.get(position);

        holder.lblCategoryName.setText(bean.getCategoryName());
        holder.lblTagName.setText(bean.getTagName());

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblCategoryName;
        private TextView lblTagName;
        private View divider;

        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);
            lblTagName = itemView.findViewById(R.id.lblTagName);
            divider = itemView.findViewById(R.id.divider);
            // The divider view is only looked up so it can be switched to a software layer.
            // Binding never touches it.
            divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            itemView.setOnClickListener(v -> {
                // A tap is ignored when the position is NO_POSITION, which happens while the row
                // is being removed or before a layout pass. Reading the bean at tap time keeps it
                // matched to the current list order.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.searchItemClicked(arrayList.get(getAdapterPosition()));
                }
            });

        }
    }
}
