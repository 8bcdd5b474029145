/*
 * Sends an anomaly text from ECG collection to the server through MobileApi.hostSNNotMatch. The
 * call is fire-and-forget: both the response and any error are ignored.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.lib.bean.api.DevOps;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

public class ExReportManager {
    /**
     * 上传 ecg 采集的异常信息
     *
     * @param currOrderData 当前订单
     * @param content       异常信息
     */
    public static void reportDevOps(OrderData currOrderData, String content) {
        reportDevOps(currOrderData, content, false);
    }

    public static void reportDevOps(OrderData currOrderData, String content, boolean isFullContent) {
        // A null order or empty content sends nothing.
        if (currOrderData == null)
            return;
        if (TextUtils.isEmpty(content))
            return;
        String ret = "";
        DevOps devOps = new DevOps();
        if (isFullContent) {
            ret = content;
        } else {
            String snStr = LocalDataManager.getCurrHostSN();
            String macStr = LocalDataManager.getCurrHostMac();
            // Prefixes the order's custody number and the current host SN and MAC. For example,
            // custody "C1", SN "S1", MAC "M1" and content "x" give "C1主机：S1、M1x".
            ret = currOrderData.getCustodyNo() + "主机：" + snStr + "、" + macStr + content;
        }
        devOps.setContent(ret);
        RtHttp.setObservable(MobileApi.hostSNNotMatch(devOps))
                .subscriber(new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onNext(BaseBean data) {

                    }
                });
    }
}
