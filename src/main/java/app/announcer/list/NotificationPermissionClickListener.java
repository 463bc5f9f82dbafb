package app.announcer.list;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class NotificationPermissionClickListener implements View.OnClickListener {

    public final HomeFragment host;

    public final String permissionName;

    public NotificationPermissionClickListener(HomeFragment host, String permissionName) {
        super();
        this.host = host;
        this.permissionName = permissionName;
    }

    @Override
    public void onClick(View v) {

        // Only the "notification" permission is asked for, and only while it is not granted.
        if ("notification".equals(permissionName)){
            if (ContextCompat.checkSelfPermission(host.getActivity(),
                    Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requested through the activity, so the result with code 101 arrives at the
                // activity.
                ActivityCompat.requestPermissions(host.getActivity(),
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        101);
            }
        }

        // Runs for every permission name, whether or not a request was made.
        host.permissionRequestDialog.dismiss();
    }
}
