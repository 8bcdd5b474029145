/*
 * Handles a tap on a locally built notification: reads the notice id, user id and order id from
 * the intent extras and cancels that notification. If a stored message exists for the notice id,
 * it sets the message's status to 1, saves it, and posts a reload event so screens showing unread
 * messages refresh.
 */
package com.nortevex.ecgtoc.alipush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.event.ReloadUnReadMsgDataEvent;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.notification.NotificationUtils;

import org.greenrobot.eventbus.EventBus;

public class LocalNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The default -1 applies when the intent has no notice id, and is passed on to the cancel
        // and lookup calls unchanged.
        int notice_id = intent.getIntExtra(NotificationUtils.NOTIFICATION_ID_KEY, -1);
        String notice_userId = intent.getStringExtra(NotificationUtils.NOTIFICATION_USER_ID_KEY);
        String notice_orderId = intent.getStringExtra(NotificationUtils.NOTIFICATION_ORDER_ID_KEY);

        NotificationUtils.getInstance().cancelSingleNotice(context, notice_id);

        // A null result means no stored message matches, so no database update or reload event
        // happens.
        LocalNotificationMsg localNotificationMsg = OrderManager.getInstance().getLocalNotificationMsgByNoticeId(notice_id);
        if(localNotificationMsg != null){
            localNotificationMsg.setMessageStatus(1);
            //更新数据库
            OrderManager.getInstance().updateLocalNotificationMsgData(localNotificationMsg);
            EventBus.getDefault().post(new ReloadUnReadMsgDataEvent());
        }


        if(notice_userId != null && (OrderManager.getInstance().getUserData()!=null) && !CommonUtil.checkIsMoreThanMaxMonitorHour()){
            if(notice_userId.equals(OrderManager.getInstance().getUserData().getMemberId())){
            }
        }



    }

}
