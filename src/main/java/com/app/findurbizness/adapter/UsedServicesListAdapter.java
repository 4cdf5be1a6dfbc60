/*
 * Shows a paged list of used services, in which a trailing placeholder row stands for "loading".
 * getItemViewType treats any bean whose id equals the str_loading string as that row and gives it
 * an empty LoadHolder. When the last position is bound, onBindViewHolder asks the
 * OnLoadMoreListener for more data. The isLoading flag blocks repeat requests until
 * notifyDataChanged clears it, and setMoreDataAvailable(false) stops paging. Data rows show a name
 * and an icon, and a right-edge swipe reveals add-review controls that report the bean and its
 * position to the ItemListener.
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

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.MyServiceBean;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.Validations;
import com.daimajia.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UsedServicesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<MyServiceBean> myServiceBeans;
    /**
     * Paging starts switched on; it is set before the context check, so it is true even when the
     * context is null.
     */
    private boolean isMoreDataAvailable;
    private boolean isLoading = false;
    /**
     * Shared by all rows: set when any row starts opening its swipe, and cleared on a release with
     * no velocity.
     */
    private boolean isOpenSwipeButton = false;
    private int width;
    private int height;

    public final int TYPE_DATA = 0;
    public final int TYPE_LOAD = 1;

    public UsedServicesListAdapter(Context context, ArrayList<MyServiceBean> myServiceBeans) {

        isMoreDataAvailable = true;

        if (context == null)
            return;

        this.mContext = context;
        this.myServiceBeans = myServiceBeans;

        // Both sizes read the same dimension, so icons are resized into a square.
        width = (int) context.getResources().getDimension(R.dimen.small_image_hw);
        height = (int) context.getResources().getDimension(R.dimen.small_image_hw);
    }

    @Override
    public int getItemViewType(int position) {

        // The comparison runs on the bean's id, so every bean needs a non-null id.
        if (!myServiceBeans.get(position).getId().equals(mContext.getString(R.string.str_loading)))
            return TYPE_DATA;

        return TYPE_LOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        if (viewType == TYPE_DATA) {
            View view = inflater.inflate(R.layout.cell_used_service_list, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.cell_load, parent, false);
            viewHolder = new LoadHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // With 10 items, binding position 9 fires onLoadMore once; isLoading then holds off
        // further calls even as position 9 is rebound, until notifyDataChanged runs.
        if (i >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {

            isLoading = true;

            loadMoreListener.onLoadMore();
        }

        if (getItemViewType(i) == TYPE_DATA) {

            MyServiceBean bean = myServiceBeans.get(i);
            AppDebugLog.print("");

            ViewHolder holder = (ViewHolder) viewHolder;

            holder.lblName.setText(bean.getSubCateName());

            // When an icon URL is present it loads with a placeholder shown during the load and on
            // error, resized and centered inside. With no URL the placeholder drawable is loaded
            // at the same size, so a recycled row never keeps the previous icon.
            if (!Validations.isStringEmpty(bean.getImageIcone())) {

                Picasso.get().load(bean.getImageIcone())
                        .placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_place_holder).resize(width, height)
                        .centerInside()
                        .into(holder.imgService);

            } else {

                Picasso.get().load(R.drawable.ic_place_holder)
                        .resize(width, height)
                        .centerCrop(Gravity.CENTER)
                        .into(holder.imgService);
            }
        }
    }

    @Override
    public int getItemCount() {
        return myServiceBeans.size();
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

    /**
     * Refreshes the list and re-arms paging. A caller that uses plain notifyDataSetChanged leaves
     * isLoading true, and no further load-more request is made.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView lblName;
        private ImageView imgService;
        private SwipeLayout swipeLayout;
        private LinearLayout layoutAddReview;
        private ImageView btnAddReview;
        private TextView lblAddReview;

        public ViewHolder(View v) {
            super(v);

            lblName = v.findViewById(R.id.lblName);
            imgService = v.findViewById(R.id.imgService);

            swipeLayout = v.findViewById(R.id.swipeLayout);
            // LayDown keeps the review panel fixed under the row while the surface slides left to
            // uncover it from the right edge.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, v.findViewById(R.id.layoutAddReview));

            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                }

                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {

                    // isOpenSwipeButton belongs to the adapter and is shared by every row. It
                    // records that a swipe started, and a release with zero velocity resets it.
                    isOpenSwipeButton = true;
                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {
                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float xVelocity, float yVelocity) {

                    if (xVelocity == 0 && yVelocity == 0)
                        isOpenSwipeButton = false;
                }
            });

            layoutAddReview = v.findViewById(R.id.layoutAddReview);
            btnAddReview = v.findViewById(R.id.btnAddReview);
            lblAddReview = v.findViewById(R.id.lblAddReview);

            btnAddReview.setOnClickListener(this);
            lblAddReview.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Clicks are dropped until a listener is set, and while the position is pending.
            if (myListener == null)
                return;

            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            final MyServiceBean bean = myServiceBeans.get(getAdapterPosition());

            switch (view.getId()) {

                // The review button and its label share one action, which passes the bean and its
                // current adapter position.
                case R.id.btnAddReview:
                case R.id.lblAddReview:

                    myListener.addReviewRequest(bean, getAdapterPosition());

                    break;

                default:

                    if (isOpenSwipeButton) {

                    } else {

                    }

                    break;
            }
        }
    }

    /**
     * The loading row has nothing to bind; onBindViewHolder skips views that are not TYPE_DATA.
     */
    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View view) {
            super(view);
        }
    }

    public interface ItemListener {

        void addReviewRequest(MyServiceBean bean, int position);
    }

    /**
     * While no listener is set, reaching the end of the list requests nothing and isLoading stays
     * false.
     */
    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
