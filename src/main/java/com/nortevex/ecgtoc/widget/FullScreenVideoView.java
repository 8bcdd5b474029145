/*
 * A VideoView that reads the width and height of the video at a fixed android.resource URI once,
 * when it is built. In onMeasure it uses them to size itself so the video keeps its aspect ratio
 * at the offered height. It is never narrower than the offered width. If the metadata cannot be
 * read, it measures like a plain VideoView.
 */
package com.nortevex.ecgtoc.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView  extends VideoView {

    private static final String TAG = "FullScreenVideoView";

    private String videoWidth;  //视频的宽度
    private String videoHeight; //视频的高度

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoParams(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoParams(context);
    }

    public FullScreenVideoView(Context context) {
        super(context);
        initVideoParams(context);
    }

    /**
     * Any failure is swallowed and leaves both fields null, which makes onMeasure skip the
     * scaling; the retriever is released on every path.
     */
    private void initVideoParams(Context context){
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            retr.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/2131492868"));
            videoWidth = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 宽
            videoHeight = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 高
        }catch (Exception e){
            //ignore
        }finally {
            try {
                retr.release();
            }catch (Exception e){
                //ignore
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoWidth == null || videoHeight == null) {
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // 根据视频的属性调整的宽度
        float scale = Float.valueOf(videoHeight)/Float.valueOf(videoWidth);
        int widthScale = (int) (height / scale);
        setMeasuredDimension(widthScale<width?width:widthScale,height);
    }

}
