/*
 * Settings screen for the call announcer, built from the SettingsFormBinding layout with a native
 * ad slot at the top. onCreate loads the ad, then fills the spinner and switches from the
 * "CallNameAnnouncer" preferences. It attaches PrefToggleListener and ButtonClickListener, which
 * write back to those preferences through this activity's public fields. A TextToSpeech engine
 * exists only between onResume and onPause, and onInit sets its language once the engine is ready.
 * The silentModeChecker runnable runs on the main-looper handler, and onDestroy removes it.
 */
package com.elroria.callername.sms.announcer.callerid.free.callAnnouncer

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.ads2.CallAnnouncerAdListener
import app.ads2.CallAnnouncerNativeAdListener
import app.binding.SettingsFormBinding
import app.model.CallType
import app.spinner.CallTypeSpinnerAdapter
import com.elroria.callername.sms.announcer.callerid.free.R
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import java.util.Locale

/**
 * The activity is also its own TTS init listener, so each engine created in onResume reports to
 * onInit.
 */
class ActivityCallAnnouncer: AppCompatActivity(), TextToSpeech.OnInitListener {
    /**
     * Assigned in onCreate; both listener classes read views through it, so they only work after
     * setContentView.
     */
    lateinit var binding: SettingsFormBinding
    @JvmField
    var nativeAd: NativeAd? = null
    @JvmField
    var templateView: TemplateView? = null
    @JvmField
    var adPlaceText: TextView? = null
    /**
     * Replaced on every onResume and shut down in onPause, so it can be null or already shut down.
     */
    var textToSpeech: TextToSpeech? = null
    /**
     * Null until onCreate; PrefToggleListener dereferences it with !!, so switches must not fire
     * before it is set.
     */
    var prefs: SharedPreferences? = null
    var handler: Handler? = null
    var notificationManager: NotificationManager? = null
    var spinnerAdapter: CallTypeSpinnerAdapter? = null
    // Skips the selection callback fired when the spinner is first set up
    var spinnerReady: Boolean = false

