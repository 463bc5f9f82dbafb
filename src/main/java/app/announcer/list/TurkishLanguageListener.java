/*
 * Click handler that stores "tr" as the spoken language code. It confirms the choice with a toast
 * and the label, closes the picker, places a sample sentence in the test field and sets the speech
 * engine's language from the saved code.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class TurkishLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public TurkishLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        // Written first so that the read on the final line picks up "tr" from the in-memory
        // preferences.
        settingsScreen.prefs.edit().putString("speakingLocale", "tr").apply();
        Toast.makeText(settingsScreen.getContext(), "Türk", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("Türkish");

        // Dismissal is guarded against a dialog that was never created or is no longer showing.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("Bu, Çağrı Anonsçu Uygulamasının spikerinin bir örneğidir.");

        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
