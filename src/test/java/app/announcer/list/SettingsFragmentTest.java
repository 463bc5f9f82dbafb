/*
 * Drives the settings fragment opened from MainActivity's drawer: speed, pitch and volume seek
 * bars, save and reset buttons, a language dialog, a test-speak button backed by Robolectric's
 * shadowed TextToSpeech, and a notification switch. Each test builds its own MainActivity through
 * openFromDrawer, which keeps the controller so a test can pause, resume or destroy it. Stored
 * values are read back through the fragment's own prefs, and the last test calls LocaleHelper
 * directly to check how each saved speaking locale becomes a resource locale.
 */
package app.announcer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import app.binding.ScrollLayoutBinding;
import app.util.LocaleHelper;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.elroria.callername.sms.announcer.callerid.free.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Replaced on every openFromDrawer call, so after a reopen it drives only the newest activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void forgetCachedPrefs() {
        // LocaleHelper keeps the first prefs it reads in a static field, which outlives a test's app
        LocaleHelper.prefs = null;
    }

    private SettingsFragment openFromDrawer() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Idling commits the fragment transaction queued by the menu action before the container
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The expected stored volume is derived from the shadow's music-stream maximum rather than
     * from a fixed number.
     */
    private static int maxVolume() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void dialsSaveLanguageAndTestSpeak() {
        SettingsFragment fragment = openFromDrawer();
        ScrollLayoutBinding binding = fragment.binding;
        SharedPreferences prefs = fragment.prefs;
        binding.speed.setProgress(25); // speed
        binding.pitch.setProgress(75); // pitch
        binding.volume.setProgress(25); // volume
        binding.btnSave.performClick(); // Save
        // A dial's stored value is its progress over 50: progress 25 gives speed 0.5, progress 75
        // gives pitch 1.5, and volume progress 25 gives half the maximum volume.
        assertEquals(0.5f, prefs.getFloat("speed", 0), 0.001f);
        assertEquals(1.5f, prefs.getFloat("pitch", 0), 0.001f);
        // Rounds like the stored int: were the maximum 15, half would be 7.5, stored as 8.
        int volume = Math.round(maxVolume() * 0.5f);
        assertEquals(volume, prefs.getInt("mediaVolume", -1));

        binding.layoutLanguage.performClick(); // language row opens the dialog
        // Choosing the Japanese row must store "ja", show the native language name, put a Japanese
        // sample sentence into etTest and close the dialog.
        fragment.dialog.findViewById(R.id.japan).performClick();
        assertEquals("ja", prefs.getString("speakingLocale", null));
        assertEquals("日本語", binding.txtLanguage.getText().toString());
        assertEquals("これは、コールアナウンサーアプリのアナウンサーの例です", binding.etTest.getText().toString());
        assertFalse(fragment.dialog.isShowing());

        binding.etTest.setText("Hello Bob");
        binding.btnTest.performClick(); // Test
        assertEquals("Hello Bob", shadowOf(fragment.tts).getLastSpokenText());
        // The volume handed to the engine is the saved volume over the maximum, so about 0.5 here.
        assertEquals((float) volume / maxVolume(), ShadowTextToSpeech.getLastParams().getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME), 0.001f);
        binding.etTest.setText("");
        binding.btnTest.performClick();
        // With empty text, the test button speaks R.string.txtexample instead.
        assertEquals(fragment.getString(R.string.txtexample), shadowOf(fragment.tts).getLastSpokenText());
    }

    @Test
    public void resetRestoresDefaultsAndEnglish() {
        SettingsFragment fragment = openFromDrawer();
        fragment.binding.speed.setProgress(90);
        fragment.binding.volume.setProgress(10);
        fragment.binding.btnSave.performClick();
        // Every value is moved off its default, and the locale is written straight into prefs, so
        // reset must overwrite each one.
        fragment.prefs.edit().putString("speakingLocale", "de").apply();

        fragment.binding.btnReset.performClick(); // Reset
        SharedPreferences prefs = fragment.prefs;
        // Reset gives speed and pitch 1.0, full volume, dial values of 50, locale "us", and moves
        // the speed dial back to 50.
        assertEquals(1.0f, prefs.getFloat("speed", 0), 0);
        assertEquals(1.0f, prefs.getFloat("pitch", 0), 0);
        assertEquals(maxVolume(), prefs.getInt("mediaVolume", -1));
        assertEquals(50, prefs.getInt("speedInt", 0));
        assertEquals(50, prefs.getInt("mediaVolumeValueInt", 0));
        assertEquals("us", prefs.getString("speakingLocale", null));
        assertEquals(50, fragment.binding.speed.getProgress());
    }

    @Test
    public void dialMovedWithoutSaveReopensAtTheSavedValue() {
        openFromDrawer().binding.speed.setProgress(25);
        // Destroying the activity and opening a new one shows 50, the default, so progress that
        // was never saved is not persisted.
        controller.pause().stop().destroy();
        assertEquals(50, openFromDrawer().binding.speed.getProgress());
    }

    @Test
    public void testStillSpeaksAfterPauseAndResume() {
        SettingsFragment fragment = openFromDrawer();
        // A pause followed by a resume must leave the engine not shut down and still speaking.
        controller.pause().resume();
        fragment.binding.etTest.setText("Again");
        fragment.binding.btnTest.performClick();
        assertFalse(shadowOf(fragment.tts).isShutdown());
        assertEquals("Again", shadowOf(fragment.tts).getLastSpokenText());
    }

    @Test
    public void notificationSwitchStoresAndOpensSettings() {
        SettingsFragment fragment = openFromDrawer();
        // Switching off must store false and start the system's app-notification settings screen.
        fragment.binding.switchnotification.setChecked(false);
        assertFalse(fragment.prefs.getBoolean("isNotificationEnabled", true));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
    }

    @Test
    public void localeHelperMapsEachSpeakingLocale() {
        Context context = RuntimeEnvironment.getApplication();
        // LocaleHelper takes the saved locale from this prefs file; commit writes synchronously,
        // so applySavedLocale sees each new value.
        SharedPreferences prefs = context.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        // Each pair is a saved code and the expected language: "us" and the unknown "xx" both give
        // "en", and every other code maps to itself.
        String[][] codes = {{"ja", "ja"}, {"zh", "zh"}, {"de", "de"}, {"fr", "fr"}, {"us", "en"}, {"it", "it"},
                {"hi", "hi"}, {"ur", "ur"}, {"pt", "pt"}, {"tr", "tr"}, {"ru", "ru"}, {"xx", "en"}};
        for (String[] code : codes) {
            prefs.edit().putString("speakingLocale", code[0]).commit();
            LocaleHelper.applySavedLocale(context);
            // The saved code is the assertion message, so a failure names the code that mapped
            // wrongly.
            assertEquals(code[0], code[1], context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
    }
}
