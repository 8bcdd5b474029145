// Stand-in for the Aliyun push SDK (CloudPushService), written for this project.
// Registering succeeds locally under a device id made once per process, and opens the push channel:
// a thread asks the stand-in server (the app's base URL, system property nortevex.api.baseUrl,
// path push/poll) each second for what was pushed to this device id. Each push shows a notification
// and reaches the app's MessageReceiver (onNotification). Tapping the notification sends
// NOTIFICATION_OPENED to the receiver, or, for a push naming a popup activity (the vendor channel),
// opens that activity with the extras title, summary and extraMap.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CloudPushService {
    static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    static final String ACTION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");
    private volatile Context context;
    private Thread channel;
    private int notices;

    public String getDeviceId() {
        return deviceId;
    }

    public void register(Context context, CommonCallback callback) {
        this.context = context.getApplicationContext();
        synchronized (this) {
            if (channel == null) {
                channel = new Thread(this::poll, "push-channel");
                channel.setDaemon(true);
                channel.start();
            }
        }
        if (callback != null) callback.onSuccess(deviceId);
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (callback != null) callback.onSuccess(TextUtils.join(",", tags));
    }

    private void poll() {
        while (true) {
            try {
                Thread.sleep(1000);
                String base = System.getProperty("nortevex.api.baseUrl");
                if (base == null) continue;
                HttpURLConnection c = (HttpURLConnection) new URL(base + "push/poll?DeviceId=" + deviceId).openConnection();
                try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement push : JsonParser.parseReader(in).getAsJsonArray()) {
                        Context ctx = context;
                        new Handler(Looper.getMainLooper()).post(() -> show(ctx, push.getAsJsonObject()));
                    }
                }
            } catch (Exception e) {
                // The channel retries on the next round, as a phone's push connection would.
            }
        }
    }

    private void show(Context ctx, JsonObject push) {
        String title = text(push, "Title");
        String summary = text(push, "Summary");
        HashMap<String, String> extraMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : push.getAsJsonObject("ExtraMap").entrySet()) {
            extraMap.put(e.getKey(), e.getValue().getAsString());
        }
        Intent receiver = new Intent().setPackage(ctx.getPackageName()).putExtra("title", title).putExtra("summary", summary);
        int id = ++notices;
        PendingIntent tap;
        if (!text(push, "PopupActivity").isEmpty()) {
            Intent popup = new Intent().setClassName(ctx, text(push, "PopupActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title", title).putExtra("summary", summary).putExtra("extraMap", extraMap);
            tap = PendingIntent.getActivity(ctx, id, popup, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent opened = new Intent(receiver).setAction(ACTION_OPENED).putExtra("extraMap", new JSONObject(extraMap).toString());
            tap = PendingIntent.getBroadcast(ctx, id, opened, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_HIGH));
        manager.notify("push", id, new Notification.Builder(ctx, "push").setSmallIcon(ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(summary).setAutoCancel(true).setContentIntent(tap).build());
        ctx.sendBroadcast(new Intent(receiver).setAction(ACTION_RECEIVE).putExtra("extraMap", extraMap));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
