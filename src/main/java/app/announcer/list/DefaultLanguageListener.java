/*
 * Click handler that sets the spoken language back to the "us" code, the same value the English
 * choice stores, and refreshes the settings screen to match. All the state it touches (prefs,
 * binding, dialog, tts) lives on the SettingsFragment passed in.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public  class DefaultLanguageListener implements View.OnClickListener {

public final SettingsFragment settingsScreen;
    public DefaultLanguageListener(SettingsFragment settingsScreen) {
     this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the read on the last line already sees "us".
            settingsScreen.prefs.edit().putString("speakingLocale", "us").apply();
            Toast.makeText(settingsScreen.getContext(), "Default", Toast.LENGTH_SHORT).show();
            settingsScreen.binding.txtLanguage.setText("English");

            if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
                settingsScreen.dialog.dismiss();
            }


            SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("This is an example of announcer of Call Announcer App.");

        // With no tts engine nothing is spoken-configured; otherwise the stored code is read back
        // and turned into a Locale by getLocaleForCode.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
