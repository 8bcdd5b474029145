// Stand-in for yzq zxinglibrary (ZxingConfig), written for this project.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/**
 * This stub lacks the library's setters, so every flag stays true.
 */
public class ZxingConfig implements Serializable {
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean showbottomLayout = true;
    private boolean showFlashLight = true;
    private boolean showAlbum = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public boolean isShowbottomLayout() {
        return showbottomLayout;
    }

    public boolean isShowFlashLight() {
        return showFlashLight;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }
}
