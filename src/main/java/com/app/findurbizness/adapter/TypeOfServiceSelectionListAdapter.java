/*
 * Shows a list of question sections, each with a heading and one check box per answer, and keeps
 * the user's choices in the answer beans themselves. Each bind clears the row's check-box
 * container and rebuilds it from the section's answers. Every box carries its bean as a tag, and a
 * click copies the box's new checked state into that bean's selected flag. Because the beans hold
 * the state, a recycled row shows the right ticks when it is rebound.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.AddServiceBean;
import com.app.findurbizness.bean.QuestionAnswerBean;
import com.app.findurbizness.utility.AppDebugLog;
import com.app.findurbizness.utility.Utility;

import java.util.List;

public class TypeOfServiceSelectionListAdapter extends RecyclerView.Adapter<TypeOfServiceSelectionListAdapter.ViewHolder> {

    public Context mContext;
    private ItemListener myListener;
    private List<AddServiceBean> arrayList;
    private int padding;

    public TypeOfServiceSelectionListAdapter(Context context, List<AddServiceBean> addServiceBeans) {
        if (context == null)
            return;
        this.mContext = context;
        this.arrayList = addServiceBeans;

        // Fifteen dp are turned into pixels once here and used on all four sides of every check
        // box.
        padding = Utility.convertDpToPixels(15, context);
    }

    public void setListener(ItemListener listener) {
        this.myListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_type_of_sub_service_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.lblSection.setText(arrayList.get(position).getQuestionName());

        AppDebugLog.print("service List size : " + arrayList.get(position).getQuestionAnswer().size());

        // The container takes its drawable state from its parent row.
        holder.layoutCheckBoxes.setDuplicateParentStateEnabled(true);

        // A recycled holder still carries the check boxes of its previous item
        holder.layoutCheckBoxes.removeAllViews();

        // One new CheckBox per answer, added in answer order, so a section with three answers ends
        // with three children whose index i matches answer i.
        for (int i = 0; i < arrayList.get(position).getQuestionAnswer().size(); i++) {

            final QuestionAnswerBean bean = arrayList.get(position).getQuestionAnswer().get(i);

            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setTextAppearance(mContext, R.style.CheckBoxStyle);
            checkBox.setText(bean.getQuestionAnswer());
            // The bean rides on the view as its tag, so the click listener reads the bean from the
            // clicked view.
            checkBox.setTag(bean);
            checkBox.setPadding(padding, padding, padding, padding);

            holder.layoutCheckBoxes.addView(checkBox);

            // By the time onClick runs the box has already toggled, so isChecked gives the new
            // state and the bean's flag follows it.
            checkBox.setOnClickListener(v -> {

                QuestionAnswerBean selectedBean = (QuestionAnswerBean) v.getTag();

                AppDebugLog.print("checkbox child : " + selectedBean.getQuestionAnswer());

                AppDebugLog.print("answer selected : " + selectedBean.isSelected());

                if (checkBox.isChecked()) {
                    selectedBean.setSelected(true);
                } else {
                    selectedBean.setSelected(false);
                }
            });

            // The checked state is set after the click listener is attached, and setChecked does
            // not fire an OnClickListener, so restoring state here writes nothing back to the
            // bean.
            if (bean.isSelected()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public interface ItemListener {
        void serviceItemClicked();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView lblSection;
        private LinearLayout layoutCheckBoxes;

        public ViewHolder(final View v) {
            super(v);

            lblSection = v.findViewById(R.id.lblSection);
            layoutCheckBoxes = v.findViewById(R.id.layoutCheckBoxes);

            // A click on the container gives each child a new click listener that writes into
            // answer i of the row's section. This depends on child i matching answer i, which
            // holds because onBindViewHolder adds the boxes in answer order.
            layoutCheckBoxes.setOnClickListener(v1 -> {

                int position = getAdapterPosition();
                AddServiceBean addServiceBean = arrayList.get(position);

                for (int i = 0; i < layoutCheckBoxes.getChildCount(); i++) {

                    QuestionAnswerBean bean = addServiceBean.getQuestionAnswer().get(i);

                    layoutCheckBoxes.getChildAt(i).setOnClickListener(v2 -> {

                        AppDebugLog.print("checkbox child : " + bean.getQuestionAnswer());
                        bean.setSelected(((CheckBox) v2).isChecked());
                    });
                }
            });
        }


    }

}
