/*
 * Shows GalleryBean images as grid cells. A cell displays an overlay layer while its bean is
 * marked selected. Images with an id load from their photo URL, and images without one load from
 * their cropped local URI, both through Picasso with a placeholder. Tapping anywhere on a cell
 * goes through ViewHolder.onClick, which sends the position and bean to the listener.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.GalleryBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.ViewHolder>
{
    public Context mContext;
    private ItemListener myListener;
    private ArrayList<GalleryBean> arrayList ;


    public GalleryGridAdapter(Context context, ArrayList<GalleryBean> data)
    {
        if(context==null){
            return;
        }

        this.mContext = context;
        this.arrayList = data;
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }


    @Override
    public GalleryGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_gallery_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vHolder, int position) {

        GalleryBean bean = arrayList.get(position);

        // Visibility is set on both branches because recycled cells would otherwise keep the
        // overlay from an earlier item. GONE also removes the overlay from layout.
        if(bean.isImageSelected())
        {
            vHolder.imgLayer.setVisibility(View.VISIBLE);
        }  else
            {
                vHolder.imgLayer.setVisibility(View.GONE);
        }

        // Saved images load from their URL, newly picked ones from the cropped local URI
        if(bean.getId()!=null && bean.getId().length()>0)
        {
            Picasso.get().load(bean.getPhotoUrl())
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_place_holder)
                    .fit()
                    .into(vHolder.imageView);
        }  else {
            Picasso.get().load(bean.getCropImageUri())
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_place_holder)
                    .fit()
                    .into(vHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    public interface ItemListener {
        void onImageClicked(int position, GalleryBean imageBean);
    }


    /**
     * The holder implements OnClickListener itself, so one listener object serves the whole cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView imageView,imgLayer;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            imgLayer = itemView.findViewById(R.id.imgLayer);


            // The whole cell view is clickable, not only the image.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // NO_POSITION is skipped so that the list is never indexed with -1 while the data is
            // changing.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                GalleryBean imageBean = arrayList.get(getAdapterPosition());
                // The position is passed first and the bean second, in the order the ItemListener
                // interface declares.
                myListener.onImageClicked(getAdapterPosition(), imageBean);
            }
        }
    }



}
