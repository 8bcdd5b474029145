// Stand-in for Android-PickerView 3.x (TimePickerView), written for this project.
// A date picker (year, month, day, as all callers ask for); submit reports the chosen day.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;

    protected TimePickerView(Builder b) {
        super(b, new DatePicker(b.context));
        listener = b.listener;
        if (b.start != null) ((DatePicker) content).setMinDate(b.start.getTimeInMillis());
        if (b.end != null) ((DatePicker) content).setMaxDate(b.end.getTimeInMillis());
        if (b.date != null) setDate(b.date);
    }

    public void setDate(Calendar c) {
        ((DatePicker) content).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        DatePicker p = (DatePicker) content;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
        listener.onTimeSelect(c.getTime(), v);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends BasePickerView.Builder<TimePickerView.Builder> {
        final OnTimeSelectListener listener;
        Calendar start, end, date;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Always shown as a dialog. */
        public Builder isDialog(boolean dialog) {
            return this;
        }

        /** The platform date picker shows year, month and day with its own labels. */
        public Builder setType(boolean[] type) {
            return this;
        }

        /**
         * The labels are dropped here, while Android-PickerView writes them beside each wheel's
         * value.
         */
        public Builder setLabel(String... labels) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
