/*
 * Dispatches process lifecycle events to MyApplication's annotated observer method, in the shape
 * the lifecycle library expects from generated adapters. Only ON_START is handled: it calls
 * onMoveToForeground, and every other event, including the any-event pass, returns without a call.
 */
package com.elroria.callername.sms.announcer.callerid.free;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
    public final MyApplication app;

    public MyApplication_LifecycleAdapter(MyApplication app) {
        this.app = app;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY method, so this pass does nothing; the specific event arrives
        // in its own call with onAny false.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (hasLogger) {
                // Call onMoveToForeground at most once per logger. Without logger, it always
                // calls.
                if (!logger.approveCall("onMoveToForeground", 1)) {
                    return;
                }
            }
            app.onMoveToForeground();
        }
    }
}
