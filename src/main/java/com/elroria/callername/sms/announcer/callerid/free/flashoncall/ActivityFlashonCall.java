/*
 * Shows a screen with two switches that turn flash alerts for incoming calls and for SMS on or
 * off. Each choice is kept in the private "CallNameAnnouncer" preferences, which the home screen
 * also opens. onCreate inflates the layout, binds its views by hand into
 * ActivityFlashonCallBinding and restores both switch states. It then gives each switch a
 * FlashSwitchListener that reads the preferences field back from this activity, so that field must
 * be set before any switch can change.
 */
package com.elroria.callername.sms.announcer.callerid.free.flashoncall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.ActivityFlashonCallBinding;
import app.util.strings.StringUtils;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.skydoves.elasticviews.ElasticCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActivityFlashonCall extends AppCompatActivity {
    public ActivityFlashonCallBinding binding;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = getLayoutInflater().inflate(R.layout.activity_flashon_call, null, false);
        // Look up every view of the layout; the first missing one is reported by its ID
        int missingId = R.id.btnBack;
        ElasticCardView backButton = rootView.findViewById(R.id.btnBack);
        if (backButton != null) {
            // Moving missingId forward before each lookup makes the throw below name exactly the
            // view that failed: with btnBack found and layoutTop absent, the message reports
            // layoutTop.
            missingId = R.id.layoutTop;
            RelativeLayout topLayout = rootView.findViewById(R.id.layoutTop);
            if (topLayout != null) {
                missingId = R.id.switchFlashAlertCaller;
                SwitchButton callerSwitch = rootView.findViewById(R.id.switchFlashAlertCaller);
                if (callerSwitch != null) {
                    missingId = R.id.switchFlashAlertSMS;
                    SwitchButton smsSwitch = rootView.findViewById(R.id.switchFlashAlertSMS);
                    if (smsSwitch != null) {
                        // The cast requires the layout's root to be a RelativeLayout; if it is
                        // not, a ClassCastException is thrown here.
                        this.binding = new ActivityFlashonCallBinding((RelativeLayout) rootView, backButton, topLayout, callerSwitch, smsSwitch);
                        setContentView(binding.rootLayout);
                        binding.btnBack.setOnClickListener(new Function1<View, Unit>() {
                            @Override
                            public Unit invoke(View view) {
                                ActivityFlashonCall.this.finish();
                                return Unit.INSTANCE;
                            }
                        });
                        this.preferences = getSharedPreferences("CallNameAnnouncer", Context.MODE_PRIVATE);
                        StringUtils.restoreSwitchState(this.preferences, "flashAlertCaller", false, binding.switchFlashAlertCaller);
                        // Each listener is attached only after its restore call, so a checked
                        // change made while restoring does not write back to preferences.
                        binding.switchFlashAlertCaller.setOnCheckedChangeListener(new FlashSwitchListener(0, this));
                        StringUtils.restoreSwitchState(this.preferences, "flashAlertSMS", false, binding.switchFlashAlertSMS);
                        binding.switchFlashAlertSMS.setOnCheckedChangeListener(new FlashSwitchListener(1, this));
                        return;
                    }
                }
            }
        }
        // Reached only when one lookup returned null, because the successful path returns at the
        // end of the nested block.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
