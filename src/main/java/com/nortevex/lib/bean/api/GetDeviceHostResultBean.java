/*
 * Holds a Mac string, an Integer MonitorHour and two guide strings, each with a plain getter and
 * setter and no checks.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetDeviceHostResultBean implements Serializable {

    private String Mac;
    /**
     * MonitorHour is an Integer rather than an int, so it is null when unset. In that case,
     * unboxing it, as in int h = getMonitorHour(), throws NullPointerException.
     */
    private Integer MonitorHour;
    private String GuideImage;
    private String GuideVideo;

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    public void setMonitorHour(Integer monitorHour) {
        this.MonitorHour = monitorHour;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String Mac) {
        this.Mac = Mac;
    }

    public String getGuideImage() {
        return GuideImage;
    }

    public void setGuideImage(String GuideImage) {
        this.GuideImage = GuideImage;
    }

    public String getGuideVideo() {
        return GuideVideo;
    }

    public void setGuideVideo(String GuideVideo) {
        this.GuideVideo = GuideVideo;
    }
}
