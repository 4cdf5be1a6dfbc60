/*
 * Drives an ExpandableListView in which each group is a vendor question and its children are that
 * question's answers. Group and child views are inflated only when there is no convertView to
 * reuse, then filled from questionList. Ids are plain positions, and hasStableIds reports false.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.findurbizness.R;
import com.app.findurbizness.bean.VendorAnsBean;
import com.app.findurbizness.bean.VendorQuesBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, and the constructor replaces it with the caller's list, which is
     * used as given.
     */
    private List<VendorQuesBean> questionList = new ArrayList<>();

    public QuestionListAdapter(Context mContext, List<VendorQuesBean> questionList) {
        if (mContext == null) {
            return;
        }
        this.mContext = mContext;
        this.questionList = questionList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are read straight from the question's answer list, so a question's
        // getAnswerList must never be null. An empty list means the group has no children.
        return questionList.get(groupPosition).getAnswerList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within a group, so the same id recurs across groups. That
        // is acceptable because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VendorAnsBean answerBean = (VendorAnsBean) getChild(groupPosition, childPosition);
        String name = answerBean.getQuestionAnswer();
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout params from XML are not applied.
            // Recycled convertViews skip this step and are only refilled.
            convertView = infalInflater.inflate(R.layout.cell_child_questions_list, null);
        }
        TextView lblChild = convertView.findViewById(R.id.lblChild);
        // Each answer is shown prefixed with "- ".
        lblChild.setText("- " + name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return questionList.get(groupPosition).getAnswerList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questionList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return questionList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VendorQuesBean groupBean = (VendorQuesBean) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.cell_group_questions_list, null);
        }
        TextView lblGroup = convertView.findViewById(R.id.lblGroup);
        ImageView btnPlusMinus = convertView.findViewById(R.id.btnPlusMinus);
        lblGroup.setText(groupBean.getQuestionName());
        // The icon is set on every call, since a reused convertView may still show the other
        // state. Expanded groups show the minus icon, collapsed groups the add icon.
        if (isExpanded) {
            btnPlusMinus.setImageResource(R.drawable.ic_drawer_minus);
        } else {
            btnPlusMinus.setImageResource(R.drawable.ic_drawer_add);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
