/*
 * Ad completion callback that ignores completion; the manager state given to the constructor is
 * not kept.
 */
package app.ads.appopen;

import com.elroria.callername.sms.announcer.callerid.free.MyApplication;

public class NoOpAdCallback implements MyApplication.AdCallback {
    public NoOpAdCallback(MyApplication.AppOpenAdManager state) {
        super();
    }

    @Override
    public void onComplete() {
        // Do nothing.
    }
}
