/*
 * An activity with a torch toggle, an SOS toggle and two buttons that open other screens. Each
 * toggle works by starting a service with a "Turn On" or "Turn Off" action, while torchOn and
 * sosOn mirror which of the two is active. On create it loads a native ad and reads the starting
 * state of both flags from whether each service is currently running. Torch and SOS exclude each
 * other: tapping one while the other is on turns the other off and clicks itself again one second
 * later. handler and settingsCheckTask are shared with FlashlightToggleClickListener, and
 * onDestroy cancels any pending poll.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashlight

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide

import com.elroria.callername.sms.announcer.callerid.free.R
import app.flashlight.ads.FlashlightAdListener
import app.flashlight.ads.FlashlightNativeAdListener
import com.elroria.callername.sms.announcer.callerid.free.databinding.ActivityFlashlightBinding
import com.elroria.callername.sms.announcer.callerid.free.service.SOSLightService_crew
import com.elroria.callername.sms.announcer.callerid.free.service.TorchServiceController_crew
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd

class ActivityFlashlight : AppCompatActivity() {

    lateinit var binding: ActivityFlashlightBinding
    /**
     * Set in onCreate from isServiceRunning, then flipped by the click handlers without checking
     * the service again.
     */
    var torchOn = false
    var sosOn = false
    var handler: Handler? = null
    /**
     * Written by FlashlightToggleClickListener before it starts polling; true makes
     * settingsCheckTask open the brightness screen, false the blink screen.
     */
    var brightnessMode = false
    /**
     * Released in onDestroy; exceptions thrown by destroy are ignored.
     */
    @JvmField var nativeAd: NativeAd? = null
    @JvmField var adPlaceText: TextView? = null
    @JvmField var templateView: TemplateView? = null

    // Polls until the write-settings permission is granted, then opens the chosen screen
    val settingsCheckTask: Runnable = object : Runnable {
        override fun run() {
            // Below API M the task neither opens anything nor reposts itself, so polling ends
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this@ActivityFlashlight.applicationContext)) {
                    // Starting this activity first, then the target, puts the target on top with a
                    // fresh flashlight screen under it, while finish removes the current instance.
                    startActivity(Intent(this@ActivityFlashlight, ActivityFlashlight::class.java))
                    if (brightnessMode) {
                        startActivity(Intent(this@ActivityFlashlight, ActivityBrightnessControl::class.java))
                        brightnessMode = false
                    } else {
                        startActivity(Intent(this@ActivityFlashlight, ActivityBlinkLight::class.java))
                    }
                    finish()
                    handler?.removeCallbacks(this)
                } else {
                    // Reposts every 500 ms until the permission is granted or onDestroy removes
                    // the callback.
                    handler?.postDelayed(this, 500L)
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityFlashlightBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The ad listeners read these: looked up here too, so a failed load finds the placeholder.
        templateView = findViewById(R.id.my_template)
        adPlaceText = findViewById(R.id.adPlaceText)

        val builder = AdLoader.Builder(this, getString(R.string.native_advance_id))
        builder.forNativeAd(FlashlightNativeAdListener(this))
            .build()

        val adLoader = builder.withAdListener(FlashlightAdListener(this)).build()
        adLoader.loadAd(AdRequest.Builder().build())


        // If the lookup throws, the exception is only logged and torchOn keeps its default of
        // false.
        try {
            if (isServiceRunning(TorchServiceController_crew::class.java)) {
                Glide.with(this).load(R.drawable.ic_icon_flashlight_on).into(binding.btnFlash)
                binding.textTap.text = "Tap to turn off"
                torchOn = true
            } else {
                Glide.with(this).load(R.drawable.ic_icon_flashlight_off).into(binding.btnFlash)
                binding.textTap.text = "Tap to turn on"
                torchOn = false
            }
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
        try {
            if (isServiceRunning(SOSLightService_crew::class.java)) {
                // Only the running case changes the button; otherwise it keeps its layout
                // appearance and sosOn stays false.
                binding.btnSOS.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.btn_round_white))
                binding.btnSOS.setTextColor(resources.getColor(R.color.primaryPurple1))
                sosOn = true
            }
        } catch (e3: Exception) {
            e3.printStackTrace()
        }
        binding.btnBack.setOnClickListener {
            finish()
        }

        binding.btnFlash.setOnClickListener {
            try {
                // Stops SOS first and schedules a second click after 1000 ms, so the torch toggle
                // below runs once the SOS service no longer shows as running.
                if (sosOn) {
                    sosOn = false
                    binding.btnSOS.setBackgroundResource(R.drawable.btn_round)
                    binding.btnSOS.setTextColor(resources.getColor(R.color.white))
                    startService(
                        Intent(
                            this@ActivityFlashlight,
                            SOSLightService_crew::class.java
                        ).setAction("Turn Off")
                    )
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            binding.btnFlash.callOnClick()
                        }
                    }, 1000)
                }

                // While the SOS service is still listed as running, this click changes nothing
                // further and relies on the delayed re-click.
                if (!isServiceRunning(SOSLightService_crew::class.java)) {
                    if (torchOn) {
                        torchOn = false
                        Glide.with(this).load(R.drawable.ic_icon_flashlight_off).into(binding.btnFlash)
                        binding.textTap.text = "Tap to turn on"
                        startService(
                            Intent(
                                this,
                                TorchServiceController_crew::class.java
                            ).setAction("Turn Off")
                        )
                    } else {
                        startService(
                            Intent(
                                this,
                                TorchServiceController_crew::class.java
                            ).setAction("Turn On")
                        )
                        torchOn = true
                        Glide.with(this).load(R.drawable.ic_icon_flashlight_on).into(binding.btnFlash)
                        binding.textTap.text = "Tap to turn off"
                    }
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
        }

        binding.btnSOS.setOnClickListener {
            try {
                // Same pattern in reverse: turns the torch off, then clicks SOS again after 1000
                // ms.
                if (torchOn) {
                    torchOn = false
                    Glide.with(this).load(R.drawable.ic_icon_flashlight_off).into(binding.btnFlash)
                    binding.textTap.text = "Tap to turn on"
                    startService(
                        Intent(
                            this@ActivityFlashlight,
                            TorchServiceController_crew::class.java
                        ).setAction("Turn Off")
                    )
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            binding.btnSOS.callOnClick()
                        }
                    }, 1000)
                }
                // Returns while the torch service is still listed, so SOS starts only on a later
                // click, once that service has stopped.
                if (isServiceRunning(TorchServiceController_crew::class.java)) {
                    return@setOnClickListener
                }
                // A tap while SOS is on only turns it off and restores the default button look.
                if (sosOn) {
                    sosOn = false
                    binding.btnSOS.setBackgroundResource(R.drawable.btn_round)
                    binding.btnSOS.setTextColor(resources.getColor(R.color.white))
                    startService(Intent(this@ActivityFlashlight, SOSLightService_crew::class.java).setAction("Turn Off"))
                    return@setOnClickListener
                }
                startService(Intent(this@ActivityFlashlight, SOSLightService_crew::class.java).setAction("Turn On"))
                sosOn = true
                binding.btnSOS.setBackgroundResource(R.drawable.btn_round_white)
                binding.btnSOS.setTextColor(resources.getColor(R.color.primaryPurple1))
                return@setOnClickListener
            } catch (e:Exception){
                e.printStackTrace()
            }
        }

        // Mode 0 opens the brightness screen and mode 1 the blink screen, both behind the
        // write-settings check.
        binding.btnLed.setOnClickListener(FlashlightToggleClickListener(0, this))
        binding.btnLedBlink.setOnClickListener(FlashlightToggleClickListener(1, this))

        // Created last, after the listeners. They call it with ?., so a null handler skips the
        // poll instead of crashing.
        handler = Handler()
    }

    override fun onDestroy() {
        // Cancels a pending poll so it cannot start activities after this screen is gone.
        handler?.removeCallbacks(settingsCheckTask)
        brightnessMode = false
        try {
            nativeAd?.destroy()
        } catch (ignored: Exception) { }
        super.onDestroy()
    }

    /**
     * Compares the class name of each running service reported by ActivityManager with the given
     * class. It returns false when there is no match and also when the query throws.
     */
    fun isServiceRunning(serviceClass:Class<*>): Boolean {
        try {
            @Suppress("DEPRECATION") for (service in (getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager)
                .getRunningServices(Integer.MAX_VALUE))
                if (serviceClass.name == service.service.className)
                    return true
        } catch(e:Exception){
            e.printStackTrace()
            return false
        }
        return false
    }
}
