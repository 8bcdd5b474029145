/*
 * Runs every method annotated with MainUIThread on the Android main thread. The around advice
 * checks the current Looper. On the main thread it calls the method right away. On any other
 * thread it posts the call to the main-thread scheduler through a Completable and returns at once,
 * so the caller goes on before the method runs. Any Throwable the method throws is printed and
 * swallowed, never rethrown.
 */
package com.nortevex.lib.aspect;

import android.os.Looper;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class MainAspect {
    private static final String TAG = "MainAspect";

    @Around("execution(@com.nortevex.lib.annotation.MainUIThread * *(..))")
    public void doMain(final ProceedingJoinPoint joinPoint) {
        try {
            // Comparing Loopers detects the main thread. A thread without a Looper gets null here,
            // which never equals the main Looper, so it takes the posting branch.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } else{
                Completable.create(emitter -> {
                    try {
                        joinPoint.proceed();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
            }
        } catch (Exception e) {
            try {
                joinPoint.proceed();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            e.printStackTrace();
        }
    }
}
