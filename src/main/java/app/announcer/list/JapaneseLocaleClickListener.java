package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class JapaneseLocaleClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public JapaneseLocaleClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Save the preference for Japanese
        fragment.prefs.edit().putString("speakingLocale", "ja").apply();

        // Show a confirmation Toast
        Toast.makeText(fragment.getActivity(), "日本語", Toast.LENGTH_SHORT).show();

        // Update the UI to reflect the selected language
        fragment.binding.txtLanguage.setText("日本語");
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
        SettingsFragment.toggleLanguageVisibility(fragment);
        fragment.binding.etTest.setText("これは、コールアナウンサーアプリのアナウンサーの例です");

        // Update the TTS engine with the new locale (important!)
        if (fragment.tts != null) {
            // The locale is read back from prefs rather than passed in. apply() updates the
            // in-memory value at once, so this read returns "ja" and the "us" default is not used.
            fragment.tts.setLanguage(fragment.getLocaleForCode(fragment.prefs.getString("speakingLocale", "us")));
        }
    }
}
