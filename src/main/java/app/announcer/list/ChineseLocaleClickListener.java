package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class ChineseLocaleClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public ChineseLocaleClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Save the preference for Chinese
        fragment.prefs.edit().putString("speakingLocale", "zh").apply();

        // Show a confirmation Toast
        Toast.makeText(fragment.getActivity(), "中文", Toast.LENGTH_SHORT).show();

        // Update the UI to reflect the selected language
        fragment.binding.txtLanguage.setText("中文");
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
        SettingsFragment.toggleLanguageVisibility(fragment);
        fragment.binding.etTest.setText("这是呼叫播音员应用程序的播音员示例");

        // Update the TTS engine with the new locale (important!)
        if (fragment.tts != null) {
            // The locale is read back from prefs. apply() has already updated the in-memory value,
            // so this returns "zh" and the "us" default never applies.
            fragment.tts.setLanguage(fragment.getLocaleForCode(fragment.prefs.getString("speakingLocale", "us")));
        }
    }
}
