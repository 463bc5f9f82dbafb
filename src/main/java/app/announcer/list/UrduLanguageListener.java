/*
 * Click handler that stores "ur" as the spoken language code and brings the settings screen in
 * line. The toast, the label and the sample sentence are escaped Unicode strings, and the toast
 * and label share the same text. After the picker closes, the speech engine's locale is set from
 * the saved code.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class UrduLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public UrduLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        settingsScreen.prefs.edit().putString("speakingLocale", "ur").apply();
        Toast.makeText(settingsScreen.getContext(), "\u0627\u0631\u062f\u0648", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("\u0627\u0631\u062f\u0648");

        // Only a dialog that is present and still showing is dismissed.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("\u06cc\u06c1 \u06a9\u0627\u0644 \u0627\u0646\u0627\u0624\u0646\u0633\u0631 \u0627\u06cc\u067e \u06a9\u06d2 \u0627\u0646\u0627\u0624\u0646\u0633\u0631 \u06a9\u06cc \u0627\u06cc\u06a9 \u0645\u062b\u0627\u0644 \u06c1\u06d2\u06d4");

        // With a null engine the step is skipped. Otherwise getLocaleForCode maps the stored "ur"
        // to the Locale that the engine uses.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
