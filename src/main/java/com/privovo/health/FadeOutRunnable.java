package com.privovo.health;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades the calendar out and hides it at once; when the fade ends its alpha is
 * restored, so that the calendar can be seen when it is shown again.
 */
class FadeOutRunnable implements Runnable {
    final AgendaFragment fragment;

    FadeOutRunnable(AgendaFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.fadeAlpha(this.fragment.calendarContainer, 1.0f, 0.0f).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fragment.calendarContainer.setAlpha(1.0f);
            }
        });
        this.fragment.calendarContainer.setVisibility(View.GONE);
    }
}
