/*
 * Serializable set of parameters for connecting an ECG device over Bluetooth. It holds the
 * DFU-mode flag, MAC, type, firmware and Bluetooth versions, serial number, guide video and image
 * paths, and a scan-or-manual connection flag. All access goes through plain getters and setters,
 * with no checks.
 */
package com.nortevex.ecgtoc.bean.entity;

import java.io.Serializable;

public class ConnectEcgDeviceParamBean implements Serializable {

    /**
     * 是否进入dfu模式
     */
    private boolean dfuModel;
    /**
     * 藍牙MAC地址
     */
    private String mac;
    /**
     * A boxed Integer, so an unset type stays null instead of 0, and code that unboxes getType
     * must handle that.
     */
    private Integer type;

    /**
     * 版本号
     */
    private String btVersion = "";

    /**
     * 硬件版本号
     */
    private String fwVersion = "";
    /**
     * 设备序列号
     */
    private String sn;
    /**
     * 使用说明书说明视频路径
     */
    private String GuideVideo;
    /**
     * 线的安装图片
     */
    private String GuideImage;

    /**
     * 类{0:手动连接,1:扫码连接}
     */
    private boolean isScanQrConnect;

    /**
     * GuideImage and GuideVideo are capitalized fields, so their setters assign them without this
     * and do not clash with the lower-case parameter names.
     */
    public String getGuideImage() {
        return GuideImage;
    }

    public void setGuideImage(String guideImage) {
        GuideImage = guideImage;
    }

    public String getGuideVideo() {
        return GuideVideo;
    }

    public void setGuideVideo(String guideVideo) {
        GuideVideo = guideVideo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the stored boolean. Its setter is named setScanQrConnect, without the is prefix,
     * following JavaBean boolean naming.
     */
    public boolean isScanQrConnect() {
        return isScanQrConnect;
    }

    public void setScanQrConnect(boolean scanQrConnect) {
        isScanQrConnect = scanQrConnect;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * btVersion and fwVersion start as empty strings, so their getters return "" rather than null
     * until they are set.
     */
    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public String getBtVersion() {
        return btVersion;
    }

    public void setBtVersion(String btVersion) {
        this.btVersion = btVersion;
    }

    /**
     * Reports whether the device is to be handled in DFU mode. It stays false unless setDfuModel
     * sets it.
     */
    public boolean isDfuModel() {
        return dfuModel;
    }

    public void setDfuModel(boolean dfuModel) {
        this.dfuModel = dfuModel;
    }
}
