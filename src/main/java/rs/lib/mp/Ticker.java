/*
 * Drives a frame tick from the main looper. start() posts a runnable that measures the time since
 * its last run, dispatches that interval through onTick, and reposts itself 16 ms later. stop()
 * removes the pending post, which ends the chain. deltaMs keeps the last interval for readers
 * between ticks.
 */
package rs.lib.mp;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import shared.lib.signal.Signal;
import shared.lib.signal.TickEvent;

/** Sends a tick about 60 times a second on the main looper while started; deltaMs is the time since the last one. */
public class Ticker {
    public final Signal<TickEvent> onTick = new Signal<>();
    public long deltaMs;
    private final Handler myHandler = new Handler(Looper.getMainLooper());
    private long myLastTime = -1;
    private boolean myIsRunning;

    private final Runnable myTick = new Runnable() {
        public void run() {
            long now = SystemClock.uptimeMillis();
            tick(now - myLastTime);
            myLastTime = now;
            // The flag check stops the chain when stop() ran during the dispatch, because
            // removeCallbacks cannot remove a post that has not been made yet.
            if (myIsRunning) myHandler.postDelayed(this, 16);
        }
    };

    public void start() {
        if (myIsRunning) return;
        myIsRunning = true;
        myLastTime = SystemClock.uptimeMillis();
        myHandler.postDelayed(myTick, 16);
    }

    public void stop() {
        myIsRunning = false;
        myHandler.removeCallbacks(myTick);
    }

    public boolean isRunning() {
        return myIsRunning;
    }

    public void tick(long dt) {
        deltaMs = dt;
        onTick.dispatch(new TickEvent(dt));
    }
}
