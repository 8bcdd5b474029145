package com.nortevex.ecgtoc.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Timeouts of device commands: a task put under a key runs on the main thread after
 * TIMEOUT_MS unless the reply arrives first and the key is removed. Putting a key again
 * restarts its timeout.
 */
public class CommandErrorUtil {
    private static final long TIMEOUT_MS = 10 * 1000L;
    private static final CommandErrorUtil INSTANCE = new CommandErrorUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    private CommandErrorUtil() {
    }

    public static CommandErrorUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void putTask(Runnable task, String key) {
        removeTask(key);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (CommandErrorUtil.this) {
                    tasks.remove(key);
                }
                task.run();
            }
        };
        tasks.put(key, timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    public synchronized void removeTask(String key) {
        Runnable timeout = tasks.remove(key);
        if (timeout != null) {
            handler.removeCallbacks(timeout);
        }
    }
}
