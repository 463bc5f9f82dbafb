package app.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves requested file names as streams from the bundled assets.
 */
public final class AssetStreamLoader implements c.g.d.a.a {
    public final Context context;

    public AssetStreamLoader(Context context) {
        this.context = context;
    }

    @Override // c.g.d.a.a
    public final InputStream a(String filename) {
        InputStream stream = null;
        try {
            // Only the last path segment is used; the file is read from the bundled "data/" assets
            String[] parts = filename.split("/");
            stream = this.context.getAssets().open("data/" + parts[parts.length - 1]);
        } catch (IOException unused) {
        }
        // Null when the asset could not be opened.
        return stream;
    }
}
