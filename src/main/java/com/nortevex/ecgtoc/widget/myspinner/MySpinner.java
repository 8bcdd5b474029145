/*
 * TextView used as a drop-down: it shows the name of the selected product type, and a tap opens a
 * ListPopupWindow of every name. The selection lives in the beans' own selected flags, which
 * select() rewrites so that only one is set. A pick from the list updates the text and flags
 * before the listener hears the position.
 */
package com.nortevex.ecgtoc.widget.myspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.nortevex.ecgtoc.bean.entity.BleTypeProBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down picker of product types: shows the selected name, a tap opens the list.
 */
public class MySpinner extends TextView {
    /**
     * A private copy of the entries; setData replaces its contents.
     */
    private final List<BleTypeProBean> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public MySpinner(Context context) {
        this(context, null);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every tap rebuilds and shows the popup; showList() does nothing while the list is empty.
        setOnClickListener(v -> showList());
    }

    /**
     * Replaces the entries; the first one (or the one marked selected) is shown.
     */
    public void setData(List<BleTypeProBean> list) {
        // The list must not be null, since addAll reads it.
        data.clear();
        data.addAll(list);
        int selected = 0;
        for (int i = 0; i < data.size(); i++) {
            // If several entries are marked selected, the last one wins, because the loop keeps
            // overwriting selected.
            if (data.get(i).isSelected()) {
                selected = i;
            }
        }
        // Called even for an empty list, where it only clears the text; the listener is not told
        // about this selection.
        select(selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private void select(int position) {
        for (int i = 0; i < data.size(); i++) {
            // Clears every other flag, so at most one entry stays selected.
            data.get(i).setSelected(i == position);
        }
        // The empty check also guards position 0, which does not exist in an empty list.
        setText(data.isEmpty() ? "" : data.get(position).getName());
    }

    private void showList() {
        if (data.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (BleTypeProBean bean : data) {
            names.add(bean.getName());
        }
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        // Names are copied fresh on each opening, so the popup matches the latest setData.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            // The text and flags are updated before the listener runs, so it can read the new
            // state from the beans.
            select(position);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(position);
            }
        });
        popup.show();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
