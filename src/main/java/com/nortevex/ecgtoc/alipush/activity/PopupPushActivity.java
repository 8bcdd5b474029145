/*
 * Popup activity opened when the user taps a push notification delivered through the system
 * channel. onSysNoticeOpened turns the extras map into a JSON string and hands it to
 * checkIntentUrl. That method parses the notice, sends the user to home or login when data or a
 * session is missing, marks the message read on the server, and opens the report PDF for Report
 * notices once storage permission allows. The PDF path and the read request both need a logged-in
 * account, which checkIntentUrl confirms first.
 */
package com.nortevex.ecgtoc.alipush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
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
import org.json.JSONObject;

public class PopupPushActivity extends AndroidPopupActivity {

    static final String TAG = "PopupPushActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        //MPS:当通知打开时, 该方法回调
        DebugLog.e( "onSysNoticeOpened, title: " + title + ", content: " + summary + ", extMap: " + extraMap);
        // Without extras there is nothing to route on, so the user goes to the home screen.
        if (extraMap != null) {

            // Serializing the map to JSON lets the same Gson parsing used for string extras read
            // it into AliYunNotificationParamBean.
            JSONObject jsonObject = new JSONObject(extraMap);
            String params = jsonObject.toString();
            checkIntentUrl(this, params);

        } else {
            HomeActivity.start(PopupPushActivity.this);
        }


    }

    /**
     * Every failure inside, including parse errors and null beans, is caught and only printed, so
     * a malformed notification leaves the user on this activity with no navigation.
     */
    private void checkIntentUrl(Context context, String extraMap) {

        try {
            AliYunNotificationParamBean aliYunNotificationParamBean = GsonUtils.GsonToBean(extraMap, AliYunNotificationParamBean.class);
            // An empty or missing noticeContent means there is no message to open, so the user
            // lands on home.
            if (TextUtils.isEmpty(aliYunNotificationParamBean.getNoticeContent())) {
                HomeActivity.start(context);
                return;
            }
            final NoticeContentBean noticeContentBean = GsonUtils.GsonToBean(aliYunNotificationParamBean.getNoticeContent(), NoticeContentBean.class);
            if (noticeContentBean == null) {
                HomeActivity.start(context);
                return;
            }

            // Both the read request and the PDF step call getMemberId on the account, so a
            // logged-out user is sent to login before either runs. An activity context can start
            // activities without the new-task flag.
            if (AccountManager.getAccountUserBean() == null) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }

            //服务消息，设置已读
            readSingleServiceNoticeMsg(context, aliYunNotificationParamBean, noticeContentBean, noticeContentBean.getId());


            // Only notices whose type equals "Report", ignoring case, go on to the PDF viewer;
            // other types stop after being marked read.
            if (aliYunNotificationParamBean.getNoticeType() != null && aliYunNotificationParamBean.getNoticeType().equalsIgnoreCase("Report")) {
                checkExternalPermission(context, noticeContentBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 去查看报告申请的权限
     */
    private void checkExternalPermission(Context context, NoticeContentBean item) {
        // When the Android 11 storage permission is still needed, the user is sent to the settings
        // screen and no PDF opens on this tap.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            SettingUtils.toAndroid11PermissionSetting(context,true);
        } else {
            try {
                // This catch handles failures from prePdf, such as a detail string with fewer than
                // three fields.
                prePdf(context, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查看报告pdf
     */
    private void prePdf(Context context, NoticeContentBean item) {
        if (item == null) {
            return;
        }


        String noticeContent = item.getDetail();
        if (noticeContent == null)
            return;
        if (noticeContent.contains("|")) {
            String details[] = noticeContent.split("\\|");
            String MemberCode = AccountManager.getAccountUserBean().getMemberId();
            String fileName = details[0];
            String path = details[1];
            String url = details[2];
            PDFViewActivity.startMe(context, true, 1, "", fileName + ".pdf", url, false, true);
            // The popup finishes only after the PDF viewer starts; every other path leaves it
            // open.
            finish();
        }
    }


    /**
     * Sends a one-item read request for the notice id and the logged-in member. The call runs
     * asynchronously without a waiting dialog.
     */
    private void readSingleServiceNoticeMsg(Context context, AliYunNotificationParamBean messageBean, final NoticeContentBean noticeContentBean, String id) {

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
                            // Success needs both a zero business code and true business data; only
                            // then is the reload event posted so unread counts refresh.
                            if (booleanResultBean.getBussinessCode() == 0) {
                                if (booleanResultBean.getBussinessData()) {
                                    EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
                                    DebugLog.e(TAG, "清除未读成功");
                                } else {
                                    DebugLog.e(TAG, "清除未读失败");

                                }

                            } else {
                                DebugLog.e(TAG, "清除未读失败");

                            }


                        } catch (Exception e) {
                            // This also catches unboxing a null business data value, which is
                            // logged as a failure.
                            DebugLog.e(TAG, "清除未读失败");

                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.e(TAG, "清除未读失败");

                    }
                });
    }


}
