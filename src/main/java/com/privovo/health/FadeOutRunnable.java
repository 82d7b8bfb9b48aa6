package com.privovo.health;

/**
 * Fades the calendar out, then hides it (8 is View.GONE).
 */
class FadeOutRunnable implements Runnable {
    final AgendaFragment fragment;

    FadeOutRunnable(AgendaFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        this.fragment.fadeAlpha(this.fragment.calendarContainer, 1.0f, 0.0f);
        this.fragment.calendarContainer.setVisibility(8);
    }
}
