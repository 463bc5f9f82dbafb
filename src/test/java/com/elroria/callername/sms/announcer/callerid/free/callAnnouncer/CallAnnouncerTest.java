/*
 * Exercises the call-announcer settings screen: each switch, the mode spinner and the saved prefix
 * go into the "CallNameAnnouncer" prefs, and the test button speaks a preview through the shadowed
 * TextToSpeech. The spinner needs a system property for its selection to behave like a real one,
 * and the After method clears it so later tests return to the default.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import app.binding.SettingsFormBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The call-announcer settings screen. */
@RunWith(RobolectricTestRunner.class)
public class CallAnnouncerTest {

    @After
    public void clearSpinnerMode() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void screenStoresEachSettingAndSpeaksThePreview() {
        ActivityCallAnnouncer activity = Robolectric.buildActivity(ActivityCallAnnouncer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFormBinding binding = activity.getBinding();
        SharedPreferences prefs = activity.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
        assertEquals(View.VISIBLE, activity.adPlaceText.getVisibility());

        binding.switchEnable.performClick();
        binding.switchRepeat.performClick();
        binding.switchDelay.performClick();
        binding.switchSilent.performClick();
        binding.switchVibrate.performClick();
        // Each click flips a switch from its default, and every read uses the opposite of the
        // expected value as its fallback, so a key that was never written fails.
        assertTrue(prefs.getBoolean("isEnableCallAnnouncer", false));
        assertFalse(prefs.getBoolean("AnnounceRepeat", true));
        assertTrue(prefs.getBoolean("AnnounceDelay", false));
        assertTrue(prefs.getBoolean("AnnouncewhileSilentMode", false));
        assertTrue(prefs.getBoolean("AnnouncewhileVibrateMode", false));

        // Robolectric's spinner calls the listener without the row's view unless told to select for real
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        binding.spinnerMode.setSelection(2);
        // Running the main looper's tasks delivers the selection callback, which stores the chosen
        // position under "AnnouncerList".
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(2, prefs.getInt("AnnouncerList", 0));
        binding.spinnerMode.setSelection(1);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertEquals(1, prefs.getInt("AnnouncerList", 0));

        binding.txtOptions.performClick();
        // Clicking the options text shows the prefix panel that the test and save buttons use.
        assertEquals(View.VISIBLE, binding.contentLayout.getVisibility());
        binding.etPrefix.setText("Attention");
        binding.btnTest.performClick();
        // The preview speaks the prefix followed by " is calling".
        assertEquals("Attention is calling", shadowOf(activity.getTextToSpeech()).getLastSpokenText());
        binding.saveButton.performClick();
        // The prefix is saved with a trailing space, and saving collapses the options panel again.
        assertEquals("Attention ", prefs.getString("prefixText", null));
        assertEquals(View.GONE, binding.contentLayout.getVisibility());
    }

    @Test
    public void aPreviewOfDigitsSpeaksThemOneByOne() {
        ActivityCallAnnouncer activity = Robolectric.buildActivity(ActivityCallAnnouncer.class).setup().get();
        activity.getBinding().etPrefix.setText("4071");
        activity.getBinding().btnTest.performClick();

        // A prefix of digits is spoken one by one: "4071" becomes "4 0 7 1", then " is calling".
        assertEquals("4 0 7 1 is calling", shadowOf(activity.getTextToSpeech()).getLastSpokenText());
    }
}
