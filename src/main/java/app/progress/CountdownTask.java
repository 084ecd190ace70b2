/*
 * Runs a countdown on top of the `ProgressTask` lifecycle by wrapping an Android `CountDownTimer`.
 * It reports start, tick, extra time, pause, resume, stop and finish both to an optional
 * `CountdownListener` and as events through `dispatchEvent`. Times are kept in seconds as floats
 * and become milliseconds only when a timer is built. The task must be activated first.
 * `startCountdown` then builds the timer and moves the state to STARTED, `pause` cancels the timer
 * but keeps `remainingTime`, and `resume` or `addTime` build a fresh timer from the stored values.
 * `end` and `destroy` cancel any live timer after the base class has updated the state.
 */
package app.progress;

import android.os.CountDownTimer;

import app.events.Event;
import app.events.EventBus;

import java.util.EventListener;

public class CountdownTask extends ProgressTask
{
    /**
     * Null whenever no timer is live; `startCountdown` refuses to start while it is set.
     */
    protected CountDownTimer timer;

    protected float totalTime;

    /**
     * Updated only on each tick, so between ticks it holds the last tick's value rather than the
     * exact time left.
     */
    protected float remainingTime;

    protected float tickSeconds;

    protected CountdownListener countdownListener;

    public CountdownTask(Achievement model)
    {
        super(model);
    }

    /**
     * Start a timer with interval ticks
     */
    private void startTimer(float totalTime, float remainingTime, float tickSeconds, boolean callback)
    {
        // Moves an ACTIVE or PAUSED state to STARTED. From STARTED it has no effect, which is the
        // case when `resume` has already called `start`.
        stateMachine.resume();

        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        this.tickSeconds = tickSeconds;

        // Seconds become milliseconds with truncation: a `remainingTime` of 2.5 and a
        // `tickSeconds` of 0.5 give a 2500 ms timer that ticks every 500 ms.
        timer = new CountDownTimer((long) (this.remainingTime * 1000), (long) (this.tickSeconds * 1000))
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // For example, a `millisUntilFinished` of 1500 becomes 1.5 seconds.
                CountdownTask.this.remainingTime = (float) (millisUntilFinished / 1000.0);

                CountdownTask.this.onTick(true);
            }

