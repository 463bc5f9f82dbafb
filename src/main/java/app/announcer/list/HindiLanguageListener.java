/*
 * Click handler that stores "hi" as the spoken language code and updates the settings screen to
 * match. The toast, the language label and the sample sentence use escaped Unicode text; the toast
 * and the label share the same escaped string. The dialog is closed, and the speech engine is
 * retuned from the saved code.
 */
package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class HindiLanguageListener implements View.OnClickListener {
    public final SettingsFragment settingsScreen;
    public HindiLanguageListener(SettingsFragment settingsScreen) {
        this.settingsScreen = settingsScreen;
    }


    @Override
    public void onClick(View v) {
        settingsScreen.prefs.edit().putString("speakingLocale", "hi").apply();
        Toast.makeText(settingsScreen.getContext(), "\u0939\u093f\u0902\u0926\u0940", Toast.LENGTH_SHORT).show();
        settingsScreen.binding.txtLanguage.setText("\u0939\u093f\u0902\u0926\u0940");

        // The dialog is dismissed only when it exists and is showing, so a click with no open
        // picker is harmless.
        if (settingsScreen.dialog != null && settingsScreen.dialog.isShowing()) {
            settingsScreen.dialog.dismiss();
        }


        SettingsFragment.toggleLanguageVisibility(settingsScreen);
        settingsScreen.binding.etTest.setText("\u092f\u0939 \u0915\u0949\u0932 \u0909\u0926\u094d\u0918\u094b\u0937\u0915 \u0910\u092a \u0915\u0947 \u0909\u0926\u094d\u0918\u094b\u0937\u0915 \u0915\u093e \u090f\u0915 \u0909\u0926\u093e\u0939\u0930\u0923 \u0939\u0948");

        // tts can be null, for example before the engine is set up; the locale is then left
        // unchanged.
        if (settingsScreen.tts != null) settingsScreen.tts.setLanguage(settingsScreen.getLocaleForCode(settingsScreen.prefs.getString("speakingLocale", "us")));


    }
}
