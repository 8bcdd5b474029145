package com.nortevex.lib.bean.api;

import java.io.Serializable;
import java.util.List;

/**
 * One day on which a courier can collect, with its time slots. Selected is kept by the screens
 * only.
 */
public class DeliveryQueryTimeResultBean implements Serializable {
    private String Title;
    private String Date;
    private String Version;
    private List<TimeListBean> TimeList;
    private boolean selected;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getVersion() {
        return Version;
    }

    public List<TimeListBean> getTimeList() {
        return TimeList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * One collection slot of a day, times as HH:mm. Selected is kept by the screens only.
     */
    public static class TimeListBean implements Serializable {
        private String StartTime;
        private String EndTime;
        private boolean Selectable;
        private boolean selected;

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public boolean isSelectable() {
            return Selectable;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
