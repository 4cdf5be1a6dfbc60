/*
 * Shows a checkable list of SpinnerBean options and mirrors each tick into the owning
 * AddBusinessFragment. The isSubCategory flag given at construction decides which fragment list
 * receives the ticks: selectedSubCategoryList when true, selectedTagList when false. Binding reads
 * each bean's isSelected flag. A click writes the checkbox state back to that flag before updating
 * the fragment list, so the row and the list stay in step.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.SpinnerBean;
import com.app.findurbizness.fragment.AddBusinessFragment;
import com.app.findurbizness.utility.AppDebugLog;

import java.util.List;

/**
 * this class for type of services list in business profile
 */
public class TypeOfServiceListAdapter extends RecyclerView.Adapter<TypeOfServiceListAdapter.ViewHolder> {


    private ItemListener myListener;
    public Context mContext;
    private List<SpinnerBean> arrayList;
    /**
     * Fixed for the adapter's lifetime, so one instance only edits one of the fragment's two
     * selection lists.
     */
    private boolean isSubCategory;
    /**
     * The fragment whose public selection lists this adapter edits directly. It must be non-null
     * by the time any checkbox is clicked.
     */
    private AddBusinessFragment addBusinessFragment;

    public TypeOfServiceListAdapter(Context context, List<SpinnerBean> arrayList,
                                    AddBusinessFragment addBusinessFragment,
                                    boolean isSubCategory) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
        this.addBusinessFragment = addBusinessFragment;
        this.isSubCategory = isSubCategory;
    }

    /**
     * This interface gives interface to fragment/adapter to perform action
     */
    public interface ItemListener {
        void serviceItemClicked();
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_type_of_service_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SpinnerBean bean = arrayList.get(position);

        holder.checkBox.setText(bean.getValue());
        // The checked state is set in both branches because a recycled checkbox otherwise keeps
        // the state of the row it last showed.
        if (bean.isSelected()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * This class holds ui items
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox checkBox;

        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.checkBox);


            // The listener is on the checkbox, so by the time onClick runs, isChecked already
            // reflects the toggle this tap made.
            checkBox.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {


            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                CheckBox cb = (CheckBox) v;
                // Selection is tracked in the fragment's lists, and the bean's isSelected flag
                // follows it so that a rebound row shows the same state.
                SpinnerBean spinnerBean = arrayList.get(getAdapterPosition());
                spinnerBean.setSelected(cb.isChecked());

                // On check, the bean is added only if the list does not already contain it, so
                // repeated checks leave a single entry. Both contains and remove compare using
                // SpinnerBean's equals.
                if (cb.isChecked()) {
                    AppDebugLog.print("checkbox checked : " + cb.isChecked());
                    if (isSubCategory) {
                        if (!addBusinessFragment.selectedSubCategoryList.contains(spinnerBean)) {
                            addBusinessFragment.selectedSubCategoryList.add(spinnerBean);
                        }

                    } else {
                        if (!addBusinessFragment.selectedTagList.contains(spinnerBean)) {
                            addBusinessFragment.selectedTagList.add(spinnerBean);
                        }

                    }

                } else {
                    // On uncheck, the bean is removed from the matching list when present, and
                    // nothing happens when it is absent.
                    if (isSubCategory) {
                        if ((addBusinessFragment.selectedSubCategoryList.contains(spinnerBean))) {
                            addBusinessFragment.selectedSubCategoryList.remove(spinnerBean);
                        }

                    } else {
                        if ((addBusinessFragment.selectedTagList.contains(spinnerBean))) {
                            addBusinessFragment.selectedTagList.remove(spinnerBean);
                        }

                    }
                }


            }

        }
    }
}
