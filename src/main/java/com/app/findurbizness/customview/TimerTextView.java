package com.app.findurbizness.customview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.findurbizness.interfaces.TimeCompletedListner;

import java.util.Locale;

/**
 * A TextView counting down to an end time as mm:ss, once a second, and telling its listener when
 * the time is up.
 */
public class TimerTextView extends AppCompatTextView {

    // The end on the uptime clock, which the posted ticks run on
    private long endUptime;
    private TimeCompletedListner listener;
    private final Runnable tick = this::updateTime;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the countdown again, replacing any running one
     *
     * @param endTime the end of the countdown in wall-clock milliseconds
     */
    public void setEndTime(long endTime) {
        endUptime = SystemClock.uptimeMillis() + endTime - System.currentTimeMillis();
        removeCallbacks(tick);
        updateTime();
    }

    /**
     * Sets the listener told when the countdown ends
     *
     * @param listener the listener
     */
    public void setListener(TimeCompletedListner listener) {
        this.listener = listener;
    }

    // Shows the remaining time and schedules the next change of the shown second
    private void updateTime() {
        long remaining = endUptime - SystemClock.uptimeMillis();
        if (remaining <= 0) {
            setText(String.format(Locale.ENGLISH, "%02d:%02d", 0, 0));
            if (listener != null) {
                listener.timeFinished();
            }
            return;
        }
        // Rounded up, so 60000 ms shows 01:00 and the last second shows 00:01.
        long seconds = (remaining + 999) / 1000;
        setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
        postDelayed(tick, remaining - (seconds - 1) * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
