/*
 * Shows the user's subscription plans as cards, one per PlanBean, in a RecyclerView. The plan name
 * picks one color and one badge drawable, which tint the name and the three counters and fill the
 * badge background. The list passed to the constructor is read by both onBindViewHolder and
 * getItemCount. Each ViewHolder looks up its views once, when it is created. A status of "A" shows
 * the card as Active with a green dot, and any other status shows it as DeActive.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.PlanBean;
import com.app.findurbizness.utility.AppConstants;
import com.app.findurbizness.utility.Utility;

import java.util.ArrayList;
import java.util.Date;

public class CurrentPlanListAdapter extends RecyclerView.Adapter<CurrentPlanListAdapter.ViewHolder>
{
    public Context mContext;
    private ItemListener myListener;
    private ArrayList<PlanBean> arrayList ;

    /**
     * Keeps the context because onBindViewHolder needs it to resolve color resources. With a null
     * context the constructor returns before either field is assigned.
     */
    public CurrentPlanListAdapter(Context context, ArrayList<PlanBean> data)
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
    public CurrentPlanListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_current_plan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PlanBean bean = arrayList.get(position);
        // These defaults apply when the name matches none of the names below; for example, a plan
        // named "Bronze" keeps the default color and drawable.
        int planColor = R.color.color_default_plan;
        int planDrawable = R.drawable.ic_plan_default;

        // Every comparison ignores case, so "platinum" and "Premium" both take the platinum look.
        // "Prime" is checked separately further down and gets the ic_plan_premium drawable.
        if (bean.getPlanName().equalsIgnoreCase("PLATINUM") || bean.getPlanName().equalsIgnoreCase("PREMIUM"))
        {
            planColor = R.color.color_platinum_plan;
            planDrawable = R.drawable.ic_plan_platinium;
        } else
            if (bean.getPlanName().equalsIgnoreCase("DIAMOND")) {
                planColor = R.color.color_diamond_plan;
                planDrawable = R.drawable.ic_plan_diamond;
            }  else
                if (bean.getPlanName().equalsIgnoreCase("Gold"))
                {
                planColor = R.color.color_gold_plan;
                planDrawable = R.drawable.ic_plan_gold;
            }    else
                if (bean.getPlanName().equalsIgnoreCase("Silver"))
                {
                planColor = R.color.color_silver_plan;
                planDrawable = R.drawable.ic_plan_silver;
                }   else
                if (bean.getPlanName().equalsIgnoreCase("Prime"))
                {
                    planColor = R.color.color_prime_plan;
                    planDrawable = R.drawable.ic_plan_premium;

                }



        // ContextCompat.getColor turns the resource id into a color int; the same color is applied
        // to the name and to all three counters.
        viewHolder.txtPlanName.setTextColor(ContextCompat.getColor(mContext,planColor));
        viewHolder.txtLeadsCount.setTextColor(ContextCompat.getColor(mContext,planColor));
        viewHolder.txtDaysCount.setTextColor(ContextCompat.getColor(mContext,planColor));
        viewHolder.txtHighlightCount.setTextColor(ContextCompat.getColor(mContext,planColor));
        // The badge is set as the view's background, not as its image source.
        viewHolder.imgProfile.setBackgroundResource(planDrawable);

        viewHolder.lblDays.setText(bean.getDurationType());

        viewHolder.txtPlanName.setText(bean.getPlanName());
        viewHolder.txtPlanName1.setText("Membership");

        // Shows remaining over total; a plan with 3 leads left out of 10 reads "3/10". The
        // highlight counter on the next line follows the same pattern.
        viewHolder.txtLeadsCount.setText(bean.getLeadsRemain()+"/"+bean.getLeads());
        viewHolder.txtHighlightCount.setText(bean .getHighlightListingRemain()+"/"+bean.getHighlightListing());
        viewHolder.txtDaysCount.setText(bean.getPlanDuration());

        // Only "A", in any case, counts as active; every other status value falls to the DeActive
        // branch.
        if(bean.getStatus().equalsIgnoreCase("A"))
        {
            viewHolder.lblStatus.setText("Active");
            viewHolder.lblStatus.setTextColor(ContextCompat.getColor(mContext,R.color.status_green));
            viewHolder.imgStatus.setImageResource(R.drawable.bg_green_circle);
        }  else {
            // Both branches set the label color and the dot, because holders are recycled. Without
            // this reset, a row that was bound as active could keep its green color or dot.
            viewHolder.lblStatus.setTextColor(ContextCompat.getColor(mContext,R.color.themeLightGray));
            viewHolder.lblStatus.setText("DeActive");
            viewHolder.imgStatus.setImageDrawable(null);
        }

        // The date is parsed with filterDateFormat and shown in notificationDateFormat. A null or
        // empty activation date shows no date.
        if(bean.getPlanActivated()!=null && bean.getPlanActivated().length()>0)
        {
            Date mDate  = Utility.getDateFromDateString(AppConstants.filterDateFormat,bean.getPlanActivated());
            String formatedDate = Utility.getDateStringFromDate(AppConstants.notificationDateFormat,mDate);
            viewHolder.txtDate.setText(formatedDate);
        } else {
            // Clearing the text stops a recycled row from showing the previous plan's date.
            viewHolder.txtDate.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface ItemListener
    {
        void getClicked(PlanBean planBean);
    }


    /**
     * Caches the card's views at creation so that each bind only sets values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView txtPlanName,txtPlanName1,lblLeads,txtLeadsCount,lblDays,txtDaysCount,lblHighlight,txtHighlightCount,lblStatus,txtDate;
        private ImageView imgProfile, imgStatus,imgStar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgProfile = itemView.findViewById(R.id.imgPlan);
            imgStatus = itemView.findViewById(R.id.imgStatus);
            txtPlanName = itemView.findViewById(R.id.txtPlanName);
            txtPlanName1 = itemView.findViewById(R.id.txtPlanName1);

            lblLeads = itemView.findViewById(R.id.lblLeads);
            txtLeadsCount = itemView.findViewById(R.id.txtLeadsCount);
            lblDays = itemView.findViewById(R.id.lblDays);
            txtDaysCount = itemView.findViewById(R.id. txtDaysCount);
            lblHighlight = itemView.findViewById(R.id. lblHighlight);
            txtHighlightCount = itemView.findViewById(R.id.txtHighlightCount);
            lblStatus = itemView.findViewById(R.id.lblStatus);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgStar = itemView.findViewById(R.id.imgStar);
        }


    }

}
