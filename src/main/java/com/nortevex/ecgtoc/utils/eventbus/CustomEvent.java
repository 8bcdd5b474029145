package com.nortevex.ecgtoc.utils.eventbus;

/**
 * The app's EventBus message: a code (see C.EventCode) and an optional payload.
 */
public class CustomEvent<T> {
    private final int code;
    private T data;

    public CustomEvent(int code) {
        this.code = code;
    }

    public CustomEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
