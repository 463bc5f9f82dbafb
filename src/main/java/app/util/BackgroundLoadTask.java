package app.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.lang.ref.WeakReference;

/**
 * Builds a PhoneNumberUtil off the main thread; onPostExecute does nothing, so the value is read from
 * result.
 */
public class BackgroundLoadTask extends AsyncTask<Void, Void, PhoneNumberUtil> {
    public PhoneNumberUtil result;
    public WeakReference<Context> contextRef;

    public BackgroundLoadTask(WeakReference<Context> weakReference) {
        this.contextRef = weakReference;
    }

    @Override // android.os.AsyncTask
    public PhoneNumberUtil doInBackground(Void... voidArr) {
        this.result = PhoneNumberUtil.getInstance();
        // The context is held weakly; once it is collected, null is passed to AssetStreamLoader.
        Context context = this.contextRef.get();
        // Rebuild the instance with metadata read from the app's assets
        PhoneNumberUtil loaded = PhoneNumberUtil.createInstance(new AssetStreamLoader(context));
        this.result = loaded;
        return loaded;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(PhoneNumberUtil loaded) {
    }
}
