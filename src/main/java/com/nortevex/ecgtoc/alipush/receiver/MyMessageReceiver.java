/*
 * Receives push callbacks from the Alibaba Cloud push SDK. An arriving notification is logged, and
 * after five seconds a reload event is posted so unread counts refresh. A tapped notification,
 * with or without a console action, goes through checkIntentUrl: it parses the JSON extras, routes
 * to home or login when data or a session is missing, marks the message read on the server, and
 * opens the report PDF for Report notices. Other callbacks only log.
 */
package com.nortevex.ecgtoc.alipush.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.nortevex.ecgtoc.alipush.bean.AliYunNotificationParamBean;
import com.nortevex.ecgtoc.alipush.bean.NoticeContentBean;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SettingUtils;
import com.nortevex.lib.bean.api.ReadMessageRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 * <p>
 * 该类继承MessageReceiver，实现下面的方法接收推送的不同信息
 * <p>
 * 方法列表
 * 1. void onNotification(Context context,String title,String summary,Map<String,String> extraMap) 接收通知消息
 * 2. void onMessage(Context context, CPushMessage cPushMessage);实现此方法接收消息
 * 3. void onNotificationOpened(Context context,String title,String summary,String extraMap) 接收通知被点击事件
 * 4. void onNotificationClickedWithNoAction(Context context,String title,String summary,String extraMap) 接收无动作通知点击事件
 * 5. void onNotificationRemoved(Context context, String messageId)  接收通知移除事件
 * 6. void onNotificationReceivedInApp(Context context,String title,String summary,Map<String,String> extraMap,int openType,String openActivity,String openUrl) 接收推送通知和消息事件
 */
