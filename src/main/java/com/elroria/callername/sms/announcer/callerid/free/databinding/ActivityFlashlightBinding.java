package com.elroria.callername.sms.announcer.callerid.free.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.elroria.callername.sms.announcer.callerid.free.R;
import com.skydoves.elasticviews.ElasticCardView;

/**
 * Views of the flashlight screen (activity_flashlight), with rootLayout as its root.
 */
public final class ActivityFlashlightBinding {
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final ElasticCardView btnBack;
    @NonNull
    public final ImageView btnFlash;
    @NonNull
    public final TextView textTap;
    @NonNull
    public final AppCompatButton btnSOS;
    @NonNull
    public final ElasticCardView btnLed;
    @NonNull
    public final ElasticCardView btnLedBlink;

    public ActivityFlashlightBinding(@NonNull RelativeLayout rootLayout, @NonNull ElasticCardView btnBack,
                                     @NonNull ImageView btnFlash, @NonNull TextView textTap,
                                     @NonNull AppCompatButton btnSOS, @NonNull ElasticCardView btnLed,
                                     @NonNull ElasticCardView btnLedBlink) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnFlash = btnFlash;
        this.textTap = textTap;
        this.btnSOS = btnSOS;
        this.btnLed = btnLed;
        this.btnLedBlink = btnLedBlink;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityFlashlightBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_flashlight, null, false);
        return new ActivityFlashlightBinding((RelativeLayout) root, root.findViewById(R.id.btnBack),
                root.findViewById(R.id.btnFlash), root.findViewById(R.id.textTap), root.findViewById(R.id.btnSOS),
                root.findViewById(R.id.btnLed), root.findViewById(R.id.btnLedBlink));
    }
}
