/*
 * Renders membership plan cards whose colors, icon, currency, status and detail visibility come
 * from each PlanBean. Whether a card is expanded is stored in the bean's expandable flag rather
 * than in the holder, so the state survives recycling. A tap on the get icon or label passes the
 * bean to the ItemListener. A tap on the arrow, its background or anywhere else on the row flips
 * the flag and calls notifyItemChanged, and the rebind then draws the card expanded or collapsed.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.PlanBean;

import java.util.ArrayList;

public class UpgradePlanListAdapter extends RecyclerView.Adapter<UpgradePlanListAdapter.ViewHolder> {

    public Context mContext;
    private ItemListener myListener;
    private ArrayList<PlanBean> arrayList;

    public UpgradePlanListAdapter(Context context, ArrayList<PlanBean> planList) {
        if (context == null)
            return;
        this.mContext = context;
        this.arrayList = planList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_upgrade_plan_list, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        PlanBean bean = arrayList.get(position);
        // colorCode holds a color resource ID, not a color value; every use resolves it through
        // ContextCompat.getColor.
        int colorCode, imageId;

        // The plan name is matched ignoring case. "PLATINUM" and "PREMIUM" share the platinum
        // look, "Prime" uses the premium icon, and any other name, for example "Bronze", falls
        // through to the default color and icon.
        if (bean.getPlanName().equalsIgnoreCase("PLATINUM") || bean.getPlanName().equalsIgnoreCase("PREMIUM")) {
            colorCode = R.color.color_platinum_plan;
            imageId = R.drawable.ic_plan_platinium;
        } else if (bean.getPlanName().equalsIgnoreCase("DIAMOND")) {
            colorCode = R.color.color_diamond_plan;
            imageId = R.drawable.ic_plan_diamond;
        } else if (bean.getPlanName().equalsIgnoreCase("Gold")) {
            colorCode = R.color.color_gold_plan;
            imageId = R.drawable.ic_plan_gold;
        } else if (bean.getPlanName().equalsIgnoreCase("Silver")) {
            colorCode = R.color.color_silver_plan;
            imageId = R.drawable.ic_plan_silver;
        } else if (bean.getPlanName().equalsIgnoreCase("Prime")) {
            colorCode = R.color.color_prime_plan;
            imageId = R.drawable.ic_plan_premium;
        } else {
            colorCode = R.color.color_default_plan;
            imageId = R.drawable.ic_plan_default;
        }

        // The same plan color goes to the name, amount and all three count texts, so the whole
        // card reads in one color.
        holder.txtPlanName.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtPlanAmount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext, colorCode));
        holder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext, colorCode));

        holder.imgProfile.setBackgroundResource(imageId);

        // The currency label maps "dirham" to "AED" and "dollar" to "$". Any other value is shown
        // as is; for example "euro" displays "euro".
        String planType = bean.getPlanAmountType();
        if (bean.getPlanAmountType().equalsIgnoreCase("dirham"))
            planType = "AED";
        else if (bean.getPlanAmountType().equalsIgnoreCase("dollar"))
            planType = "$";
        holder.txtPlanCurrency.setText(planType);

        holder.txtPlanName.setText(bean.getPlanName());
        holder.txtPlanName1.setText("Membership");
        holder.txtPlanAmount.setText(bean.getPlanAmount());
        holder.txtLeadsCount.setText(bean.getLeads());
        holder.txtHighlightCount.setText(bean.getHighlightListing());
        holder.txtDaysCount.setText(bean.getPlanDuration());
        holder.lblDays.setText(bean.getDurationType());

        // Only "A", in either case, counts as active. Both branches set the text, the color and
        // the dot image, so a recycled row never keeps the previous plan's status.
        if (bean.getStatus().equalsIgnoreCase("A")) {
            holder.lblStatus.setText("Active");
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.status_green));
            holder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        } else {
            holder.lblStatus.setTextColor(ContextCompat.getColor(mContext, R.color.themeLightGray));
            holder.lblStatus.setText("DeActive");
            holder.imgStatus.setImageDrawable(null);
        }

        // Both branches set visibility, drawable and tint on the same views, which fully resets a
        // recycled holder. Expanded: the arrow background is tinted with the plan color and the
        // arrow is white. Collapsed: the white background has its filter cleared and the arrow
        // takes the plan color.
        if (bean.isPlanExpandable()) {

            holder.layoutLeftLabels.setVisibility(View.VISIBLE);
            holder.layoutRightLabels.setVisibility(View.VISIBLE);

            holder.imgGet.setVisibility(View.VISIBLE);
            holder.lblGet.setVisibility(View.VISIBLE);

            holder.lblGet.setVisibility(View.VISIBLE);
            holder.lblPlanDetail.setVisibility(View.VISIBLE);

            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom);

            holder.imgArrow.setColorFilter(Color.WHITE); // White Tint
            holder.imgArrowBg.setColorFilter(ContextCompat.getColor(mContext, colorCode));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, colorCode));

            // The arrow's selected state mirrors the expanded flag.
            holder.imgArrow.setSelected(true);

        } else {

            holder.layoutLeftLabels.setVisibility(View.GONE);
            holder.layoutRightLabels.setVisibility(View.GONE);

            holder.imgGet.setVisibility(View.GONE);
            holder.lblGet.setVisibility(View.GONE);

            holder.lblGet.setVisibility(View.GONE);
            holder.lblPlanDetail.setVisibility(View.GONE);

            holder.imgArrowBg.setImageResource(R.drawable.bg_get_plan_bottom_white);
            // The filter must be cleared because an earlier expanded bind on this holder tinted
            // the background.
            holder.imgArrowBg.clearColorFilter();

            holder.imgArrow.setColorFilter(ContextCompat.getColor(mContext, colorCode));
            holder.imgGet.setColorFilter(ContextCompat.getColor(mContext, colorCode));

            holder.imgArrow.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface ItemListener {
        void getClicked(PlanBean planBean);
    }

    /**
     * One click handler serves the get icon, the get label, the arrow, the arrow background and
     * the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imgProfile;
        private ImageView imgStatus;
        private ImageView imgGet;
        private ImageView imgArrowBg;
        private ImageView imgArrow;

        private TextView txtPlanName;
        private TextView txtPlanName1;
        private TextView txtPlanCurrency;
        private TextView txtPlanAmount;
        private TextView lblPlanDescription;
        private TextView lblPlanDetail;

        private TextView lblLeads;
        private TextView txtLeadsCount;
        private TextView lblDays;
        private TextView txtDaysCount;
        private TextView lblHighlight;
        private TextView txtHighlightCount;
        private TextView lblStatus;

        private TextView lblGet;

        private LinearLayout layoutLeftLabels;
        private LinearLayout layoutRightLabels;

        private ImageView imgStar;

        public ViewHolder(View v) {
            super(v);
            imgProfile = v.findViewById(R.id.imgPlan);
            imgStatus = v.findViewById(R.id.imgStatus);
            imgGet = v.findViewById(R.id.imgGet);
            imgArrowBg = v.findViewById(R.id.imgArrowBg);
            imgArrow = v.findViewById(R.id.imgArrow);

            txtPlanName = v.findViewById(R.id.txtPlanName);
            txtPlanName1 = v.findViewById(R.id.txtPlanName1);
            txtPlanCurrency = v.findViewById(R.id.txtPlanCurrency);
            txtPlanAmount = v.findViewById(R.id.txtPlanAmount);
            lblPlanDescription = v.findViewById(R.id.lblPlanDescription);
            lblPlanDetail = v.findViewById(R.id.lblPlanDetail);
            lblLeads = v.findViewById(R.id.lblLeads);
            txtLeadsCount = v.findViewById(R.id.txtLeadsCount);
            lblDays = v.findViewById(R.id.lblDays);
            txtDaysCount = v.findViewById(R.id.txtDaysCount);
            lblHighlight = v.findViewById(R.id.lblHighlight);
            txtHighlightCount = v.findViewById(R.id.txtHighlightCount);
            lblStatus = v.findViewById(R.id.lblStatus);
            lblGet = v.findViewById(R.id.lblGet);

            layoutLeftLabels = v.findViewById(R.id.layoutLeftLabels);
            layoutRightLabels = v.findViewById(R.id.layoutRightLabels);

            imgStar = v.findViewById(R.id.imgStar);

            imgGet.setOnClickListener(this);
            lblGet.setOnClickListener(this);
            imgArrowBg.setOnClickListener(this);
            imgArrow.setOnClickListener(this);
            // The row itself listens too, so a tap outside the four inner views reaches the
            // default case and toggles expansion.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // While the adapter has a pending update the position is NO_POSITION, and the tap is
            // ignored rather than indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            PlanBean bean = arrayList.get(getAdapterPosition());

            // Get clicks call myListener directly, so setListener must have been called before the
            // user can tap them. Every other id toggles expansion in the same way.
            switch (view.getId()) {

                case R.id.imgGet:

                    myListener.getClicked(bean);

                    break;

                case R.id.lblGet:

                    myListener.getClicked(bean);

                    break;

                case R.id.imgArrow:

                    // The flag is flipped first, so the rebind that notifyItemChanged triggers for
                    // this single row already sees the new state.
                    bean.setPlanExpandable(!bean.isPlanExpandable());

                    notifyItemChanged(getAdapterPosition());

                    break;

                case R.id.imgArrowBg:

                    bean.setPlanExpandable(!bean.isPlanExpandable());

                    notifyItemChanged(getAdapterPosition());

                    break;

                default:

                    bean.setPlanExpandable(!bean.isPlanExpandable());

                    notifyItemChanged(getAdapterPosition());

                    break;
            }
        }
    }
}
