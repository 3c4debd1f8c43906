package utils;

import android.os.CountDownTimer;

/**
 * Ticks every period, the first time at once, until the total time has passed or it is
 * cancelled.
 */
public class RepeatingTimer {

    public interface TickListener {
        void onTick(long millisUntilFinished);
    }

    private final CountDownTimer timer;
    private TickListener listener;

    public RepeatingTimer(long totalMillis, long periodMillis) {
        timer = new CountDownTimer(totalMillis, periodMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that come before a listener is set are dropped.
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
            }
        };
    }

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
