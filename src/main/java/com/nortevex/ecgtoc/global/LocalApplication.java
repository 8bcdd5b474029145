/*
 * Sets up process-wide services once and then serves as a shared holder for monitoring state.
 * onCreate stores the singleton and context first, then opens the greenDAO database, initialises
 * ObjectBox, prepares the router and registers an activity tracker, starting the push SDK only if
 * the agreement flag is already saved. The monitoring and backfill fields are plain fields with
 * getters and setters and no synchronisation, so other components read and write them directly
 * through getInstance(). The inner ActivityTracker keeps currentActivity and the foreground flag
 * current from lifecycle callbacks.
 */
package com.nortevex.ecgtoc.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.DaoMaster;
import com.nortevex.ecgtoc.bean.dao.DaoSession;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.dao.ToFillEcgData;
import com.nortevex.ecgtoc.db.ObjectBox;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.lib.GlobalContext;
import com.nortevex.lib.bean.api.MonitoringOrderRep;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The application: opens the greenDAO session and the ObjectBox store, registers the routes, and
 * holds the state of the current monitoring order and of its backfill (补传) that the screens,
 * the BLE service and the ECG parsers share.
 */
public class LocalApplication extends Application {

    private static final String TAG = "LocalApplication";

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static LocalApplication instance;

    /** True while at least one activity of the app is started. */
    public static boolean isAppForeground;

    /**
     * Application context, also copied into GlobalContext.context in onCreate.
     */
    public Context mContext;

    /** The activity last resumed, null once it is destroyed. */
    public Activity currentActivity;

    private DaoSession daoSession;

    /**
     * The order being monitored; null when there is none, which is what resetCurrentOrderData
     * sets.
     */
    private OrderData currentOrderData;
    private ToFillEcgData toFillEcgData;
    private MonitoringOrderRep currentNeedBackDeviceInfo;

    /** 0 idle, 1 backfilling, 2 backfill finished. */
    private int toFillEcgProcessStatus;
    private long lastToReceiveFillEcgDataTimes;
    private boolean hasToFillNextFrame;
    private boolean endMonitorCheckDeviceSeqComplete;
    private boolean endMonitorAndToFillEcgComplete;
    private boolean toFillUserEvent;
    /**
     * currentToFillCount and totalNeedToFillCount are stored as given; nothing in this class keeps
     * the current count within the total.
     */
    private int currentToFillCount;
    private int totalNeedToFillCount;
    private int toFillDeviceEventCount;
    /**
     * Both start at 0 and change only through their setters; no check here ties the minimum to the
     * maximum.
     */
    private long currentDeviceMinStartSeq;
    private long currentDeviceMaxEndSeq;

    /** A new run checks for an app update, as the home screens' reset sets it. */
    private boolean checkUpdateApp = true;
    /**
     * These update prompt flags start false and change only through their setters.
     */
    private boolean hasClickUpdateCloseBtn;
    private boolean clickCloseImageBtn;

    /**
     * Number of activities between onActivityStarted and onActivityStopped; isAppForeground is
     * derived from it.
     */
    private int startedActivityCount;

    public static LocalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        GlobalContext.context = mContext;

        // Opens or creates the SQLite file ecgtoc.db and gets the writable database during
        // startup, so the session exists before any activity calls getDaoSession; greenDAO's
        // DevOpenHelper drops and recreates every table when the schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "ecgtoc.db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        // Runs after the greenDAO session is made and before routing, so both stores are ready by
        // the time the first activity is created.
        ObjectBox.init();
        initRouter();
        // Registered in onCreate, before any activity starts, so the started count begins at zero
        // and stays balanced.
        registerActivityLifecycleCallbacks(new ActivityTracker());

