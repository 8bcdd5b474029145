package com.nortevex.ecgtoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.nortevex.device.EcgPatch;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs the app on Robolectric as the phone would: starts the manifest's launcher activity, lets the
 * main looper and the app's threads run in real time, brings up every activity the app starts,
 * and finds views by their id names to tap or type into. It prints each new screen (activity,
 * dialog and visible texts) and can write a PNG of it.
 */
public class AppDriver {
    /** Thrown in place of System.exit, so a run can see the app end. */
    public static class AppExit extends SecurityException {
        public final int status;

        AppExit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final boolean print;
    private File screenDir;
    private String lastScreen = "";
    private String lastToast;
    private final java.util.Set<android.app.Notification> seenNotices = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int shots;
    /** Exit status once the app called System.exit, else null. */
    public Integer exitStatus;

    /** The backend stand-in shared by every run in this JVM; the app's base URL points at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("nortevex.api.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
            // The fixed hosts the app names resolve here (src/test/stub-hosts/hosts) on their ports.
            listen(() -> server.listen(80));
            for (int port : new int[]{443, 50020, 7000}) {
                listen(() -> server.listenHttps(port, projectFile("src/test/stub-hosts/stub-server.p12"), "changeit".toCharArray()));
            }
        }
        return server;
    }

    private static StubServer server;

    private interface Listen {
        void run() throws Exception;
    }

    /** A file a test or the start names relative to the project; the app's process runs in "/", as on Android. */
    static File projectFile(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(System.getProperty("basedir"), path);
    }

    private static void listen(Listen listen) {
        try {
            listen.run();
        } catch (Exception e) {
            System.out.println("stand-in server: no listener (" + e + ")");
        }
    }

