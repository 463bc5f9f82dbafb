package app.util;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Builds a c.g.d.a.e_2 off the main thread; onPostExecute does nothing, so the value is read from
 * result.
 */
public class BackgroundLoadTask extends AsyncTask<Void, Void, c.g.d.a.e_2> {
    public c.g.d.a.e_2 result;
    public WeakReference<Context> contextRef;

    public BackgroundLoadTask(WeakReference<Context> weakReference) {
        this.contextRef = weakReference;
    }

    @Override // android.os.AsyncTask
    public c.g.d.a.e_2 doInBackground(Void... voidArr) {
        this.result = c.g.d.a.e_2.e();
        // The context is held weakly; once it is collected, null is passed to AssetStreamLoader.
        Context context = this.contextRef.get();
        // Rebuild the instance with metadata read from the app's assets
        c.g.d.a.e_2 loaded = c.g.d.a.e_2.b(new AssetStreamLoader(context));
        this.result = loaded;
        return loaded;
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(c.g.d.a.e_2 loaded) {
    }
}
