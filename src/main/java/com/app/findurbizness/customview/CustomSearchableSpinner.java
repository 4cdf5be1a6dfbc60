package com.app.findurbizness.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A spinner that, instead of its drop-down, opens a dialog with a search box above the adapter's
 * items. Picking an item selects its position in the adapter, so the OnItemSelectedListener fires
 * as for a plain spinner.
 */
public class CustomSearchableSpinner extends Spinner {

    private String title;

    public CustomSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the title of the search dialog
     *
     * @param title the dialog title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean performClick() {
        // A disabled spinner (e.g. a profile in view mode) opens nothing.
        if (!isEnabled()) {
            return false;
        }
        showSearchDialog();
        return true;
    }

    // Search dialog: an EditText filtering a ListView of the adapter's item texts
    private void showSearchDialog() {
        final List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(String.valueOf(adapter.getItem(i)));
            }
        }
        // Adapter positions of the rows now shown, parallel to the list's texts.
        final List<Integer> positions = new ArrayList<>();
        final List<String> shownItems = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, shownItems);
        filterItems(items, "", positions, shownItems);

        EditText txtSearch = new EditText(getContext());
        txtSearch.setSingleLine(true);
        ListView listView = new ListView(getContext());
        listView.setAdapter(listAdapter);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(txtSearch);
        layout.addView(listView);

        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterItems(items, s.toString(), positions, shownItems);
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            setSelection(positions.get(position));
            dialog.dismiss();
        });
        dialog.show();
    }

    // Keeps the items containing the query (ignoring case) together with their adapter positions
    private void filterItems(List<String> items, String query, List<Integer> positions, List<String> shownItems) {
        positions.clear();
        shownItems.clear();
        String lowerQuery = query.trim().toLowerCase(Locale.getDefault());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                positions.add(i);
                shownItems.add(items.get(i));
            }
        }
    }
}
