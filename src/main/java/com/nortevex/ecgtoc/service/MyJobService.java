/*
 * Keeps the BLE service alive by running as a foreground service that keeps rescheduling itself
 * through JobScheduler. onCreate posts a notification and calls startForeground. onStartCommand
 * and onStartJob both queue the job with id 101 about ten seconds ahead, cancelling any pending
 * one first. On each job run, if the current order has status 1, NortevexBleService is started
 * when it is not already running, and the outcome is logged either way. startMe uses
 * startForegroundService on O and above, and the startForeground call in onCreate meets that
 * call's requirement.
 */
package com.nortevex.ecgtoc.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.MainActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ServiceUtils;

import java.util.concurrent.TimeUnit;

/**
 * 自动启动蓝牙服务-前台服务
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends JobService {
    /**
     * The same id is used to cancel and to schedule, so the pending self-job is replaced rather
     * than duplicated.
     */
    public static final int JOB_SERVICE_ID = 101;
    public static final String TAG = "MyJobService";
    /**
     * Assigned only inside startJobSheduler, so it stays null until the first scheduling;
     * cancelAllSelf checks for that.
     */
    private JobScheduler jobScheduler;

    private static final String MY_JOB_SERVICE_ID = "my_job_service_id";

    @Override
    public void onCreate() {
        super.onCreate();
        setNotification();
    }

    public static void startMe(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, MyJobService.class));
        } else {
            context.startService(new Intent(context, MyJobService.class));
        }
    }

    /**
     * Returning true tells the scheduler the work is still running. An exception thrown before
     * startJobSheduler, such as from a null order status, is caught and also skips rescheduling
     * for this run.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        //判断当前订单的状态 来启动蓝牙服务
        try {
            OrderData orderData = OrderManager.getInstance().getCurOrderData();
            // Only status 1 triggers the BLE check; a null order skips it but still reschedules.
            if (orderData != null && orderData.getStatus().intValue() == 1) {
                doJob();
            }
            startJobSheduler();
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to retry the job if the system stops it early.
        return true;
    }


    private void doJob() {
        // The check matches a fully qualified class name string, so moving or renaming
        // NortevexBleService silently makes it always report not running.
        if (!ServiceUtils.isServiceRunning(this, "com.nortevex.ecgtoc.service.NortevexBleService")) {
            SDCardUtil.writeBleLog("NortevexBleService stop run===", Constants.BLE_SERVICE_RUN_LOG);
            //启动蓝牙服务
            NortevexBleService.startMe(this);
        } else {
            SDCardUtil.writeBleLog("NortevexBleService is run===", Constants.BLE_SERVICE_RUN_LOG);
        }
    }

    @Override
    public void onDestroy() {
        // Tearing down this service leaves the pending job and NortevexBleService running.
        stopForeground(false);
        super.onDestroy();
    }

    /**
     * Cancels the pending job, leaves foreground without removing the notification, then stops
     * both this service and NortevexBleService.
     */
    private void cancelAllSelf() {
        DebugLog.e("MyJobService cancelAllSelf===");
        if (null != jobScheduler) {
            jobScheduler.cancel(JOB_SERVICE_ID);
        }
        stopForeground(false);
        stopSelf();
        stopService(new Intent(this, NortevexBleService.class));
    }

    /**
     * 使用Android自带的定时任务。
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startJobSheduler() {
        jobScheduler = (JobScheduler) this.getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling first keeps a single pending job even though both onStartCommand and
        // onStartJob call this.
        jobScheduler.cancel(JOB_SERVICE_ID);

        // Minimum latency and override deadline are both 10 000 ms (toMillis on MILLISECONDS
        // returns its input), so the job runs about ten seconds later; NETWORK_TYPE_ANY still
        // requires some network, and setPersisted needs the boot-completed permission in the
        // manifest.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_SERVICE_ID,
                new ComponentName(this, MyJobService.class));
        //设置任务最少延迟时间
        builder.setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(1000 * 10));
        //设置任务的超时时间
        builder.setOverrideDeadline(TimeUnit.MILLISECONDS.toMillis(1000 * 10));
        //网络条件
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(false);  //是否插上电源才执行
        //重启后是否执行
        builder.setPersisted(true);
        // Each run schedules the next one, which forms the repeating loop.
        jobScheduler.schedule(builder.build());
    }

    //创建Notification
    private void setNotification() {
        // Tapping the notification opens MainActivity.
        Intent nfIntent = new Intent(this, MainActivity.class);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0))
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("服务已开启")
                .setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above a notification needs a channel; this one uses minimum importance, no
            // badge and is hidden on the lock screen.
            NotificationChannel notificationChannel = new NotificationChannel(MY_JOB_SERVICE_ID, "小贴心客户端", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(MY_JOB_SERVICE_ID);
        }
        Notification notification = builder.build();
        // Defaults are set on the built notification, after the builder.
        notification.defaults = Notification.DEFAULT_SOUND;
        // The foreground id 1001 is nonzero, which startForeground requires.
        startForeground(1001, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service also queues the job; START_STICKY asks the system to recreate the
        // service after it is killed.
        startJobSheduler();
        return START_STICKY;
    }
}
