/*
 * Shows the vendor's listed businesses as a paged RecyclerView list. Each row has an icon loaded
 * with Picasso, a highlight toggle, an edit button and a swipe-out delete panel. Paging works as
 * in the leads list: binding the last row calls OnLoadMoreListener once, and notifyDataChanged
 * re-arms it. Beans whose id equals the str_loading string become a loading footer. Taps go to
 * ItemListener, and a plain row tap is ignored while any swipe menu is open.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.MyServiceBean;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.Validations;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListedServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private ArrayList<MyServiceBean> arrayList;
    private ItemListener myListener;
    private boolean isOpenSwipeButton = false;
    public final int TYPE_DATA = 0, TYPE_LOAD = 1;
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoading = false, isMoreDataAvailable = true;

    /**
     * Icon size in pixels, read once from small_image_hw. getDimension returns a float, which the
     * cast truncates. Both values come from the same dimension, so the target is square.
     */
    private int width, height;

    public ListedServicesListAdapter(Context mContext, ArrayList<MyServiceBean> arrayList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.arrayList = arrayList;
        width = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) mContext.getResources().getDimension(R.dimen.small_image_hw);
    }

    @Override
    public int getItemViewType(int position) {
        if (!arrayList.get(position).getId().equals(mContext.getString(R.string.str_loading))) {
            return TYPE_DATA;
        }
        return TYPE_LOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_DATA) {
            viewHolder = new ViewHolder(inflater.inflate(R.layout.cell_listed_service_list, parent, false));
        } else {
            viewHolder = new ListedServicesListAdapter.LoadHolder(inflater.inflate(R.layout.cell_load, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding the last position asks for the next page. This happens only once until
        // notifyDataChanged resets isLoading, and never after setMoreDataAvailable(false).
        if ((position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading)) {
            if (loadMoreListener != null) {
                isLoading = true;
                loadMoreListener.onLoadMore();
            }
        }

        if (getItemViewType(position) == TYPE_DATA) {
            MyServiceBean bean = arrayList.get(position);

            // Logs the vendor id on every bind of a data row.
            AppDebugLog.print("vendorId : " + bean.getVendorId());

            // A name that Validations.isStringEmpty treats as empty shows "N/A". Both branches set
            // the text, so a recycled row never keeps the old name.
            if (!Validations.isStringEmpty(bean.getBusinessName())) {
                ((ViewHolder) holder).lblName.setText(bean.getBusinessName());
            } else {
                ((ViewHolder) holder).lblName.setText("N/A");
            }

            if (!Validations.isStringEmpty(bean.getImageIcone())) {
                // A remote icon is resized to the square and center-inside scaled, so the whole
                // image stays visible. The placeholder shows while it loads and if it fails.
                Picasso.get().load(bean.getImageIcone()).placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_place_holder).resize(width, height)
                        .centerInside().into(((ViewHolder) holder).imgService);
            } else {
                // With no icon URL, the placeholder itself is loaded through Picasso and
                // center-cropped. Because Picasso's into() replaces any request pending on that
                // ImageView, a recycled row cannot later show the previous business's image.
                Picasso.get().load(R.drawable.ic_place_holder).resize(width, height)
                        .centerCrop(Gravity.CENTER).into(((ViewHolder) holder).imgService);
            }

            // A plan status of "PAID", in any case, marks btnHighlight selected; anything else
            // clears it. getPlanStatus must not return null.
            if (bean.getPlanStatus().equalsIgnoreCase("PAID")) {
                ((ViewHolder) holder).btnHighlight.setSelected(true);
            } else {
                ((ViewHolder) holder).btnHighlight.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public void setListener(ItemListener myListener) {
        this.myListener = myListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SwipeLayout swipeLayout;
        private ImageView imgService;
        private TextView lblDelete, lblName;
        private LinearLayout layoutDelete;
        private ImageView btnDelete, btnEditBusiness, btnHighlight;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);

            imgService = itemView.findViewById(R.id.imgService);
            btnHighlight = itemView.findViewById(R.id.btnHighlight);
            btnEditBusiness = itemView.findViewById(R.id.btnEditBusiness);
            lblName = itemView.findViewById(R.id.lblName);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            lblDelete = itemView.findViewById(R.id.lblDelete);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);

            // In LayDown mode, layoutDelete stays fixed under the row while the top layer slides
            // off. Dragging from the right edge reveals it.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.layoutDelete));

            // isOpenSwipeButton belongs to the adapter, so every row shares it. It is set when
            // any row starts opening. It is cleared when a row closes, or when a drag is released
            // with zero velocity on both axes.
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    isOpenSwipeButton = true;
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    isOpenSwipeButton = false;
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {
                    if (v == 0 && v1 == 0) {
                        isOpenSwipeButton = false;
                    }
                }
            });

            btnDelete.setOnClickListener(this);
            lblDelete.setOnClickListener(this);
            btnHighlight.setOnClickListener(this);
            btnEditBusiness.setOnClickListener(this);

            // The whole row is also clickable. Its id matches none of the buttons, so it falls to
            // the last branch of onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped when no listener is set or the holder has no adapter position. The
            // bean comes from the current position.
            if (myListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                final MyServiceBean bean = arrayList.get(getAdapterPosition());
                // Delete, highlight and edit act even while a swipe menu is open. Only the plain
                // row tap checks isOpenSwipeButton.
                if (view.getId() == R.id.btnDelete || view.getId() == R.id.lblDelete) {
                    myListener.sendDeleteRequest(bean, getAdapterPosition());
                } else if (view.getId() == R.id.btnHighlight) {
                    myListener.sendHighlightRequest(bean, getAdapterPosition());
                } else if (view.getId() == R.id.btnEditBusiness) {
                    myListener.editBusiness(bean);
                } else {
                    // A row tap opens the business only when no row's swipe menu is open.
                    if (!isOpenSwipeButton) {
                        myListener.openBusiness(bean);
                    }
                }
            }
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {

        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Use this after appending a page: it refreshes the list and clears isLoading, so the next
     * end-of-list bind can load again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Receives the row actions. Delete and highlight also get the row's current adapter position.
     */
    public interface ItemListener {
        void openBusiness(MyServiceBean bean);

        void editBusiness(MyServiceBean bean);

        void sendDeleteRequest(MyServiceBean bean, int position);

        void sendHighlightRequest(MyServiceBean bean, int position);
    }

}
