// Stand-in for Android-PickerView 3.x (OptionsPickerView), written for this project.
// One wheel of options; submit reports the chosen index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int selectOption;

    protected OptionsPickerView(Builder b) {
        super(b, new NumberPicker(b.context));
        listener = b.listener;
        selectOption = b.selectOption;
    }

    public void setPicker(List<?> items) {
        NumberPicker picker = (NumberPicker) content;
        String[] names = new String[items.size()];
        // Each row shows the item's toString here, while Android-PickerView shows
        // getPickerViewText() for items that implement its IPickerViewData.
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, names.length - 1));
        if (names.length > 0) picker.setDisplayedValues(names);
        picker.setValue(Math.max(0, Math.min(selectOption, names.length - 1)));
    }

    @Override
    protected void onSubmit(View v) {
        listener.onOptionsSelect(((NumberPicker) content).getValue(), 0, 0, v);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends BasePickerView.Builder<OptionsPickerView.Builder> {
        final OnOptionsSelectListener listener;
        int selectOption;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setSelectOptions(int option) {
            selectOption = option;
            return this;
        }

        /** The platform wheel keeps its own row spacing. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        OptionsPickerView create() {
            return new OptionsPickerView(this);
        }

        /** Returns the picker of this builder's kind, typed as the caller's variable. */
        @SuppressWarnings("unchecked")
        public <T extends OptionsPickerView> T build() {
            return (T) create();
        }
    }
}
