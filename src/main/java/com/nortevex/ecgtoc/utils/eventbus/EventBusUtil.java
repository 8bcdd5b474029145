/*
 * Static wrappers around EventBus.getDefault(), so every subscriber and poster shares one bus.
 * Pair register with unregister, since registering the same subscriber twice throws.
 */
package com.nortevex.ecgtoc.utils.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration and posting on the default EventBus.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public static void sendEvent(CustomEvent event) {
        EventBus.getDefault().post(event);
    }
}