        // Third-party SDKs start only once the user has accepted the agreement (SplashActivity
        // starts them right after the acceptance).
        if (PreferencesUtils.getBoolean(this, "hasAgreePrivateAgreement", false)) {
            initThirdSdk();
        }
    }

    /**
     * ARouter finds its route classes by scanning the app's dex files and caches their names in
     * its preferences. This host has no dex files, so the cache is filled with ARouter's own root
     * and provider classes and the app's interceptors before init; the app's route group, whose
     * root class is not generated, is added after it (by name, as it names every routed screen).
     */
    private void initRouter() {
        try {
            // The running app's version name and code are stored next to ROUTER_MAP under
            // ARouter's own keys, so the cache matches the installed version.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Common prefix of ARouter's generated class names; the three set entries append their
            // suffixes to it.
            String routes = "com.alibaba.android.arouter.routes.ARouter$$";
            // commit writes synchronously and returns when done; this whole block has to run
            // before ARouter.init, which reads this cache.
            getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(routes + "Root$$arouterapi",
                            routes + "Providers$$arouterapi", routes + "Interceptors$$app")))
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .commit();
        } catch (Exception e) {
            // A failure here is only logged; ARouter.init still runs, just without the prepared
            // cache.
            DebugLog.e(TAG, "路由缓存写入失败" + e);
        }
        ARouter.init(this);
        try {
            // Has to follow ARouter.init because it uses the initialised instance; the group class
            // is loaded reflectively by name, and if it cannot be found or created the error is
            // only logged.
            ARouter.getInstance().addRouteGroup((IRouteGroup) Class.forName(
                    "com.alibaba.android.arouter.routes.ARouter$$Group$$app").newInstance());
        } catch (Exception e) {
            DebugLog.e(TAG, "路由表加载失败" + e);
        }
    }

    /**
     * Starts the push SDK and registers this device with it.
     */
    public void initThirdSdk() {
        // init has to come before getCloudPushService().register; both outcomes of registration
        // reach the callback and are only logged, so nothing else waits on them.
        PushServiceFactory.init(this);
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.e(TAG, "推送注册成功：" + response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                DebugLog.e(TAG, "推送注册失败：" + errorCode + "," + errorMessage);
            }
        });
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isSupportMultiLanguage() {
        return true;
    }

    public OrderData getCurrentOrderData() {
        return currentOrderData;
    }

    public void setCurrentOrderData(OrderData currentOrderData) {
        this.currentOrderData = currentOrderData;
    }

    /**
     * Clears only the order; toFillEcgData and the backfill counters keep their values.
     */
    public void resetCurrentOrderData() {
        currentOrderData = null;
    }

    public ToFillEcgData getToFillEcgData() {
        return toFillEcgData;
    }

    public void setToFillEcgData(ToFillEcgData toFillEcgData) {
        this.toFillEcgData = toFillEcgData;
    }

    public MonitoringOrderRep getCurrentNeedBackDeviceInfo() {
        return currentNeedBackDeviceInfo;
    }

    public void setCurrentNeedBackDeviceInfo(MonitoringOrderRep currentNeedBackDeviceInfo) {
        this.currentNeedBackDeviceInfo = currentNeedBackDeviceInfo;
    }

    public int getToFillEcgProcessStatus() {
        return toFillEcgProcessStatus;
    }

    public void setToFillEcgProcessStatus(int toFillEcgProcessStatus) {
        this.toFillEcgProcessStatus = toFillEcgProcessStatus;
    }

    public long getLastToReceiveFillEcgDataTimes() {
        return lastToReceiveFillEcgDataTimes;
    }

    public void setLastToReceiveFillEcgDataTimes(long lastToReceiveFillEcgDataTimes) {
        this.lastToReceiveFillEcgDataTimes = lastToReceiveFillEcgDataTimes;
    }

    public void setHasToFillNextFrame(boolean hasToFillNextFrame) {
        this.hasToFillNextFrame = hasToFillNextFrame;
    }

    public void setEndMonitorCheckDeviceSeqComplete(boolean endMonitorCheckDeviceSeqComplete) {
        this.endMonitorCheckDeviceSeqComplete = endMonitorCheckDeviceSeqComplete;
    }

    public boolean isEndMonitorAndToFillEcgComplete() {
        return endMonitorAndToFillEcgComplete;
    }

    public void setEndMonitorAndToFillEcgComplete(boolean endMonitorAndToFillEcgComplete) {
        this.endMonitorAndToFillEcgComplete = endMonitorAndToFillEcgComplete;
    }

    public boolean isToFillUserEvent() {
        return toFillUserEvent;
    }

    public void setToFillUserEvent(boolean toFillUserEvent) {
        this.toFillUserEvent = toFillUserEvent;
    }

    public int getCurrentToFillCount() {
        return currentToFillCount;
    }

    public void setCurrentToFillCount(int currentToFillCount) {
        this.currentToFillCount = currentToFillCount;
    }

    public int getTotalNeedToFillCount() {
        return totalNeedToFillCount;
    }

    public void setTotalNeedToFillCount(int totalNeedToFillCount) {
        this.totalNeedToFillCount = totalNeedToFillCount;
    }

    public int getToFillDeviceEventCount() {
        return toFillDeviceEventCount;
    }

    public void setToFillDeviceEventCount(int toFillDeviceEventCount) {
        this.toFillDeviceEventCount = toFillDeviceEventCount;
    }

    public long getCurrentDeviceMinStartSeq() {
        return currentDeviceMinStartSeq;
    }

    public void setCurrentDeviceMinStartSeq(long currentDeviceMinStartSeq) {
        this.currentDeviceMinStartSeq = currentDeviceMinStartSeq;
    }

    public long getCurrentDeviceMaxEndSeq() {
        return currentDeviceMaxEndSeq;
    }

    public void setCurrentDeviceMaxEndSeq(long currentDeviceMaxEndSeq) {
        this.currentDeviceMaxEndSeq = currentDeviceMaxEndSeq;
    }

    public boolean isCheckUpdateApp() {
        return checkUpdateApp;
    }

    public void setCheckUpdateApp(boolean checkUpdateApp) {
        this.checkUpdateApp = checkUpdateApp;
    }

    public boolean isHasClickUpdateCloseBtn() {
        return hasClickUpdateCloseBtn;
    }

    public void setHasClickUpdateCloseBtn(boolean hasClickUpdateCloseBtn) {
        this.hasClickUpdateCloseBtn = hasClickUpdateCloseBtn;
    }

    public boolean isClickCloseImageBtn() {
        return clickCloseImageBtn;
    }

    public void setClickCloseImageBtn(boolean clickCloseImageBtn) {
        this.clickCloseImageBtn = clickCloseImageBtn;
    }

    /**
     * Keeps currentActivity and isAppForeground up to date.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set on creation as well as on resume, so a newly created activity is current even
            // before it resumes.
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counting starts and stops, instead of tracking a single activity, keeps the app
            // foreground while moving between screens, because Android starts the next activity
            // before it stops the previous one.
            startedActivityCount++;
            isAppForeground = true;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Example: screens A and B both started gives 2; stopping A leaves 1, so the app is
            // still foreground; stopping B reaches 0 and the flag turns false.
            isAppForeground = startedActivityCount > 0;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed activity is still the current one, so destroying an
            // older activity in the back stack keeps the reference to the visible one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
