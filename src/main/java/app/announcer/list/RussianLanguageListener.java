/*
 * Click handler that stores "ru" as the spoken language code and updates the settings screen. The
 * toast, the label and the sample sentence are written as escaped Unicode strings, and the toast
 * and label strings differ. The picker dialog is then closed and the speech engine is pointed at
 * the stored code's locale.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class RussianLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public RussianLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        settingsScreen.prefs.edit().putString("speakingLocale", "ru").apply();
        Toast.makeText(settingsScreen.getContext(), "\u0440\u0443\u0441\u0441\u043a\u0438\u0439", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("P\u0443\u0441\u0441\u043a\u0438\u0439");

        // The dialog may be null or already hidden, so it is dismissed only while it is showing.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("\u042d\u0442\u043e \u043f\u0440\u0438\u043c\u0435\u0440 \u0434\u0438\u043a\u0442\u043e\u0440\u0430 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u044f Call Announcer.");

        // The locale is derived from the preference just written, which apply() has already placed
        // in memory.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
