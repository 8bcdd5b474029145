/*
 * One tutorial entry: a title, descriptive text, a cover image address and a video address, all
 * plain strings.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * One tutorial shown by the tutorial screen.
 */
public class TutorialsVideoBean implements Serializable {
    private String Title;
    private String Content;
    /**
     * VideoCover and VideoUrl are not checked here, so a screen should handle null or blank values
     * before loading them.
     */
    private String VideoCover;
    private String VideoUrl;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getVideoCover() {
        return VideoCover;
    }

    public void setVideoCover(String videoCover) {
        VideoCover = videoCover;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        VideoUrl = videoUrl;
    }
}
