/*
 * Click handler that stores "it" as the spoken language code. It reflects the choice in a toast
 * and the label, closes the picker dialog, puts a sample sentence in the test field and sets the
 * speech engine's language from the stored code.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class ItalianLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public ItalianLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        // apply() updates the in-memory preferences before returning, so the lookup on the last
        // line returns "it", not the "us" default.
        settingsScreen.prefs.edit().putString("speakingLocale", "it").apply();
        Toast.makeText(settingsScreen.getContext(), "Italian", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("Italian");

        // Only a dialog that exists and is still showing gets dismissed.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("Questo è un esempio di annunciatore dell'app Call Announcer");

        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
