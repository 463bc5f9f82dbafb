package app.announcer.list;

import android.view.View;
import android.widget.Toast;

public class GermanLocaleClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public GermanLocaleClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Save the preference for German
        fragment.prefs.edit().putString("speakingLocale", "de").apply();

        // Show a confirmation Toast
        Toast.makeText(fragment.getActivity(), "Deutsche", Toast.LENGTH_SHORT).show();

        // Update the UI to reflect the selected language
        fragment.binding.txtLanguage.setText("Deutsche");
        if (fragment.dialog != null && fragment.dialog.isShowing()) {
            fragment.dialog.dismiss();
        }
        SettingsFragment.toggleLanguageVisibility(fragment);
        fragment.binding.etTest.setText("Dies ist ein Beispiel für den Ansager der Anrufansager-App");

        // Update the TTS engine with the new locale (important!)
        if (fragment.tts != null) {
            // The locale is read back from prefs. Because apply() updates the in-memory value
            // immediately, the read returns "de", and the "us" default is not reached.
            fragment.tts.setLanguage(fragment.getLocaleForCode(fragment.prefs.getString("speakingLocale", "us")));
        }
    }
}
