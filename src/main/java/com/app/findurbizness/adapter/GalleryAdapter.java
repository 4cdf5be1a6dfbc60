/*
 * Shows vendor photos in a RecyclerView, each one loaded by Picasso from its VendorPhotoBean's
 * URL, with a placeholder shown while loading and on error. A tap on an image passes the bean and
 * its current adapter position to the listener from setListener, if one is set.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.VendorPhotoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder>
{
	public Context mContext;
	private List<VendorPhotoBean> arrayList;
	private ItemListener myListener;

	public GalleryAdapter(Context mContext, List<VendorPhotoBean> data) {

		if (mContext == null) {
			return;
		}

		this.arrayList = data;
		this.mContext = mContext;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_gallery, viewGroup, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {

		VendorPhotoBean imageBean = arrayList.get(position);

		// fit() scales the image to the ImageView's measured size, so Picasso defers the request
		// until the view has been laid out.
		Picasso.get().load(imageBean.getPhotoUrl())
				.placeholder(R.drawable.ic_place_holder)
				.error(R.drawable.ic_place_holder)
				.fit()
				.into(myViewHolder.imageView);
	}

	@Override
	public int getItemCount() {
		return arrayList.size();
	}

	public void setListener(ItemListener listener) {
		this.myListener = listener;
	}

	public interface ItemListener {
		void itemClicked(VendorPhotoBean imageBean, int position);
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;

		public MyViewHolder(View v) {
			super(v);
			imageView = v.findViewById(R.id.imageView);

			// The click listener is attached once per holder and reads the position only at tap
			// time, so it stays correct after the holder is rebound to another item.
			imageView.setOnClickListener(view -> {
				// Taps are ignored when no listener is set, or when the holder's position is
				// NO_POSITION, as during a pending data change.
				if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
					myListener.itemClicked(arrayList.get(getAdapterPosition()), getAdapterPosition());
				}
			});
		}
	}
}
