/*
 * Inflates notification rows from cell_notification_list into a RecyclerView. Each holder looks up
 * a title and a time label.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.NotificationBean;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    public Context mContext;
    private ArrayList<NotificationBean> arrayList;


    public NotificationListAdapter(Context mContext, ArrayList<NotificationBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, and with attach set to false so the RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return 30;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView lblTitle, lblTime;

        public ViewHolder(View itemView) {
            super(itemView);

            lblTitle = itemView.findViewById(R.id.lblTitle);
            lblTime = itemView.findViewById(R.id.lblTime);

        }
    }
}
