// Stand-in for Android-PickerView 3.x (UploadLogOptionsPickerView), written for this project.
package com.bigkoo.pickerview;

import android.content.Context;

public class UploadLogOptionsPickerView extends OptionsPickerView {
    UploadLogOptionsPickerView(Builder b) {
        super(b);
    }

    public static class Builder extends OptionsPickerView.Builder {
        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context, listener);
        }

        @Override
        OptionsPickerView create() {
            return new UploadLogOptionsPickerView(this);
        }
    }
}
