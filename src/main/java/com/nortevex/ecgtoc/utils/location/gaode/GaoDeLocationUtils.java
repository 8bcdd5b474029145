/*
 * Wraps an AMap location client so it takes one high-accuracy fix per start and passes each result
 * to an optional callback. The constructor builds the client with the default options and the
 * listener. startLocation records privacy consent, rebuilds the client if stopLocation released
 * it, and then starts it. stopLocation stops and destroys the client and clears both client and
 * option fields, so the next start creates a fresh client. The callback is read when each update
 * arrives, so it can be set or swapped after construction.
 */
package com.nortevex.ecgtoc.utils.location.gaode;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GaoDeLocationUtils {
    /**
     * Null until initLocationManager succeeds, and null again after destroyLocation. startLocation
     * treats null as the signal to rebuild the client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    private Context context;
    /**
     * Read on every update. While it is null, location results are dropped without notice.
     */
    public GaoDeLocationCallBack gaoDeLocationCallBack;

    public void setGaoDeLocationCallBack(GaoDeLocationCallBack gaoDeLocationCallBack) {
        this.gaoDeLocationCallBack = gaoDeLocationCallBack;
    }

    /**
     * The client is created during construction, so the Context must already be usable here. If
     * creation fails, the exception is only printed and locationClient stays null.
     */
    public GaoDeLocationUtils(Context context) {
        this.context = context;
        initLocationManager();
    }

    /**
     * 初始化定位
     */
    public void initLocationManager() {
        // If the AMapLocationClient constructor throws, neither the option nor the listener is
        // applied, and the fields keep their earlier values.
        try {
            //初始化client
            locationClient = new AMapLocationClient(context);
            locationOption = getDefaultOption();
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void startLocation() {
        //初始化声明隐私政策弹框
        try {
            // 隐私合规调整，需要在初始化地图之前，同意隐私协议
            AMapLocationClient.updatePrivacyShow(context, true, true);
            // These calls run before the null check below, so a client rebuilt in this call is
            // created after consent is recorded. Any exception here is ignored and the start still
            // goes ahead.
            AMapLocationClient.updatePrivacyAgree(context, true);
        } catch (Exception e) {
        }
        try {
            // This check lets startLocation be called again after stopLocation. If the rebuild
            // fails, the startLocation call below throws on the null client, and that exception is
            // caught and printed.
            if (locationClient == null) {
                initLocationManager();
            }
            // 启动定位
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 销毁定位
    public void stopLocation() {
        try {
            // 停止定位
            if (locationClient!=null) {
                locationClient.stopLocation();
            }
            //销毁定位
            destroyLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Clearing both fields after onDestroy makes a repeated stopLocation do nothing and makes
        // the next startLocation build a new client.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * A field initializer runs before the constructor body, so this listener already exists when
     * the constructor calls initLocationManager and registers it.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (gaoDeLocationCallBack != null) {
                gaoDeLocationCallBack.onLocationChanged(location);
            }
        }
    };

    /**
     * 默认的定位参数
     * 对应着一套最佳实践策略组合
     */
    private AMapLocationClientOption getDefaultOption() {
        // A new option object is built on every call, so each rebuilt client gets its own copy of
        // these settings.
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This setter is static, so the HTTPS choice applies process-wide, not only to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言，默认值为默认语言（根据所在地区选择语言）
        return mOption;
    }
}
