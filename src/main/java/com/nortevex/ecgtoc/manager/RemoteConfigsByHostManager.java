/*
 * Chooses an operating-steps video and its cover image by connected device name and current
 * language type, then hands the video address to the player and loads the cover with Glide. Three
 * device families each have three language variants.
 */
package com.nortevex.ecgtoc.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.yc.video.player.VideoPlayer;

/**
 * 根据关联的设备型号，配置视频图片及远程文件信息
 */
public class RemoteConfigsByHostManager {

    /**
     * 配置操作步骤视频、封面图信息
     * @param hostName 关联设备名称
     * @param imgView 封面图
     * @param videoPlayer 视频控件
     */
    public static void configOperateSteps(Context context, String hostName, ImageView imgView, VideoPlayer videoPlayer) {
        String videoUrl, imgUrl;
        int language = CommonUtil.getCurrentLanguageType();
        // Matching ignores case and tests TER012 or DFU012 before EP-3; for example "ep-3 unit"
        // becomes "EP-3 UNIT" and takes the second branch, while a null or empty name falls to the
        // last.
        if (!TextUtils.isEmpty(hostName) && (hostName.toUpperCase().contains("TER012") || hostName.toUpperCase().contains("DFU012"))) {
            // Language types 3 and 4 select their own suffixed files; any other value uses the
            // unsuffixed ones, and the same pattern repeats in each branch.
            if(language == 3){
                videoUrl = "http://media.example/TER012_en.mp4";
                imgUrl = "http://media.example/TER012_en.jpg";
            }else if(language == 4) {
                videoUrl = "http://media.example/TER012_cs.mp4";
                imgUrl = "http://media.example/TER012_cs.jpg";
            }else {
                videoUrl = "http://media.example/TER012.mp4";
                imgUrl = "http://media.example/TER012.jpg";
            }

        } else if (!TextUtils.isEmpty(hostName) && hostName.toUpperCase().contains("EP-3")) {
            if(language == 3){
                videoUrl = "http://media.example/EP3_en.mp4";
                imgUrl = "http://media.example/EP3_en.jpg";
            }else if(language == 4) {
                videoUrl = "http://media.example/EP3_cs.mp4";
                imgUrl = "http://media.example/EP3_cs.jpg";
            }else {
                videoUrl = "http://media.example/EP3.mp4";
                imgUrl = "http://media.example/EP3.jpg";
            }
        } else {
            if(language == 3){
                videoUrl = "http://media.example/regain_en.mp4";
                imgUrl = "http://media.example/regain_en.jpg";
            }else if(language == 4) {
                videoUrl = "http://media.example/regain_cs.mp4";
                imgUrl = "http://media.example/regain_cs.jpg";
            }else {
                videoUrl = "http://media.example/regain.mp4";
                imgUrl = "http://media.example/regain.jpg";
            }
        }
        // Both addresses are always assigned above, since every branch ends in an else.
        videoPlayer.setUrl(videoUrl);
        //glide加载图片预览封面
        GlideImageLoader.loadNetWorkNormalImage(context, imgUrl, imgView);
    }
}
