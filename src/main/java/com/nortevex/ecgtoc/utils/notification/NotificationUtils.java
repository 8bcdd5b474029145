/*
 * Posts local notifications through the system NotificationManager, cancels them, and keeps a JSON
 * list of posted notification IDs in preferences. Callers share the getInstance singleton, and
 * setInitParam changes the static notification ID, and optionally the channel ID, used by every
 * later post. Each post or removal reloads the stored list, updates it and writes it back, so the
 * instance field only holds the last loaded copy. Static helpers check whether notifications or a
 * given channel are enabled, and open a channel's system settings page.
 */
package com.nortevex.ecgtoc.utils.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NotifyUtil;
import com.nortevex.ecgtoc.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class NotificationUtils {
    /**
     * Static and reassignable: setInitParam(int, String) overwrites it, and both sendNotice
     * overloads use it for the builder and for the channel they create.
     */
    public static String channelId = "local_push_notification_id";

    /**
     * Extra key set to true on the intent that the first sendNotice overload attaches to its
     * notification.
     */
    public static final String NOTICE_CLICK_ENTER = "NOTICE_CLICK_ENTER";

    /**
     * Shared ID for every post from both sendNotice overloads and the value recorded in the stored
     * list; posting again with the same value replaces the shown notification. It stays 100 until
     * setInitParam changes it.
     */
    public static int NOTIFICATION_ID = 100;
    /**
     * Intent extra keys used by the item-based sendNotice to pass the item's notice, user and
     * order IDs to the broadcast target.
     */
    public static String NOTIFICATION_ID_KEY = "NOTIFICATION_ID_KEY";
    public static String NOTIFICATION_USER_ID_KEY = "NOTIFICATION_USER_ID_KEY";
    public static String NOTIFICATION_ORDER_ID_KEY = "NOTIFICATION_ORDER_ID_KEY";

    /**
     * Preferences key under which posted IDs are stored as a JSON array; an empty string means no
     * stored list.
     */
    public static final String NOTIFICATION_ID_LIST_KEY = "NOTIFICATION_ID_LIST_KEY";

    /**
     * Working copy of the ID list; each method that touches it first replaces it with the stored
     * list when one exists, so preferences hold the lasting state.
     */
    private List<Integer> notificationIdList = new LinkedList<>();

    private NotificationUtils() {
        super();
    }

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private volatile static NotificationUtils instance;

    // 静态工厂方法
    public static NotificationUtils getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                if (instance == null) {
                    instance = new NotificationUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 参数初始化
     */
    public void setInitParam(int ID_Key) {
        // Writes the static field through this, so the new ID applies to every caller.
        this.NOTIFICATION_ID = ID_Key;
    }

    public void setInitParam(int ID_Key, String ID) {
        this.NOTIFICATION_ID = ID_Key;
        this.channelId = ID;
    }

    /**
     * Posts a title and text under NOTIFICATION_ID, then records that ID in the stored list. If
     * clas is non-null, tapping fires the PendingIntent that NotifyUtil.getPendingIntent builds
     * for an intent to that class with request code 1; otherwise there is no tap action.
     */
    public void sendNotice(Context context, String content, String content_2, Class clas) {
        PendingIntent pendingIntent = null;

        //如果有需要 ， 可以自己再处理的界面
        if (null != clas) {
            Intent intent = new Intent(context, clas);
            intent.putExtra(NOTICE_CLICK_ENTER, true);
            pendingIntent = NotifyUtil.getPendingIntent(context, intent, 1);
        }
        // Before API 26 there are no channels, so priority alone sets prominence; from API 26 a
        // notification is only shown if its channel exists when notify is called.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下

            Notification.Builder builder = new Notification.Builder(context);

            builder.setContentTitle(content);
            builder.setContentText(content_2);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(false);//设置通知被点击一次是否自动取消,true：点击后会自动消除(移除)这个通知， false：不会移除(如果ongoing属性不为真 就不会被移除)
            builder.setPriority(Notification.PRIORITY_MAX);//优先级

            if (null != pendingIntent) {
                builder.setContentIntent(pendingIntent);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {//8.0 以上展示
            Notification.Builder builder = new Notification.Builder(context);
            builder.setChannelId(channelId);
            builder.setSmallIcon(R.mipmap.logo);
            builder.setContentTitle(content);
            builder.setContentText(content_2);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(false);
            if (null != pendingIntent) {
                builder.setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Created on every call, before notify, so the channel exists when the post arrives;
            // re-creating an existing channel ID is accepted by the platform.
            NotificationChannel channel = new NotificationChannel(
                    channelId, LocalApplication.getInstance().getString(R.string.tip_309), NotificationManager.IMPORTANCE_HIGH);
            mManager.createNotificationChannel(channel);
            mManager.notify(NOTIFICATION_ID, notification);
        }

        // Read-modify-write: load the stored list if present, add NOTIFICATION_ID only when absent
        // so repeated posts under one ID keep a single entry, then save the list back as JSON.
        String notificationIdLi = PreferencesUtils.getString(context, NOTIFICATION_ID_LIST_KEY, "");
        if (!notificationIdLi.isEmpty()) {
            notificationIdList = GsonUtils.GsonToList(notificationIdLi, Integer.class);
        }
        if (!notificationIdList.contains(NOTIFICATION_ID)) {
            notificationIdList.add(NOTIFICATION_ID);
        }
        PreferencesUtils.putString(context, NOTIFICATION_ID_LIST_KEY, GsonUtils.GsonString(notificationIdList));
    }

    /**
     * Posts the item's title and content; when clas is given, tapping sends a broadcast intent
     * carrying the item's notice, user and order IDs. The notice ID is the PendingIntent request
     * code, so different items get separate PendingIntents, but the notification is still posted
     * under NOTIFICATION_ID.
     */
    public void sendNotice(Context context, LocalNotificationMsg item, Class clas) {
        NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //如果有需要 ， 可以自己再处理的界面

        Notification.Builder builder = null;
        PendingIntent pendingIntent = null;
        Notification notification = null;

        if (null != clas) {
            Intent intent = new Intent(context, clas);
            int notificationId = item.getNoticeId();
            intent.putExtra(NOTIFICATION_ID_KEY, notificationId);
            intent.putExtra(NOTIFICATION_USER_ID_KEY, item.getUserId());
            intent.putExtra(NOTIFICATION_ORDER_ID_KEY, item.getOrderId());
            pendingIntent = NotifyUtil.getPendingIntentBroadCast(context, intent, notificationId);
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//8.0以下
            // A null pendingIntent passed to setContentIntent leaves the notification without a
            // tap action.
            builder = new Notification.Builder(LocalApplication.getInstance())
                    .setAutoCancel(false)
                    .setOngoing(false)
                    .setContentTitle(item.getNoticeTitle())
                    .setContentText(item.getNoticeContent())
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo)
                    .setContentIntent(pendingIntent)
                    .setDefaults(-1)//使用默认配置，打开震动和声音
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);

            notification = builder.build();
            mManager.notify(NOTIFICATION_ID, notification);
        } else {//8.0 以上展示
            // The channel ID goes to the constructor and again to setChannelId; both use the same
            // static value.
            builder = new Notification.Builder(LocalApplication.getInstance(), channelId)
                    .setContentTitle(item.getNoticeTitle())
                    .setContentText(item.getNoticeContent())
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(false)//true设置他为一个正在进行的通知，他们通常是用来表示一个后台任务 false 点击之后可以删除
                    .setChannelId(channelId)//8.0新加的属性，用来配置通知渠道
            ;
            if (null != pendingIntent) {
                builder.setContentIntent(pendingIntent);
            }
            // Vibration, badge and lock-screen settings take effect when the channel is first
            // created; for a channel ID that already exists the platform ignores most of them.
            NotificationChannel channel = new NotificationChannel(
                    channelId, LocalApplication.getInstance().getString(R.string.tip_309), NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(false);//是否显示角标
            channel.enableVibration(true);//设置震动，推送的时候是否震动
            // VISIBILITY_SECRET hides these notifications on a secure lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            mManager.createNotificationChannel(channel);

            notification = builder.build();

            mManager.notify(NOTIFICATION_ID, notification);
        }

        // Records NOTIFICATION_ID, not the item's notice ID, in the stored list.
        String notificationIdLi = PreferencesUtils.getString(context, NOTIFICATION_ID_LIST_KEY, "");
        if (!notificationIdLi.isEmpty()) {
            notificationIdList = GsonUtils.GsonToList(notificationIdLi, Integer.class);
        }
        if (!notificationIdList.contains(NOTIFICATION_ID)) {
            notificationIdList.add(NOTIFICATION_ID);
        }
        PreferencesUtils.putString(context, NOTIFICATION_ID_LIST_KEY, GsonUtils.GsonString(notificationIdList));
    }

    /**
     * Cancels one notification and then drops its ID from the stored list. Separate try blocks let
     * the list update run even if cancel throws; errors are only printed.
     */
    public void cancelSingleNotice(Context context, int notificationId) {
        try {
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.cancel(notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            removeSingleSpNotificationId(context, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * cancelAll removes every notification this app posted, including ones whose IDs never reached
     * the stored list; the list is then emptied.
     */
    public void cancelAllNotice(Context context) {
        try {
            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            removeAllSpNotificationId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeSingleSpNotificationId(Context context, int notificationId) {
        String notificationIdLi = PreferencesUtils.getString(context, NOTIFICATION_ID_LIST_KEY, "");
        if (!notificationIdLi.isEmpty()) {
            notificationIdList = GsonUtils.GsonToList(notificationIdLi, Integer.class);
        }
        if (notificationIdList.contains(notificationId)) {
            // Boxing selects List.remove(Object). Passing the int would call remove(int index):
            // for ID 100 it would try to remove position 100 and throw on a short list.
            notificationIdList.remove(Integer.valueOf(notificationId));
        }
        PreferencesUtils.putString(context, NOTIFICATION_ID_LIST_KEY, GsonUtils.GsonString(notificationIdList));
    }

    public void removeAllSpNotificationId(Context context) {
        String notificationIdLi = PreferencesUtils.getString(context, NOTIFICATION_ID_LIST_KEY, "");
        if (!notificationIdLi.isEmpty()) {
            notificationIdList = GsonUtils.GsonToList(notificationIdLi, Integer.class);
        }
        if (!notificationIdList.isEmpty()) {
            notificationIdList.clear();
        }
        // Writes an empty string rather than an empty JSON array; later reads treat that as no
        // stored list and fall back to the in-memory list just cleared.
        PreferencesUtils.putString(context, NOTIFICATION_ID_LIST_KEY, "");
    }

    public static boolean checkNotificationsEnabled(Context context) {
        // Reports only the app-wide notification switch; checkNotificationsChannelEnabled checks a
        // single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Returns false only when the manager is null or the channel's importance is IMPORTANCE_NONE;
     * below API 26 it stays true. For an unknown channel ID, getNotificationChannel returns null,
     * getImportance then throws, and the empty catch leaves the result true.
     */
    public static boolean checkNotificationsChannelEnabled(Context context, String channelID) {
        boolean isOpened = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //sdk在26及以上应执行此段代码
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                //获取渠道bean
                if (null == notificationManager) {
                    return false;
                }
                NotificationChannel channel = notificationManager.getNotificationChannel(channelID);
                //获取渠道状态：IMPORTANCE_HIGH，IMPORTANCE_NONE
                int importantce = channel.getImportance();
                //判断状态码
                if (importantce == NotificationManager.IMPORTANCE_NONE) {
                    isOpened = false;
                }
            }
        } catch (Exception e) {

        }
        return isOpened;
    }

    /**
     * Opens this app's system settings page for one channel; below API 26 the call does nothing. A
     * channel ID rejected by StringUtils.isNotEmpty is replaced with an empty string before it is
     * sent as the extra.
     */
    public static void intentChannelSettingPage(Activity context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //将用户引导至该渠道设置界面
            if (!StringUtils.isNotEmpty(channelId)) {
                channelId = "";
            }
            Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            // Started from the Activity itself, so no new-task flag is needed.
            context.startActivity(intent);
        }
    }
}
