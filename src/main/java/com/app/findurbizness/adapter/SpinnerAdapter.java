/*
 * Supplies string labels to a spinner-style AdapterView, reusing row views through a CellHolder
 * kept in each view's tag. The three-argument constructor chooses between the select-service row
 * layout and the default one, and the two-argument constructor always uses the default. On the
 * default layout, position 0 gets themeBlack text. On the select-service layout, position 0 gets
 * colorAccent like every other position.
 */
package com.app.findurbizness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.findurbizness.R;
import com.app.findurbizness.utility.AppDebugLog;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    List<String> sppinerOptions;
    LayoutInflater inflter;
    private boolean isLightColor = false;
    private boolean isFromSelectService = false;

    public SpinnerAdapter(Context modContext, ArrayList<String> sppinerOptions, boolean isFromSelectService) {
        this.context = modContext;
        this.sppinerOptions = sppinerOptions;
        inflter = (LayoutInflater.from(context));
        this.isFromSelectService = isFromSelectService;
    }

    public SpinnerAdapter(Context modContext, List<String> sppinerOptions) {
        this.context = modContext;
        this.sppinerOptions = sppinerOptions;
        inflter = (LayoutInflater.from(context));
    }


    @Override
    public int getCount() {
        // Count and items come straight from the list passed to the constructor, which is kept by
        // reference rather than copied.
        return sppinerOptions.size();
    }

    @Override
    public Object getItem(int i) {
        return sppinerOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, whatever its position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CellHolder cellHolder;
        // A view is inflated only when none is offered for reuse. Its child views are found once
        // and stored in the tag, and a reused view gets its holder back from the tag. The layout
        // choice is fixed per adapter, so a reused view always has the layout this adapter
        // inflates.
        if (view == null) {
            cellHolder = new CellHolder();
            if (isFromSelectService)
                view = inflter.inflate(R.layout.cell_service_spinner_label, viewGroup, false);
            else
                view = inflter.inflate(R.layout.cell_spinner_label, viewGroup, false);
            cellHolder.lbl = view.findViewById(R.id.lbl);
            cellHolder.relativeLayout = view.findViewById(R.id.relativeLayout);
            view.setTag(cellHolder);
        } else {
            cellHolder = (CellHolder) view.getTag();
        }
        // The text color is set on every call, not only at inflation, because a reused view may
        // have shown another position. Without this, a view moved away from row 0 would keep row
        // 0's color.
        if (i == 0) {
            if (isFromSelectService)
                cellHolder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            else
                cellHolder.lbl.setTextColor(ContextCompat.getColor(context, R.color.themeBlack));

        } else {
            cellHolder.lbl.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // An index outside the list is logged, and the label keeps whatever text the reused view
        // already had.
        try {
            cellHolder.lbl.setText(sppinerOptions.get(i));
        } catch (IndexOutOfBoundsException e) {
            AppDebugLog.print("IndexOutOfBoundsException in spinner adapter :" + e.getMessage());
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    private class CellHolder {
        private TextView lbl;
        private RelativeLayout relativeLayout;

    }
}
