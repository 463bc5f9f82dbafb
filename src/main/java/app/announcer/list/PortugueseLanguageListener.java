/*
 * Click handler that stores "pt" as the spoken language code and refreshes the settings screen. It
 * shows a toast, sets the label, closes the picker, changes the sample text and, when an engine
 * exists, points text-to-speech at the locale for the stored code.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class PortugueseLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public PortugueseLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        // The saved code is what the final line reads back, so this write has to come before the
        // engine is retuned.
        settingsScreen.prefs.edit().putString("speakingLocale", "pt").apply();
        Toast.makeText(settingsScreen.getContext(), "Português", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("Português");

        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("Este é um exemplo de locutor do aplicativo Call Announcer");

        // Skipped when tts is null; "us" is only the fallback if the key is missing.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