            @Override
            public void onFinish()
            {
                // Only fires the callbacks; the state and the timer field stay unchanged.
                CountdownTask.this.onFinish(true);
            }
        }.start();
    }

    /**
     * Adds time to the running countdown, capped at the total time, and restarts the timer.
     */
    public void addTime(float addedTime)
    {
        // `isRunning` also holds in the ACTIVE and PAUSED states, not only in STARTED.
        if(!stateMachine.isRunning())
        {
            return;
        }

        // Caps at `totalTime`: with a total of 10, 7 remaining and 5 added, `remainingTime`
        // becomes 10; with 3 remaining and 2 added, it becomes 5.
        remainingTime = this.getRemainingTime() + addedTime > this.totalTime ? this.totalTime : this.getRemainingTime() + addedTime;

        // The old timer is cancelled before the new one is built so that only one keeps ticking.
        // Passing false keeps this restart from firing the stop callbacks.
        cancelTimer(false);
        startTimer(this.totalTime, remainingTime, this.tickSeconds, false);

        onExtraTime(addedTime);
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void startCountdown(float totalTime, float remainingTime, float tickSeconds, boolean callback)
    {
        // Requires `activate` first, since an INACTIVE, STARTED, FINISHED or DESTROYED state
        // returns here.
        if(!stateMachine.canResume())
        {
            return;
        }

        if(this.timer != null)
        {
            return;
        }

        startTimer(totalTime, remainingTime, tickSeconds, callback);

        onStart(callback);
    }

    public void setCountdownListener(CountdownListener listener)
    {
        this.countdownListener = listener;
    }

    protected void onExtraTime(float extraTime)
    {
        if(countdownListener != null)
        {
            countdownListener.onExtraTime(this.remainingTime, extraTime);
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_EXTRA_TIME, new CountdownEvent(totalTime, remainingTime, extraTime));
    }

    @Override
    public void end(boolean notify)
    {
        if(!stateMachine.canFinish())
        {
            return;
        }

        super.end(notify);

        // Runs after `super.end`, so the completion listener and event fire before the timer
        // stops. A task that is already finished still gets its timer cancelled here, because
        // `canFinish` holds in FINISHED.
        cancelTimer(false);
    }

    @Override
    public void destroy()
    {
        if(!stateMachine.canDestroy())
        {
            return;
        }

        super.destroy();

        cancelTimer(false);
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void onFinish(boolean callback)
    {
        if(!callback)
        {
            return;
        }

        if(countdownListener != null)
        {
            countdownListener.onFinish();
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_FINISH, new CountdownEvent(totalTime, remainingTime, 0));
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void onPause(boolean callback)
    {
        if(callback)
        {
            if(countdownListener != null)
            {
                countdownListener.onPause();
            }

            dispatchEvent(CountdownEventType.COUNTDOWN_PAUSED, new CountdownEvent(totalTime, remainingTime, 0));
        }

        onStop(false);
    }

    @Override
    public void pause()
    {
        // Only a STARTED countdown pauses. The timer is cancelled, but `remainingTime` keeps the
        // last ticked value for `resume`.
        if(!stateMachine.isStarted())
        {
            return;
        }

        super.pause();

        cancelTimer(false);

        onPause(true);
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void onResume(boolean callback)
    {
        if(callback)
        {
            if(countdownListener != null)
            {
                countdownListener.onResume(this.totalTime, this.remainingTime);
            }

            dispatchEvent(CountdownEventType.COUNTDOWN_RESUMED, new CountdownEvent(totalTime, remainingTime, 0));
        }
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void onStart(boolean callback)
    {
        if(!callback)
        {
            return;
        }

        if(countdownListener != null)
        {
            countdownListener.onStart(this.remainingTime);
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_START, new CountdownEvent(totalTime, remainingTime, 0));
    }

    @Override
    public void resume()
    {
        if(!stateMachine.canStart())
        {
            return;
        }

        super.resume();

        // Reaches here from ACTIVE or PAUSED once `super.resume` has set STARTED. The new timer
        // starts from the stored `remainingTime` with the same tick interval.
        startTimer(this.totalTime, this.remainingTime, this.tickSeconds, false);

        onResume(true);
    }

    /**
     * @param callback If false, does not execute the callbacks execution
     */
    protected void onStop(boolean callback)
    {
        if(callback)
        {
            if(countdownListener != null)
            {
                countdownListener.onStop();
            }

            dispatchEvent(CountdownEventType.COUNTDOWN_STOPPED, new CountdownEvent(totalTime, remainingTime, 0));
        }
    }

    /**
     * @param callback Execute callbacks
     */
    protected void onTick(boolean callback)
    {
        if(!callback)
        {
            return;
        }

        if(countdownListener != null)
        {
            countdownListener.onTick(totalTime, remainingTime);
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_TICK, new CountdownEvent(totalTime, remainingTime, 0));
    }

    public float getRemainingTime()
    {
        return remainingTime;
    }

    /**
     * With callback false, the stop listener and event are skipped, and every call in this class
     * passes false. With true, they fire after the timer is cleared.
     */
    protected void cancelTimer(boolean callback)
    {
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }

        onStop(callback);
    }

    public float getTotalTime()
    {
        return totalTime;
    }

    /**
     * Event types passed to `dispatchEvent`, one for each `CountdownListener` callback.
     */
    public enum CountdownEventType implements EventBus.EventType
    {
        COUNTDOWN_START,
        COUNTDOWN_TICK,
        COUNTDOWN_EXTRA_TIME,
        COUNTDOWN_PAUSED,
        COUNTDOWN_RESUMED,
        COUNTDOWN_STOPPED,
        COUNTDOWN_FINISH
    }

    public interface CountdownListener extends EventListener
    {
        abstract void onExtraTime(float remainingTime, float addedTime);

        abstract void onFinish();

        abstract void onPause();

        abstract void onResume(float totalTime, float remainingTime);

        abstract void onStart(float remainingTime);

        abstract void onTick(float totalTime, float remainingTime);

        abstract void onStop();
    }

    public class CountdownEvent extends Event
    {
        CountdownEvent(float totalTime, float remainingTime, float extraTime)
        {

        }
    }
}
