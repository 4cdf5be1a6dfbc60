/*
 * Shows vendor videos as YouTube thumbnail images and reports taps on a row. Each bind extracts
 * the video id from the bean's URL and formats it into the AppConstants.YOUTUBE_URL template.
 * Picasso then loads that address into the image view, fitted to its size, with a placeholder
 * shown while loading and on error. A tap on the row passes that row's bean to the ItemListener,
 * if one is set.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.VendorVideoBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.YouTubeHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private List<VendorVideoBean> list;
    public Context mContext;
    private ItemListener myListener;

    public VideoAdapter(Context mContext, List<VendorVideoBean> list) {
        if (mContext == null)
            return;

        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final VendorVideoBean bean = list.get(position);

        // A new helper is created on every bind; it only extracts the id from the video URL.
        YouTubeHelper helper = new YouTubeHelper();
        String id = helper.extractVideoIdFromUrl(bean.getVideoUrl());
        // String.format places the extracted id into the template's format specifier.
        String url = String.format(AppConstants.YOUTUBE_URL, id);
        Picasso.get().load(url)
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.ic_place_holder)
                .fit()
                .into(holder.iv);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private ImageView btnPlay;

        public MyViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.imageView);
            btnPlay = view.findViewById(R.id.btnPlay);

            view.setOnClickListener(v -> {
                // The tap is ignored when no listener is set or the position is pending, so it
                // never indexes the list with NO_POSITION.
                if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    myListener.itemClicked(list.get(getAdapterPosition()));
                }
            });
        }
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public interface ItemListener {
        void itemClicked(VendorVideoBean bean);
    }
}
