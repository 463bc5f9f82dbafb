/*
 * Click handler for choosing the "us" language code. It saves the code, confirms with a toast,
 * updates the label and sample sentence, closes the picker dialog and retunes the text-to-speech
 * engine, all through fields of the given SettingsFragment.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class EnglishLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public EnglishLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        settingsScreen.prefs.edit().putString("speakingLocale", "us").apply();
        Toast.makeText(settingsScreen.getContext(), "English", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("English");

        // The dialog field can be null or already closed, so it is dismissed only while it is
        // showing.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("This is an example of announcer of Call Announcer App");

        // The locale comes from the saved preference rather than a literal, so the engine follows
        // whatever was stored, with "us" as the fallback.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
