/*
 * Single click handler for three buttons on the announcer settings screen, with the button kind
 * fixed by the index given at construction. One kind toggles the options panel and its arrow icon.
 * The test kind speaks the typed prefix plus the R.string.txtiscalling text through the activity's
 * current TextToSpeech. The save kind stores the trimmed prefix in preferences. All state is read
 * straight from ActivityCallAnnouncer's binding, prefs and textToSpeech, so it works only after
 * that activity's onCreate.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer

import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.Toast
import com.elroria.callername.sms.announcer.callerid.free.R
import java.util.regex.Pattern

/**
 * index must be one of the companion constants; any other value makes onClick throw
 * NullPointerException.
 */
class ButtonClickListener(
    private val index: Int,
    private val activity: ActivityCallAnnouncer
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            // isShown is false if the panel or any ancestor is hidden, so a hidden panel is made
            // VISIBLE and its arrow turns down.
            BUTTON_TYPE_SHOW_OPTS -> if (activity.binding.contentLayout.isShown) {
                activity.binding.contentLayout.visibility = View.GONE
                activity.binding.txtOptions.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_arrow_right_announcer, 0
                )
            } else {
                activity.binding.contentLayout.visibility = View.VISIBLE
                activity.binding.txtOptions.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    R.drawable.ic_arrow_down_announcer, 0
                )
            }
            BUTTON_TYPE_TEST_OPTS -> {
                if (activity.binding.etPrefix.text.length >= 0) {
                    val text = activity.binding.etPrefix.text.toString()
                    // Empty input only shows a toast and nothing is spoken.
                    if (text.isEmpty()) {
                        Toast.makeText(
                            activity.applicationContext,
                            "Please Enter Text",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The API 28+ path uses the four-argument speak, which takes an utterance
                        // id.
                        var spokenText = activity.binding.etPrefix.text.toString()
                        val digitsPattern = Pattern.compile("[0-9]+")
                        val digitsMatcher = digitsPattern.matcher(spokenText)
                        // Digits are spaced out so they are spoken one by one
                        if (digitsMatcher.matches()) {
                            val stringBuilder = StringBuilder()
                            for (i in 0 until spokenText.length) {
                                stringBuilder.append(spokenText[i])
                                // Stops before appending a space after the last digit, so the
                                // result has no trailing space.
                                if (i == spokenText.length - 1) {
                                    break
                                }
                                stringBuilder.append(' ')
                            }
                            spokenText = stringBuilder.toString()

                        }
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            try {
                                if (spokenText.length > 0) {
                                    Log.d(
                                        "speechtesting",
                                        "text : " + spokenText + activity.getString(R.string.txtiscalling)
                                    )
                                    // QUEUE_FLUSH drops any speech still queued. A null engine
                                    // makes !! throw, and the catch below handles it, so nothing
                                    // is spoken.
                                    activity.textToSpeech!!.speak(
                                        spokenText + activity.getString(R.string.txtiscalling),
                                        TextToSpeech.QUEUE_FLUSH,
                                        null,
                                        TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                                    )
                                } else {
                                    Log.d(
                                        "speechtesting",
                                        "text : " + spokenText + " crew " + activity.getString(R.string.txtiscalling)
                                    )
                                    activity.textToSpeech!!.speak(
                                        spokenText + " crew " + activity.getString(R.string.txtiscalling),
                                        TextToSpeech.QUEUE_FLUSH,
                                        null,
                                        TextToSpeech.ACTION_TTS_QUEUE_PROCESSING_COMPLETED
                                    )

                                }


                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } else {
                        // Below API 28, the older three-argument speak is used on the raw text
                        // without digit spacing, and a null engine is simply skipped.
                        try {
                            if (text.length > 0) {
                                if (activity.textToSpeech == null) {
                                } else {
                                    activity.textToSpeech!!.speak(
                                        text + activity.getString(
                                            R.string.txtiscalling
                                        ), TextToSpeech.QUEUE_FLUSH, null
                                    )
                                }

                            } else {
                                if (activity.textToSpeech == null) {
                                } else {
                                    activity.textToSpeech!!.speak(
                                        "$text crew " + activity.getString(
                                            R.string.txtiscalling
                                        ), TextToSpeech.QUEUE_FLUSH, null
                                    )
                                }

                            }


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }
            }
            // Saves the text as "prefixText" even when it is empty, with one space after it as it is
            // spoken before the name, then collapses the panel.
            BUTTON_TYPE_SAVE_OPTS -> {
                // Input "  Hello  " is trimmed and saved as "Hello ", while blank input is saved
                // as an empty string.
                val prefix = activity.binding.etPrefix.text.toString().trim()
                activity.prefs?.edit()
                    ?.putString(
                        "prefixText",
                        if (prefix.isEmpty()) "" else "$prefix "
                    )?.apply()
                activity.binding.contentLayout.visibility = View.GONE
                Toast.makeText(
                    activity.applicationContext,
                    "Saved Succesfully",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * These values are passed by ActivityCallAnnouncer when it attaches listeners to txtOptions,
     * btnTest and saveButton.
     */
    companion object {
        const val BUTTON_TYPE_SHOW_OPTS = 0
        const val BUTTON_TYPE_TEST_OPTS = 1
        const val BUTTON_TYPE_SAVE_OPTS = 2
    }
}