    public AppDriver(boolean print) {
        this.print = print;
        retrofitAsOnAPhone();
        server();
        endPreviousRun();
        routeWithThisApp();
        EcgPatch.enablePhoneBluetooth(app);
        // A phone has its primary shared storage; Robolectric starts without one.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated/0");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        describeVideos();
        // The OS starts and stops a service as soon as the main thread is free, not at the
        // driver's next step: the main thread looks every 10 ms of its time.
        mainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (previous == AppDriver.this) {
                    if (!inServices) {
                        followServices();
                    }
                    mainThread.postDelayed(this, 10);
                }
            }
        }, 10);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().startsWith("org.apache.maven.surefire")) {
                        return;
                    }
                }
                throw new AppExit(status);
            }
        });
    }

    /**
     * A phone runs the app in a fresh process; here ARouter's statics outlive a test and its init
     * runs once, so it is pointed at this run's Application, which it starts screens from.
     */
    private void routeWithThisApp() {
        try {
            java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Retrofit calls back on the main thread when it finds the phone's VM (by its name), on its
     * own threads elsewhere; it looks once, so the host shows it that name for that moment.
     */
    private static void retrofitAsOnAPhone() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** The run before this one in this JVM. */
    private static AppDriver previous;

    /**
     * A phone's next run is a fresh process: the previous run's screens and services end, and the
     * Bluetooth layer's singletons, which keep the context and devices they were made with, go.
     */
    private void endPreviousRun() {
        if (previous != null) {
            for (int i = previous.stack.size() - 1; i >= 0; i--) {
                try {
                    previous.stack.get(i).pause().stop().destroy();
                } catch (RuntimeException ignored) {
                }
            }
            for (ServiceController<? extends Service> c : previous.services.values()) {
                try {
                    c.destroy();
                } catch (RuntimeException ignored) {
                }
            }
        }
        previous = this;
        // A fresh process opens its own ObjectBox store: the previous run's closes, and OBRepo's
        // instance, made when its class loaded, takes the new one.
        try {
            java.lang.reflect.Field ecgBox = com.nortevex.ecgtoc.db.OBRepo.class.getDeclaredField("ecgBox");
            ecgBox.setAccessible(true);
            io.objectbox.BoxStore old = ((io.objectbox.Box<?>) ecgBox.get(com.nortevex.ecgtoc.db.OBRepo.instance)).getStore();
            if (old != com.nortevex.ecgtoc.db.ObjectBox.get()) {
                old.close();
                java.lang.reflect.Constructor<com.nortevex.ecgtoc.db.OBRepo> fresh = com.nortevex.ecgtoc.db.OBRepo.class.getDeclaredConstructor();
                fresh.setAccessible(true);
                com.nortevex.ecgtoc.db.OBRepo.instance = fresh.newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // So does the event bus, which still holds the previous run's screens and services.
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // So do the update managers' singletons, which keep the releases they were told of.
        for (Class<?> manager : new Class<?>[]{com.nortevex.ecgtoc.manager.UpdateManager.class, com.nortevex.ecgtoc.manager.HostUpdateManager.class}) {
            try {
                java.lang.reflect.Constructor<?> fresh = manager.getDeclaredConstructor();
                fresh.setAccessible(true);
                Object clean = fresh.newInstance();
                Object instance = manager.getMethod("getInstance").invoke(null);
                for (java.lang.reflect.Field f : manager.getDeclaredFields()) {
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(instance, f.get(clean));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (String name : new String[]{"scanner.NortevexScanManager", "core.base.NortevexProductManager", "core.manager.TER010BleManager",
                "core.manager.TER011BleManager", "core.manager.TER012BleManager", "core.manager.TER030BleManager",
                "core.manager.EP3BleManager", "core.manager.TFEMBleManager", "core.manager.TTRBleManager"}) {
            try {
                java.lang.reflect.Field instance = Class.forName("com.nortevex.ble." + name).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // So do the order store, which holds the database of the Application it was made with,
        // and the ECG frame pipeline with the tasks it runs.
        for (String name : new String[]{"manager.OrderManager._Instance", "manager.ecg.common.longframe.LongBleDataParser.Instance",
                "manager.ecg.common.longframe.MyLongFrameDataMachine.Instance", "manager.ecg.common.longframe.EcgCacheDataShortLong.instance"}) {
            try {
                java.lang.reflect.Field instance = Class.forName("com.nortevex.ecgtoc." + name.substring(0, name.lastIndexOf('.')))
                        .getDeclaredField(name.substring(name.lastIndexOf('.') + 1));
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The host has no video decoder: it is told the frame size of the app's bundled videos (the
     * placeholder clips are 720x1280), as a phone would read it from the files.
     */
    private void describeVideos() {
        for (java.lang.reflect.Field f : R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + f.getInt(null));
                DataSource source = DataSource.toDataSource(app, uri);
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
                // Nor an audio decoder: a player of a bundled sound gets the length its header tells.
                try (javax.sound.sampled.AudioInputStream sound = javax.sound.sampled.AudioSystem.getAudioInputStream(
                        new java.io.BufferedInputStream(app.getResources().openRawResource(f.getInt(null))))) {
                    int ms = (int) (sound.getFrameLength() * 1000 / sound.getFormat().getFrameRate());
                    ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
                } catch (javax.sound.sampled.UnsupportedAudioFileException | IOException notSound) {
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /** Writes a PNG of each new screen into dir. */
    public AppDriver screenshots(File dir) {
        dir.mkdirs();
        screenDir = dir;
        return this;
    }

    /** Starts the activity that the launcher starts and runs the app for ms. */
    public AppDriver launch(long ms) {
        exitStatus = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        return run(ms);
    }

    private void start(Intent intent) {
        start(intent, true);
    }

    /** Activities started under another one in the same turn; the phone creates them when they come on top. */
    private final java.util.Set<ActivityController<? extends Activity>> deferred = new java.util.HashSet<>();

    @SuppressWarnings("unchecked")
    private void start(Intent intent, boolean create) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if ((intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)) {
                // The task's screens go under the new one: those not yet up at once, the others as they finish.
                stack.removeAll(deferred);
                deferred.clear();
                for (ActivityController<? extends Activity> c : stack) {
                    c.get().finish();
                }
            }
            ActivityController<? extends Activity> previous = null;
            for (int i = stack.size() - 1; i >= 0 && previous == null; i--) {
                previous = deferred.contains(stack.get(i)) ? null : stack.get(i);
            }
            if (!create) {
                stack.add(controller);
                deferred.add(controller);
                return;
            }
            if (previous != null) {
                previous.pause();
            }
            stack.add(controller);
            controller.setup();
            if (previous != null) {
                previous.stop();
            }
        } catch (AppExit e) {
            exitStatus = e.status;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog on top, if one is showing. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Lets the app run for ms of real and looper time. */
    public AppDriver run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (exitStatus == null && System.currentTimeMillis() < end);
        return this;
    }

    /**
     * Runs the app until a visible text contains text, at most ms of both the wall clock and the
     * app's clock (which falls behind on a busy machine); true when it appeared.
     */
    public boolean waitFor(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        long appEnd = SystemClock.uptimeMillis() + ms;
        while (exitStatus == null && (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < appEnd)) {
            step();
            for (String t : texts()) {
                if (t.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void step() {
        try {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            // One task at a time: a service the app starts is created before the next message, as on a phone.
            org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
            long until = SystemClock.uptimeMillis() + 20;
            long next;
            while ((next = main.getNextScheduledTaskTime().toMillis()) != 0 && next <= until) {
                main.runOneTask();
                followServices();
            }
            main.idleFor(Duration.ofMillis(Math.max(0, until - SystemClock.uptimeMillis())));
            follow();
            for (View root : roots()) {
                playVideos(root);
            }
        } catch (AppExit e) {
            exitStatus = e.status;
        }
        report();
    }

    /** The started activities of other apps (dialer, system settings, a maker's manager), oldest first. */
    public final List<Intent> outside = new ArrayList<>();

    /** Brings up started activities and takes finished ones off the stack. */
    private void follow() {
        followServices();
        // Robolectric hands the started activities back last first; a phone starts them in order.
        List<Object[]> started = new ArrayList<>();
        Intent next;
        while ((next = nextStarted()) != null) {
            started.add(0, new Object[]{next, starter});
        }
        int last = -1;
        for (int k = 0; k < started.size(); k++) {
            Intent intent = (Intent) started.get(k)[0];
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                last = k;
            }
        }
        for (int k = 0; k < started.size(); k++) {
            Object[] one = started.get(k);
            Intent intent = (Intent) one[0];
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                // Only the newest of the screens started at once comes up; those below it wait.
                start(intent, k == last);
                callers.put(stack.get(stack.size() - 1), new Object[]{one[1], intent});
            } else if (Intent.ACTION_PICK.equals(intent.getAction())) {
                pickFrom = one[1] != null ? (Activity) one[1] : top();
                pickRequest = intent;
            } else {
                outside.add(intent);
                if (print) {
                    System.out.println("INTENT " + intent + (intent.hasExtra(Intent.EXTRA_INTENT) ? " of " + intent.getParcelableExtra(Intent.EXTRA_INTENT) : ""));
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                returnResult(c);
                if (wasTop && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    if (deferred.remove(top)) {
                        top.setup();
                    } else {
                        top.restart().resume();
                    }
                }
            }
        }
    }

    /** The app's started services, by class name, created and run as the OS would run them. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int serviceStarts;

    private boolean inServices;
    private final android.os.Handler mainThread = new android.os.Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    private void followServices() {
        inServices = true;
        try {
            followServicesNow();
        } finally {
            inServices = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void followServicesNow() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(name, c);
                changed = true;
            }
            c.withIntent(intent).startCommand(0, ++serviceStarts);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> c = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (c != null) {
                c.destroy();
                changed = true;
            }
        }
        if (changed) {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ServiceController<? extends Service> c : services.values()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new android.content.ComponentName(app, c.get().getClass());
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(running);
        }
    }

    private Intent nextStarted() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Intent intent = shadowOf(stack.get(i).get()).getNextStartedActivity();
            if (intent != null) {
                starter = stack.get(i).get();
                return intent;
            }
        }
        starter = null;
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity that started the intent nextStarted returned, and who started each screen with what. */
    private Activity starter;
    private final Map<ActivityController<? extends Activity>, Object[]> callers = new WeakHashMap<>();
    /** The latest request for the system's picture picker, which this host lacks. */
    private Activity pickFrom;
    private Intent pickRequest;

    /** A finished screen's result goes back to the screen that started it for one. */
    private void returnResult(ActivityController<? extends Activity> finished) {
        Object[] caller = callers.remove(finished);
        if (caller != null && caller[0] != null && !((Activity) caller[0]).isDestroyed()) {
            try {
                shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            } catch (RuntimeException notForResult) {
            }
        }
    }

    /** Answers the app's picture picker with this file, as the system's picker would. */
    public AppDriver pick(File file) {
        if (print) {
            System.out.println("ACTION pick " + file);
        }
        shadowOf(pickFrom).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return run(1000);
    }

    /** The root views on screen: the top activity's, then the showing dialog's, then a showing popup's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        if (pop != null && pop.isShowing()) {
            roots.add(pop.getContentView());
        }
        return roots;
    }

    /**
     * Plays the shown video views as a phone would: a started video reports its completion once
     * its length (3 s for the bundled clips) has run.
     */
    private void playVideos(View v) {
        if (v instanceof VideoView && v.isShown()) {
            ShadowVideoView video = shadowOf((VideoView) v);
            if (video.getCurrentVideoState() != ShadowVideoView.START) {
                videoStarts.remove(v);
            } else if (!videoStarts.containsKey(v)) {
                videoStarts.put(v, SystemClock.uptimeMillis());
            } else if (SystemClock.uptimeMillis() - videoStarts.get(v) >= 3000 && video.getOnCompletionListener() != null) {
                videoStarts.put(v, Long.MAX_VALUE / 2);
                video.getOnCompletionListener().onCompletion(new MediaPlayer());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                playVideos(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private final Map<View, Long> videoStarts = new WeakHashMap<>();

    /** The texts of the visible text views, top activity first, then the dialog. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public String screen() {
        Activity top = top();
        Dialog d = dialog();
        return (top == null ? "-" : top.getClass().getSimpleName()) + (d == null ? "" : " + dialog");
    }

    /** The text of the latest toast, also of one that shows its own view (the app's ToastUtils). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<String> texts = new ArrayList<>();
        collect(t.getView(), texts);
        return String.join(" ", texts);
    }

    private void report() {
        List<android.app.Notification> notices = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (android.app.Notification n : notices) {
            if (print && seenNotices.add(n)) {
                System.out.println("NOTICE " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
        }
        String toast = toast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            if (print) {
                System.out.println("TOAST " + toast);
            }
        }
        String now = screen() + " " + texts();
        // A count going down (a resend timer) is not a new screen.
        if (now.replaceAll("[0-9]+", "#").equals(lastScreen.replaceAll("[0-9]+", "#"))) {
            return;
        }
        lastScreen = now;
        if (print) {
            System.out.println("SCREEN " + now);
        }
        if (screenDir != null && top() != null) {
            shot(new File(screenDir, String.format("%02d-%s.png", ++shots, top().getClass().getSimpleName())));
        }
    }

    private void shot(File file) {
        View decor = top().getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate(Math.max(0, (decor.getWidth() - dv.getWidth()) / 2f), Math.max(0, (decor.getHeight() - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("no PNG for " + file + ": " + e);
        }
    }

    /** The view with this id name, looked up in the dialog first, then in the top activity. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        // A dialog still showing under one that a later dialog (a date picker) closed over.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && id != 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).getWindow().getDecorView().findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new IllegalStateException("no view '" + idName + "' on " + screen());
    }

    public AppDriver tap(String idName) {
        View v = find(idName);
        if (print) {
            System.out.println("ACTION tap " + idName);
        }
        try {
            // A disabled view takes no tap.
            if (v.isEnabled()) {
                v.performClick();
            }
        } catch (AppExit e) {
            exitStatus = e.status;
        }
        return run(300);
    }

    /** A finger puts the thumb of the SeekBar ID at progress and lets go. */
    public AppDriver drag(String idName, int progress) {
        android.widget.SeekBar bar = (android.widget.SeekBar) find(idName);
        if (print) {
            System.out.println("ACTION drag " + idName + " " + progress);
        }
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        return run(300);
    }

    /** A finger pulls the list ID down from its top and lets go. */
    public AppDriver pull(String idName) {
        View v = find(idName);
        if (print) {
            System.out.println("ACTION pull " + idName);
        }
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 60) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, x, 900, 0));
        return run(1000);
    }

    /** A finger turns the shown number wheel (the dialog's before the screen's) to the row showing text. */
    public AppDriver wheel(String text) {
        List<View> roots = roots();
        android.widget.NumberPicker wheel = null;
        for (int i = roots.size() - 1; i >= 0 && wheel == null; i--) {
            wheel = first(roots.get(i), android.widget.NumberPicker.class);
        }
        if (print) {
            System.out.println("ACTION wheel " + text);
        }
        String[] rows = wheel.getDisplayedValues();
        int value = rows == null ? Integer.parseInt(text) : wheel.getMinValue() + java.util.Arrays.asList(rows).indexOf(text);
        // Where a fling stops: the value changes and the wheel's listener hears of it.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, value),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, true));
        return run(300);
    }

    /** Picks the item showing text in the drop-down of the Spinner ID, as a tap on it in the open list does. */
    public AppDriver select(String idName, String text) {
        android.widget.Spinner spinner = (android.widget.Spinner) find(idName);
        if (print) {
            System.out.println("ACTION select " + idName + " " + text);
        }
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                return run(300);
            }
        }
        throw new IllegalStateException("no item '" + text + "' in " + idName);
    }

    /** The first view of type under v that is shown, as a finger can reach it. */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row that shows text: the dialog's, or else the screen's. */
    public AppDriver tapText(String text) {
        View v = dialog() != null ? withText(dialog().getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = withText(top().getWindow().getDecorView(), text);
        }
        if (print) {
            System.out.println("ACTION taptext " + text);
        }
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // A list row: the list takes the tap and calls its item listener.
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return run(300);
            }
            v = (View) v.getParent();
        }
        v.performClick();
        return run(300);
    }

    /** Taps the first item of the swipe menu of the list row that shows text (as swiping it open and tapping would). */
    public AppDriver tapSwipeMenu(String text) {
        View row = withText(top().getWindow().getDecorView(), text);
        while (!(row instanceof com.yanzhenjie.recyclerview.SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        View item = firstMenuItem(row);
        if (print) {
            System.out.println("ACTION swipemenu " + text);
        }
        item.performClick();
        return run(500);
    }

    private static View firstMenuItem(View v) {
        if (v instanceof com.yanzhenjie.recyclerview.SwipeMenuView && ((ViewGroup) v).getChildCount() > 0) {
            return ((ViewGroup) v).getChildAt(0);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstMenuItem(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown notification whose title or text contains text, as the status bar would. */
    public AppDriver tapNotice(String text) {
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sbn : manager.getActiveNotifications()) {
            android.app.Notification n = sbn.getNotification();
            if ((n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).contains(text)) {
                if (print) {
                    System.out.println("ACTION tapnotice " + text);
                }
                try {
                    n.contentIntent.send();
                } catch (android.app.PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
                if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(sbn.getTag(), sbn.getId());
                }
                return run(500);
            }
        }
        throw new IllegalStateException("no notification '" + text + "'");
    }

    /** Registers phone on the server through the app's network layer (its SMS code, password abc12345); the member. */
    public static LoginResultBean register(String phone) {
        SendVerificationCodeRequestBean send = new SendVerificationCodeRequestBean();
        send.setPhoneNo(phone);
        MobileApi.SysMemberSendVerificationCode(send).blockingFirst();
        RegisterRequestBean reg = new RegisterRequestBean();
        reg.setPhoneNo(phone);
        reg.setPassword("abc12345");
        reg.setVerificationCode(server().lastSmsCode(phone));
        return MobileApi.SysMemberRegisterLogin(reg).blockingFirst().getData().getBussinessData();
    }

    /** Posts JSON to a path of the stand-in server (its stub/ setup paths) and returns the reply. */
    public static String post(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server().getPort() + "/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public AppDriver type(String idName, String text) {
        if (print) {
            System.out.println("ACTION type " + idName + " " + text);
        }
        ((EditText) find(idName)).setText(text);
        return run(100);
    }

    /**
     * Answers the app's picture pick as the phone's gallery would: with a PNG of a QR code of text,
     * made here with ZXing, or with a picture of no code when text is empty.
     */
    public AppDriver pickQr(String text) {
        if (print) {
            System.out.println("ACTION pickqr " + text);
        }
        try {
            int size = 360;
            com.google.zxing.common.BitMatrix code = text.isEmpty() ? null
                    : new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    image.setRGB(x, y, code != null && code.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            File file = File.createTempFile("picked", ".png");
            file.deleteOnExit();
            javax.imageio.ImageIO.write(image, "png", file);
            shadowOf(pickFrom).receiveResult(pickRequest, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return run(300);
    }

    /** The user allows the permissions the app asked for last, as on the phone's prompt. */
    public AppDriver allow() {
        if (print) {
            System.out.println("ACTION allow");
        }
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return run(300);
    }

    public AppDriver back() {
        if (print) {
            System.out.println("ACTION back");
        }
        try {
            if (dialog() != null) {
                dialog().onBackPressed();
            } else {
                top().onBackPressed();
            }
        } catch (AppExit e) {
            exitStatus = e.status;
        }
        return run(300);
    }

    /**
     * What the operators do on the backend: publishes FILE as the newest release of APKTYPE (103 the
     * app, 105 the patch's boot loader, 106 its system firmware); its app name is the file's name
     * without the extension. Returns the server's record.
     */
    public static String release(String apkType, int versionNo, String versionName, int mandatory, File file, String description) {
        try {
            com.google.gson.JsonObject rel = new com.google.gson.JsonObject();
            rel.addProperty("ApkType", apkType);
            rel.addProperty("AppName", file.getName().replaceFirst("\\.[^.]*$", ""));
            rel.addProperty("VersionNo", versionNo);
            rel.addProperty("VersionName", versionName);
            rel.addProperty("IsMandatory", mandatory);
            rel.addProperty("Description", description);
            rel.addProperty("FileBase64", java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(projectFile(file.getPath()).toPath())));
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server().getPort() + "/stub/release").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(rel.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The user allows the app a permission in the phone's settings: MANAGE_EXTERNAL_STORAGE (all
     * files access), REQUEST_INSTALL_PACKAGES (install unknown apps), or a runtime permission.
     */
    public void grant(String permission) {
        if (permission.equals("REQUEST_INSTALL_PACKAGES")) {
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        } else {
            shadowOf(app).grantPermissions("android.permission." + permission);
        }
    }

    /**
     * Runs one action line: tap ID | taptext TEXT | type ID TEXT | typecode ID PHONE (the SMS code
     * the stand-in server sent to PHONE) | back | launch (open the app again) | wait MS | waitfor TEXT |
     * tapnotice TEXT (the notification showing TEXT) | swipemenu TEXT (the row's first swipe-menu item) |
     * server PATH JSON (posts to the stand-in server) | pick FILE (the picture chosen in the system's picker) |
     * release APKTYPE VERSIONNO VERSIONNAME MANDATORY FILE [DESCRIPTION] | grant PERMISSION |
     * background | foreground (the app, as the home button or opening it leaves it) | bluetooth on|off (the
     * phone's switch) | patch SERIAL away|back|battery N|rate BPM | drag ID N (a SeekBar to progress N) |
     * wheel TEXT (the shown number wheel to the row TEXT) | pull ID (pulls the list to refresh) |
     * select ID TEXT (the Spinner's drop-down item TEXT) |
     * allow (the user allows the permissions asked for last) | pickqr TEXT (the gallery answers a
     * picture pick with a QR code of TEXT; none when empty).
     */
    public void act(String line) {
        String[] p = line.trim().split("\\s+", 3);
        switch (p[0]) {
            case "tap":
                tap(p[1]);
                break;
            case "type":
                type(p[1], p.length > 2 ? p[2] : "");
                break;
            case "back":
                back();
                break;
            case "taptext":
                tapText(line.trim().substring("taptext".length()).trim());
                break;
            case "launch":
                launch(300);
                break;
            case "background":
            case "foreground":
                android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
                // Out of sight, a process that runs a foreground service keeps that service's importance.
                boolean foregroundService = false;
                for (ServiceController<? extends Service> c : services.values()) {
                    foregroundService |= shadowOf(c.get()).getLastForegroundNotification() != null && !shadowOf(c.get()).isForegroundStopped();
                }
                process.importance = p[0].equals("foreground") ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        : foregroundService ? android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                        : android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
                shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(process));
                break;
            case "bluetooth":
                if (print) {
                    System.out.println("ACTION " + line.trim());
                }
                EcgPatch.switchPhoneBluetooth(app, p[1].equals("on"));
                run(300);
                break;
            case "patch":
                if (print) {
                    System.out.println("ACTION " + line.trim());
                }
                EcgPatch patch = EcgPatch.find(p[1]);
                String[] what = p[2].split("\\s+");
                if (what[0].equals("away") || what[0].equals("back")) {
                    patch.setInRange(what[0].equals("back"));
                } else if (what[0].equals("battery")) {
                    patch.setBattery(Integer.parseInt(what[1]), false);
                } else {
                    patch.setHeartRate(Integer.parseInt(what[1]));
                }
                run(300);
                break;
            case "drag":
                drag(p[1], Integer.parseInt(p[2]));
                break;
            case "pull":
                pull(p[1]);
                break;
            case "wheel":
                wheel(line.trim().substring("wheel".length()).trim());
                break;
            case "select":
                select(p[1], p[2]);
                break;
            case "swipemenu":
                tapSwipeMenu(line.trim().substring("swipemenu".length()).trim());
                break;
            case "tapnotice":
                tapNotice(line.trim().substring("tapnotice".length()).trim());
                break;
            case "server":
                String reply = post(p[1], p.length > 2 ? p[2] : "{}");
                if (print) {
                    System.out.println("SERVER " + p[1] + " -> " + reply);
                }
                run(300);
                break;
            case "allow":
                allow();
                break;
            case "pickqr":
                pickQr(line.trim().substring("pickqr".length()).trim());
                break;
            case "typecode":
                type(p[1], server().lastSmsCode(p[2]));
                break;
            case "pick":
                pick(projectFile(p[1]));
                break;
            case "wait":
                run(Long.parseLong(p[1]));
                break;
            case "waitfor":
                String text = line.trim().substring("waitfor".length()).trim();
                if (!waitFor(text, 30000) && print) {
                    System.out.println("NOT SEEN " + text);
                }
                break;
            case "release":
                String[] r = line.trim().split("\\s+", 7);
                release(r[1], Integer.parseInt(r[2]), r[3], Integer.parseInt(r[4]), new File(r[5]), r.length > 6 ? r[6] : "Version " + r[3]);
                break;
            case "grant":
                grant(p[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown action: " + line);
        }
    }
}
