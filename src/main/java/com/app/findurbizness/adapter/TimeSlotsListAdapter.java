/*
 * Shows a vendor's working hours, one row per VendorWorkingHoursBean, with the day and either its
 * hour range or the word Closed. Rows are display-only; no click handling is set up.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.VendorWorkingHoursBean;

import java.util.List;

public class TimeSlotsListAdapter extends RecyclerView.Adapter<TimeSlotsListAdapter.ViewHolder> {


    public Context mContext;
    private List<VendorWorkingHoursBean> arrayList;

    /**
     * The list is stored by reference and read by index during binding, so its size is what
     * getItemCount reports.
     */
    public TimeSlotsListAdapter(Context context, List<VendorWorkingHoursBean> arrayList) {
        if (context == null) {
            return;
        }
        mContext = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_time_slots_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        VendorWorkingHoursBean bean = arrayList.get(position);

        holder.lblDay.setText(bean.getDay());

        // A status of A, compared ignoring case, shows the from and to hours joined by a dash:
        // from 10:00 and to 19:00 give 10:00 - 19:00. Any other status shows Closed. Both branches
        // set the text, so a recycled row never keeps an old range.
        if (bean.getStatus().equalsIgnoreCase("A")) {
            holder.lblTimeSlot.setText(bean.getFromHours() + " - " + bean.getToHours());
        } else {
            holder.lblTimeSlot.setText("Closed");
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

        private TextView lblTimeSlot;
        private TextView lblDay;
        /**
         * This parameterized constructor holds ui items.
         *
         * @param itemView Reference of View
         */
        public ViewHolder(View itemView) {
            super(itemView);

            lblTimeSlot = itemView.findViewById(R.id.lblTimeSlot);
            lblDay = itemView.findViewById(R.id.lblDay);

        }
    }
}
