/*
 * Declares the hooking contract: hook registers a callback for a method, and before each call that
 * callback sees the receiver and arguments and may swap arguments through Param.
 */
package com.cydator.sdk.java_hook;

import java.lang.reflect.Method;

/**
 * Hooks a method so that a callback runs before each call of it.
 */
public interface IJavaHooker {

    void hook(Method method, Callback callback);

    interface Callback {
        /** Runs before the hooked method, with its receiver (null when static) and arguments. */
        void beforeCall(Object thiz, Object[] args, Param param);
    }

    interface Param {
        /** Replaces argument index for this call. */
        void setArgs(int index, Object value);
    }
}
