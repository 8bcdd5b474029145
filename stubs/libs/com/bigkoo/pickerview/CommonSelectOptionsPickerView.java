// Stand-in for Android-PickerView 3.x (CommonSelectOptionsPickerView), written for this project.
package com.bigkoo.pickerview;

import android.content.Context;

public class CommonSelectOptionsPickerView extends OptionsPickerView {
    CommonSelectOptionsPickerView(Builder b) {
        super(b);
    }

    public static class Builder extends OptionsPickerView.Builder {
        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context, listener);
        }

        @Override
        OptionsPickerView create() {
            return new CommonSelectOptionsPickerView(this);
        }
    }
}
