/*
 * Stand-in for com.skydoves.elasticviews.ElasticCardView (not served here): a CardView that
 * reacts to a click by shrinking a little and springing back, then runs its click listener.
 */
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ElasticCardView extends CardView {
    /**
     * Scale and duration are fixed; the real view takes them from XML attributes.
     */
    private static final float SCALE = 0.9f;
    private static final long DURATION = 100;

    public ElasticCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener == null ? null : view -> {
            animate().scaleX(SCALE).scaleY(SCALE).setDuration(DURATION)
                    .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start())
                    .start();
            listener.onClick(view);
        });
    }

    /** The library's Kotlin-friendly form of setOnClickListener, which ActivityFlashonCall calls. */
    public void setOnClickListener(Function1<View, Unit> block) {
        setOnClickListener((OnClickListener) block::invoke);
    }
}
