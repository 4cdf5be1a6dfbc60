/*
 * Lists categories by name in a RecyclerView and passes the tapped CategoryBean to ItemListener.
 * As a SectionIndexer it builds alphabet sections from the first letter of each name. getSections
 * has to run before getPositionForSection, because it is what fills sectionPositions.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryAdapter extends RecyclerView.Adapter<MoreCategoryAdapter.MyViewHolder> implements SectionIndexer {

    public Context mContext;
    private List<CategoryBean> arrayList;
    private MoreCategoryAdapter.ItemListener myListener;
    /**
     * Filled by getSections: sectionPositions.get(k) is the list index of the first category in
     * section k.
     */
    private ArrayList<Integer> sectionPositions;

    public MoreCategoryAdapter(Context mContext, List<CategoryBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.arrayList = arrayList;
        this.mContext = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView lblCategoryName;

        public MyViewHolder(View itemView) {
            super(itemView);
            lblCategoryName = itemView.findViewById(R.id.lblCategoryName);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // No null check is made on myListener, so setListener must be called before any
                // row can be tapped.
                myListener.itemClicked(arrayList.get(getAdapterPosition()));
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_more_categories, parent, false);
        return new MoreCategoryAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreCategoryAdapter.MyViewHolder holder, int position) {
        holder.lblCategoryName.setText(arrayList.get(position).getCategoryName());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }

    @Override
    public Object[] getSections() {
        // Sections follow list order and are not sorted. For names "apple", "Bank", "art", the
        // sections are A and B with positions 0 and 1. "art" adds nothing, because A already
        // exists.
        List<String> sections = new ArrayList<String>(26);
        sectionPositions = new ArrayList<Integer>(26);
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Every category name must be non-empty, because charAt(0) is read. Upper-casing lets
            // "apple" and "Art" share one section.
            String section = String.valueOf(arrayList.get(i).getCategoryName().charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Valid only for indices in the array from the latest getSections call. Before that call,
        // sectionPositions is null.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public interface ItemListener {
        void itemClicked(CategoryBean categoryBean);
    }
}
