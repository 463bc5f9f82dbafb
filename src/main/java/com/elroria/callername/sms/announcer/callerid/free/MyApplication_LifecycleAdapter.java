package com.elroria.callername.sms.announcer.callerid.free;

import e.p.e_2;
import e.p.f_2;
import e.p.j_2;
import e.p.o;

/**
 * Forwards lifecycle ON_START events to MyApplication.onMoveToForeground.
 */
public class MyApplication_LifecycleAdapter implements e_2 {
    public final MyApplication app;

    public MyApplication_LifecycleAdapter(MyApplication app) {
        this.app = app;
    }

    @Override
    public void a(j_2 owner, f_2.a event, boolean onAny, o callApi) {
        boolean hasLogic = callApi != null;
        // Catch-all dispatches are ignored.
        if (onAny) {
            return;
        }
        if (event == f_2.a.ON_START) {
            if (hasLogic) {
                // Call onMoveToForeground at most once per logger.
                Integer integer = callApi.a.get("onMoveToForeground");
                int intValue;
                if (integer != null) {
                    intValue = integer;
                } else {
                    intValue = 0;
                }
                // Bit 1 marks the call. Absent or 0 means store 1 and call; 1 means skip. Without
                // callApi, it always calls.
                boolean alreadyCalled = (intValue & 1) != 0;
                callApi.a.put("onMoveToForeground", intValue | 1);
                if (alreadyCalled) {
                    return;
                }
            }
            app.onMoveToForeground();
        }
    }
}