public class MyMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";
    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that creates the
     * receiver, and delayed tasks run on that thread.
     */
    private Handler refreshDataHandler = new Handler() {
    };

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {

        // 处理推送通知
        if (extraMap != null) {
            // Extras are only logged here; routing on them happens when the notification is
            // opened.
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);

        DebugLog.e("收到一条推送通知 ： " + title + ", summary:" + summary);

        // Posts the reload event after 5000 ms instead of at once. The delay runs on the handler,
        // so the event is still posted if this callback has returned.
        refreshDataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
            }
        },5*1000);

    }

    /**
     * 推送与通知到达的回调
     *
     * @param context    上下文
     * @param title      标题
     * @param summary    内容
     * @param extraMap   额外参数
     * @param openType   通知打开模式
     * @param openActivity 通知打开页面
     * @param openUrl    通知打开URL
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
       // Only logs the in-app arrival; nothing is shown or refreshed for it.
       DebugLog.e(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap
                + " : " + openType + " : " + openActivity + " : " + openUrl);

        DebugLog.e( "onNotificationReceivedInApp ： " + " : " + title + " : " + summary);


    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {

        // 处理收到的消息
        DebugLog.e(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());

        // Payload messages are only logged; no event or navigation follows.
        DebugLog.e(cPushMessage.getTitle()+ ", content:" + cPushMessage.getContent());

    }

    /**
     * 从通知栏打开通知的扩展处理
     *
     * @param title    标题
     * @param summary  内容
     * @param extraMap 额外参数
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {

        // 处理打开通知
        DebugLog.e(REC_TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);

        DebugLog.e( "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
        // The SDK passes the extras as a JSON string here, which checkIntentUrl parses directly.
        checkIntentUrl(context, extraMap);

    }

    /**
     * 通知删除回调
     *
     * @param messageId 推送ID
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        DebugLog.e(REC_TAG, "onNotificationRemoved ： " + messageId);

        // Removal is only logged; local unread state is not changed.
        DebugLog.e("onNotificationRemoved ： " + messageId);

    }

    /**
     * 无动作通知点击回调。当在后台或阿里云控制台指定的通知动作为无逻辑跳转时,通知点击回调为onNotificationClickedWithNoAction而不是onNotificationOpened
     *
     * @param title    标题
     * @param summary  内容
     * @param extraMap 额外参数
     */
    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        DebugLog.e(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);

        DebugLog.e( "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);

        // Uses the same routing as a normal open, so both click callbacks lead to the same
        // screens.
        checkIntentUrl(context, extraMap);


    }


    /** 根据通知参数打开对应的页面 */
    private void checkIntentUrl(Context context, String extraMap) {

        // Any exception from parsing or routing is caught and printed, so a bad payload opens
        // nothing.
        try {
            AliYunNotificationParamBean aliYunNotificationParamBean = GsonUtils.GsonToBean(extraMap, AliYunNotificationParamBean.class);
            // Missing or empty noticeContent leaves nothing to show, so home opens instead.
            if (TextUtils.isEmpty(aliYunNotificationParamBean.getNoticeContent())) {
                HomeActivity.start(context);
                return;
            }
            final NoticeContentBean noticeContentBean = GsonUtils.GsonToBean(aliYunNotificationParamBean.getNoticeContent(), NoticeContentBean.class);
            if (noticeContentBean == null) {
                HomeActivity.start(context);
                return;
            }

            if (AccountManager.getAccountUserBean() == null) {
               // The context here is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
               // the login screen.
               context.startActivity(new Intent(context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }

            //服务消息，设置已读
            readSingleServiceNoticeMsg(context ,aliYunNotificationParamBean,noticeContentBean,noticeContentBean.getId());


            // Only "Report" notices, compared ignoring case, continue to the PDF step, after the
            // read request has been sent.
            if (aliYunNotificationParamBean.getNoticeType() != null && aliYunNotificationParamBean.getNoticeType().equalsIgnoreCase("Report")) {
                checkExternalPermission(context,noticeContentBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 去查看报告申请的权限
     */
    private void checkExternalPermission(Context context, NoticeContentBean item) {
        // With the Android 11 permission outstanding, the settings screen opens and the report is
        // not shown on this tap.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            SettingUtils.toAndroid11PermissionSetting(context,true);
        } else {
            try {
                prePdf(context, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 查看报告pdf
     */
    private void prePdf(Context context,NoticeContentBean item) {
        if (item == null) {
            return;
        }


        String noticeContent = item.getDetail();
        if (noticeContent == null)
            return;
        // The detail splits on "|" into name, path and url: "R7|d|u" opens "R7.pdf" from "u".
        // Fewer than three fields throw, and the caller's catch absorbs the error.
        if (noticeContent.contains("|")) {
            String details[] = noticeContent.split("\\|");
            String MemberCode = AccountManager.getAccountUserBean().getMemberId();
            String fileName = details[0];
            String path = details[1];
            String url = details[2];
            // The last two flags are true, false here, the reverse of the popup activity's call,
            // and nothing is finished after launch.
            PDFViewActivity.startMe(context, true, 1, "",
                    fileName + ".pdf", url, true, false);
        }

    }


    /**
     * Builds a single-entry read request from the notice id and the logged-in member id;
     * checkIntentUrl has already confirmed the account is not null.
     */
    private void readSingleServiceNoticeMsg(Context context , AliYunNotificationParamBean messageBean, final NoticeContentBean noticeContentBean, String id){

        List<ReadMessageRequestBean> readMessageRequestBeanList = new ArrayList<>();
        ReadMessageRequestBean readMessageRequestBean = new ReadMessageRequestBean();
        readMessageRequestBean.setId(id);
        readMessageRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        readMessageRequestBeanList.add(readMessageRequestBean);
        RtHttp.setObservable(MobileApi.readMessage(readMessageRequestBeanList))
                .setShowWaitingDialog(false, context)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> booleanResultBean) {
                        try {
                            // Only a zero business code with true data counts as cleared and
                            // triggers the reload event; every other result is logged as a
                            // failure.
                            if (booleanResultBean.getBussinessCode() == 0) {
                                if(booleanResultBean.getBussinessData()){
                                    EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
                                    DebugLog.e("MPS:AgooMessageReceiver", "清除未读成功");
                                }else{
                                    DebugLog.e("MPS:AgooMessageReceiver", "清除未读失败");

                                }

                            } else {
                                DebugLog.e("MPS:AgooMessageReceiver", "清除未读失败");

                            }


                        } catch (Exception e) {
                            DebugLog.e("MPS:AgooMessageReceiver", "清除未读失败");

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.e("MPS:AgooMessageReceiver", "清除未读失败");

                    }
                });
    }



}
