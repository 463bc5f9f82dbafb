/*
 * Stand-in for com.skydoves.elasticviews.ElasticCardView (not served here): a CardView that
 * reacts to a click by shrinking a little and springing back, then runs its click listener.
 */
package com.skydoves.elasticviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class ElasticCardView extends CardView {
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
}
