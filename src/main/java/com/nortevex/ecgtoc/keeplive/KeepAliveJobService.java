/*
 * While an order with status 1 is current, each job run checks whether the local foreground
 * service, the remote foreground service and the BLE service are running and starts any that are
 * not. For each service, a last-seen flag and a first-check flag limit log writes to the first
 * check and to changes of state. Restarts are still attempted on every run. Starting this service
 * by command resets all six flags, so the next check logs every state again. startJobSheduler
 * schedules a one-shot run of this job about five seconds later.
 */
package com.nortevex.ecgtoc.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.MonitorStaticsUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;

import java.util.concurrent.TimeUnit;

/**
 * 监测中检查保活服务和蓝牙服务是否在运行，未运行则重新启动
 */
public class KeepAliveJobService extends JobService {
    /**
     * The same ID is passed to cancel and schedule, so scheduling replaces any pending job of this
     * service.
     */
    public static final int JOB_SERVICE_ID = 101;
    private static final String TAG = "KeepAliveJobService";
    private JobScheduler jobScheduler;
    /**
     * Example of a flag pair: checks that see not running, not running, then running log "killed"
     * once, skip the second check, then log "started".
     */
    private boolean lastCheckBleStatusIsConnected = false;
    private boolean isFirstBleCheck = true;
    private boolean lastCheckLocalForceGroundStatusIsConnected = false;//LocalForegroundService进程
    private boolean isFirstLocalForceGroundCheck = true;
    private boolean lastCheckRemoteForceGroundStatusIsConnected = false;//Remote进程
    private boolean isFirstRemoteForceGroundCheck = true;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        DebugLog.e(TAG, "JobService onStartJob 开启");
        OrderData localOrderData = LocalApplication.getInstance().getCurrentOrderData();
        // With no current order, or a status other than 1, no service is checked or restarted.
        if (localOrderData != null && localOrderData.getStatus().intValue() == 1) {
            doJob();
        }
        // Returning false marks the job as finished, since the checks above run synchronously.
        return false;
    }

    /**
     * Runs only when the service is started as a command, not on job runs. START_STICKY asks the
     * system to recreate the service after its process is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.e(TAG, "JobService onStartCommand===");
        resetParam();
        return START_STICKY;
    }

    /**
     * 重置所有检查状态，使下次检查时重新写入服务运行日志
     */
    private void resetParam() {
        lastCheckBleStatusIsConnected = false;
        isFirstBleCheck = true;
        lastCheckLocalForceGroundStatusIsConnected = false;
        isFirstLocalForceGroundCheck = true;
        lastCheckRemoteForceGroundStatusIsConnected = false;
        isFirstRemoteForceGroundCheck = true;
    }

    /**
     * The three checks are independent and run in the order local, remote, BLE, so one service
     * failing to start does not skip the others.
     */
    private void doJob() {
        MonitorStaticsUtils.getInstance().getMemoryInfo();//内存监控日志输出
        boolean isServiceRunning1 = ServiceUtils.getInstance().isServiceRunning(this, LocalForegroundService.class.getName());
        if (!isServiceRunning1) {
            if (lastCheckLocalForceGroundStatusIsConnected || isFirstLocalForceGroundCheck) {
                isFirstLocalForceGroundCheck = false;
                lastCheckLocalForceGroundStatusIsConnected = false;
                SDCardUtil.writeBleLog("主进程服务已被杀===", Constants.LOCAL_FORCEGROUND_SERVICE_RUN_LOG);
            }
            //停止的服务要重新启动
            startService(new Intent(this, LocalForegroundService.class));
        } else {
            if (!lastCheckLocalForceGroundStatusIsConnected || isFirstLocalForceGroundCheck) {
                isFirstLocalForceGroundCheck = false;
                lastCheckLocalForceGroundStatusIsConnected = true;
                SDCardUtil.writeBleLog("主进程服务已启动===", Constants.LOCAL_FORCEGROUND_SERVICE_RUN_LOG);
            }
        }

        boolean isServiceRunning2 = ServiceUtils.getInstance().isServiceRunning(this, RemoteForegroundService.class.getName());
        if (!isServiceRunning2) {
            if (lastCheckRemoteForceGroundStatusIsConnected || isFirstRemoteForceGroundCheck) {
                isFirstRemoteForceGroundCheck = false;
                lastCheckRemoteForceGroundStatusIsConnected = false;
                SDCardUtil.writeBleLog("远程进程服务已被杀===", Constants.REMOTE_FORCEGROUND_SERVICE_RUN_LOG);
            }
            startService(new Intent(this, RemoteForegroundService.class));
        } else {
            if (!lastCheckRemoteForceGroundStatusIsConnected || isFirstRemoteForceGroundCheck) {
                isFirstRemoteForceGroundCheck = false;
                lastCheckRemoteForceGroundStatusIsConnected = true;
                SDCardUtil.writeBleLog("远程进程服务已启动===", Constants.REMOTE_FORCEGROUND_SERVICE_RUN_LOG);
            }
        }


        boolean isServiceRunning = ServiceUtils.getInstance().isServiceRunning(this, NortevexBleService.class.getName());
        if (!isServiceRunning) {
            if (lastCheckBleStatusIsConnected || isFirstBleCheck) {
                isFirstBleCheck = false;
                lastCheckBleStatusIsConnected = false;
                SDCardUtil.writeBleLog("蓝牙服务已被杀===", Constants.BLE_SERVICE_RUN_LOG);
            }
            startService(new Intent(this, NortevexBleService.class));
        } else {
            if (!lastCheckBleStatusIsConnected || isFirstBleCheck) {
                isFirstBleCheck = false;
                lastCheckBleStatusIsConnected = true;
                SDCardUtil.writeBleLog("蓝牙服务已启动===", Constants.BLE_SERVICE_RUN_LOG);
            }
        }

    }

    /**
     * Returning true asks the job scheduler to reschedule the job when the system stops it early.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        DebugLog.e(TAG, "JobService onStopJob 关闭");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.e(TAG, "JobService onDestroy 销毁");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This low-memory entry goes to the local foreground service log, not the BLE log.
        SDCardUtil.writeBleLog("KeepAliveJobService onLowMemory===", Constants.LOCAL_FORCEGROUND_SERVICE_RUN_LOG);
        MonitorStaticsUtils.getInstance().getMemoryInfo();
    }

    private void startJobSheduler() {
        jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Cancelling first drops any pending job with this ID before the new one is built.
        jobScheduler.cancel(JOB_SERVICE_ID);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_SERVICE_ID, new ComponentName(this, KeepAliveJobService.class));
        // toMillis on a millisecond value returns it unchanged, so both the minimum delay and the
        // deadline are 5000 ms. Once the deadline passes, the job runs even if the network
        // requirement below is unmet.
        builder.setMinimumLatency(TimeUnit.MILLISECONDS.toMillis(5000));
        builder.setOverrideDeadline(TimeUnit.MILLISECONDS.toMillis(5000));
        //需要任意网络连接
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        //不要求充电
        builder.setRequiresCharging(false);
        //设备重启后不保留Job
        builder.setPersisted(false);
        // The job is one-shot, not periodic, so each further run must be scheduled again.
        jobScheduler.schedule(builder.build());
    }
}
