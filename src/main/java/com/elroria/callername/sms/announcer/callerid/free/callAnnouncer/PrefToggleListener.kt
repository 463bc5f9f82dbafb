/*
 * Writes each announcer switch's checked state to its own boolean preference as it changes.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer

import android.widget.CompoundButton

/**
 * index 0–4 selects the preference key as ActivityCallAnnouncer assigns it; any other index throws
 * NullPointerException on the first toggle.
 */
class PrefToggleListener(
    private val index: Int,
    private val activity: ActivityCallAnnouncer
) :
    CompoundButton.OnCheckedChangeListener {


    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // prefs is dereferenced with !!, so it must be set in onCreate first.
        val prefsEditor = activity.prefs!!.edit()
        when (index) {
            0 -> prefsEditor.putBoolean("AnnounceDelay", isChecked).apply()
            1 -> prefsEditor.putBoolean("isEnableCallAnnouncer", isChecked).apply()
            2 -> prefsEditor.putBoolean("AnnounceRepeat", isChecked).apply()
            3 -> prefsEditor.putBoolean("AnnouncewhileSilentMode", isChecked).apply()
            4 -> prefsEditor.putBoolean("AnnouncewhileVibrateMode", isChecked).apply()
            else -> throw NullPointerException()
        }
    }
}
