/*
 * A click handler that stores its mode on ActivityFlashlight and opens either the brightness or
 * the blink screen. It opens the screen directly below API M or when write-settings permission is
 * already granted. Otherwise it restarts the activity's settingsCheckTask poll and opens the
 * system write-settings page for this package. The poll then opens the right screen once the
 * permission is granted.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashlight

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

// Mode 0 opens the brightness control screen, mode 1 the blinking light screen
class FlashlightToggleClickListener(
    private val mode: Int,
    private val activity: ActivityFlashlight
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View) {
        try {
            // Set before any branch, so the poll later reads the correct mode.
            activity.brightnessMode = mode == 0
            val targetActivity = if (mode == 0) ActivityBrightnessControl::class.java else ActivityBlinkLight::class.java

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(activity.applicationContext)) {
                    activity.startActivity(Intent(activity, targetActivity))
                    return
                }

                // Removing before posting keeps repeated taps from running two polling loops at
                // once.
                activity.handler?.removeCallbacks(activity.settingsCheckTask)
                activity.handler?.post(activity.settingsCheckTask)

                Intent("android.settings.action.MANAGE_WRITE_SETTINGS").apply {
                    data = Uri.parse("package:${activity.packageName}")
                    // The assignment replaces any existing flags before NEW_TASK is added.
                    // NO_HISTORY keeps the settings page out of the back stack.
                    flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }.also { activity.startActivity(it) }
            } else {
                activity.startActivity(Intent(activity, targetActivity))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