    // Polls until notification policy access is granted, then enables announcing in silent mode
    val silentModeChecker = object : Runnable {
        override fun run() {
            // isNotificationPolicyAccessGranted exists only from API 23; below that the runnable
            // does nothing and does not post itself again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (notificationManager!!.isNotificationPolicyAccessGranted) {
                    prefs?.edit()?.putBoolean("AnnouncewhileSilentMode", true)?.apply()
                    Toast.makeText(applicationContext, "Speak on Silent Activated", Toast.LENGTH_SHORT)
                        .show()
                    binding.switchSilent!!.setCheckedImmediately(true)
                    // Relaunches the screen so every control is rebuilt from the saved
                    // preferences, then finishes this instance.
                    startActivity(Intent(this@ActivityCallAnnouncer, ActivityCallAnnouncer::class.java))
                    finish()
                    handler!!.removeCallbacks(this)
                } else {
                    // Checks again every 500 ms until access is granted or onDestroy removes the
                    // callback.
                    handler!!.postDelayed(this, 500)
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SettingsFormBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The ad listener reads both views, also when no ad is ever delivered
        templateView = findViewById(R.id.my_template)
        adPlaceText = findViewById(R.id.adPlaceText)
        val builder = AdLoader.Builder(this, getString(R.string.native_advance_id))
        // Registers the native-ad listener on the builder; the loader actually used is the one
        // built on the next line after the ad listener is added.
        builder.forNativeAd(CallAnnouncerNativeAdListener(this)).build()
        val adLoader = builder.withAdListener(CallAnnouncerAdListener(this)).build()

        adLoader.loadAd(AdRequest.Builder().build())

        prefs = this.getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE)

        handler = Handler(Looper.getMainLooper())

        notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // List order defines the index saved under "AnnouncerList": 0 all calls, 1 custom list, 2
        // unknown numbers.
        val items = ArrayList<CallType>()
        items.add(CallType("All Calls Announcer"))
        items.add(CallType("Custom List Announcer"))
        items.add(CallType("Unknown Number Announcer"))
        if (items.size > 0) {
            spinnerAdapter =
                CallTypeSpinnerAdapter(this, R.layout.item_spinner, items, resources)
            binding.spinnerMode!!.adapter = spinnerAdapter
        }

        // Restores the saved mode, default 0. This is done before the listener is attached, and
        // the first callback is absorbed by spinnerReady.
        binding.spinnerMode!!.setSelection(
            prefs!!.getInt("AnnouncerList", 0)
        )
        binding.spinnerMode!!.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Maps position to label, then label to index. For example, picking position 2 gives
            // "Unknown Number Announcer", which writes 2 and shows a toast.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position >= 0) {
                    val selectedLabel = items[position].label
                    if (spinnerReady) {
                        if (selectedLabel != null) {
                            when (selectedLabel) {
                                "All Calls Announcer" -> {
                                    Toast.makeText(
                                        this@ActivityCallAnnouncer,
                                        "Set to All Call Announcer",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    prefs?.edit()?.putInt("AnnouncerList", 0)?.apply()

                                }
                                "Custom List Announcer" -> {
                                    Toast.makeText(
                                        this@ActivityCallAnnouncer,
                                        "Set to Custom List Announcer",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    prefs?.edit()?.putInt("AnnouncerList", 1)?.apply()

                                }
                                "Unknown Number Announcer" -> {
                                    Toast.makeText(
                                        this@ActivityCallAnnouncer,
                                        "Set to Unknown Number Announcer",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    prefs?.edit()?.putInt("AnnouncerList", 2)?.apply()

                                }
                            }
                        }
                    } else {
                        spinnerReady = true
                    }
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        }

        binding.btnBack.setOnClickListener { finish() }

        // Each switch is set from its preference before its listener is attached, so loading the
        // screen writes nothing back.
        binding.switchEnable.isChecked = prefs!!.getBoolean("isEnableCallAnnouncer", false)
        binding.switchEnable.setOnCheckedChangeListener(PrefToggleListener(1, this))

        binding.txtOptions.setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.BUTTON_TYPE_SHOW_OPTS,
                this
            )
        )
        binding.btnTest.setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.BUTTON_TYPE_TEST_OPTS,
                this
            )
        )
        binding.saveButton.setOnClickListener(
            ButtonClickListener(
                ButtonClickListener.BUTTON_TYPE_SAVE_OPTS,
                this
            )
        )

        binding.switchRepeat.isChecked = prefs!!.getBoolean("AnnounceRepeat", true)
        binding.switchRepeat.setOnCheckedChangeListener(PrefToggleListener(2, this))

        binding.switchSilent.isChecked = prefs!!.getBoolean("AnnouncewhileSilentMode", false)
        binding.switchSilent.setOnCheckedChangeListener(PrefToggleListener(3, this))

        binding.switchVibrate.isChecked = prefs!!.getBoolean("AnnouncewhileVibrateMode", false)
        binding.switchVibrate.setOnCheckedChangeListener(PrefToggleListener(4, this))


        binding.switchDelay.isChecked = prefs!!.getBoolean("AnnounceDelay", false)
        // Index 0 in PrefToggleListener maps to "AnnounceDelay".
        binding.switchDelay.setOnCheckedChangeListener(PrefToggleListener(0, this))


    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Stops the permission polling first so the runnable cannot fire after the activity is gone;
     * ad destruction errors are swallowed.
     */
    override fun onDestroy() {

        if (handler != null) {
            handler!!.removeCallbacks(silentModeChecker)
        }
        try {
            if (nativeAd != null) {
                nativeAd!!.destroy()
            }
        } catch (e: Exception) {
        }

        super.onDestroy()
    }

    /**
     * Only on SUCCESS is the language applied, from "speakingLocale" with default "us", which
     * toLocale maps to Locale.US.
     */
    override fun onInit(status: Int) {

        if (status == TextToSpeech.SUCCESS) {
            try {
                if (prefs != null && textToSpeech != null) {
                    textToSpeech!!.setLanguage(toLocale(prefs!!.getString("speakingLocale", "us")!!))
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * A shut-down engine cannot be reused, which is why onResume builds a new one.
     */
    override fun onPause() {
        try {
            if (textToSpeech != null) {
                if (textToSpeech != null) {
                    textToSpeech!!.stop()
                }
                if (textToSpeech != null) {
                    textToSpeech!!.shutdown()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        try {
            // onInit arrives later, so a test press right after resuming may reach an engine that
            // is not ready yet.
            textToSpeech = TextToSpeech(this, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Codes are matched exactly, and any unlisted code, "us" included, falls back to Locale.US.
     * "fr" gives fr_FR, while "pt" gives a language-only locale with no country.
     */
    fun toLocale(locale: String): Locale {
        when (locale) {
            "fr" -> return Locale.FRANCE
            "de" -> return Locale.GERMANY
            "it" -> return Locale.ITALY
            "ja" -> return Locale.JAPAN
            "ru" -> return Locale("ru")
            "hi" -> return Locale("hi")
            "ur" -> return Locale("ur")
            "zh" -> return Locale.CHINA
            "pt" -> return Locale("pt")
            "tr" -> return Locale("tr")
            else -> return Locale.US
        }
    }

}
