package app.util;

import android.content.Context;

import com.google.i18n.phonenumbers.MetadataLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves requested file names as streams from the bundled assets.
 */
public final class AssetStreamLoader implements MetadataLoader {
    public final Context context;

    public AssetStreamLoader(Context context) {
        this.context = context;
    }

    @Override // com.google.i18n.phonenumbers.MetadataLoader
    public final InputStream loadMetadata(String filename) {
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
