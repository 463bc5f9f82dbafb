/*
 * Click handler that stores "fr" as the spoken language code and brings the settings screen in
 * line with it. It shows a toast and label, closes the picker, swaps the sample sentence and
 * points the speech engine at the new locale.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class FrenchLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public FrenchLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        // Saving first matters: the final line reads this key back to choose the engine's locale,
        // and apply() makes the new value visible in memory straight away.
        settingsScreen.prefs.edit().putString("speakingLocale", "fr").apply();
        Toast.makeText(settingsScreen.getContext(), "français", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("Français");

        // Guarded because the dialog may never have been created or may already be closed.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("Ceci est un exemple d'annonceur de l'application d'annonceur d'appels");

        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
