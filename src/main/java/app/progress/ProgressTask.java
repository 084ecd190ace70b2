/*
 * Gives a task a lifecycle held in an inner `StateMachine`. `activate` moves INACTIVE to ACTIVE,
 * `resume` moves to STARTED, `pause` moves to PAUSED, and `end` or `destroy` close the task as
 * FINISHED or DESTROYED. Each transition silently ignores calls from a state that does not allow
 * it. `end` notifies an optional `CompletionListener` and dispatches a `Completion.FINISHED`
 * event. `onActivate` and `onDestroy` are empty hooks that run after the matching transition.
 */
package app.progress;

import app.base.AppComponents;
import app.base.Settings;
import app.events.Event;
import app.events.EventBus;

import java.util.EventListener;

public class ProgressTask extends Settings
{
    protected Achievement model;

    protected CompletionListener listener;

    protected StateMachine stateMachine;

    public ProgressTask(Achievement model)
    {
        this.model = model;
        stateMachine = new StateMachine();
    }

    public void setListener(CompletionListener listener)
    {
        this.listener = listener;
    }

    protected boolean canDispatch()
    {
        // Returns false here, so `dispatchEvent` posts nothing unless a subclass overrides this to
        // return true.
        return false;
    }

    protected void dispatchEvent(EventBus.EventType type, Event e)
    {
        if(!canDispatch())
        {
            return;
        }

        AppComponents.eventBus.post(this, type, e);
    }

    protected void finish(boolean notify)
    {
        // The listener fires whatever notify is; notify only travels inside the `StateEvent`.
        if(listener != null)
        {
            listener.onComplete();
        }

        dispatchEvent(Completion.FINISHED, new StateEvent(notify));
    }

    public void activate()
    {
        stateMachine.activate();

        onActivate();
    }

    /**
     * Finishes the task unless it is already finished or destroyed, then notifies the completion
     * listener and dispatches the finished event.
     */
    public void end(boolean notify)
    {
        // A second end after FINISHED, or an end after DESTROYED, returns here, so the listener
        // and event are not repeated.
        if(stateMachine.isFinished() || !stateMachine.canFinish())
        {
            return;
        }

        stateMachine.finish();

        finish(notify);
    }

    public void destroy()
    {
        stateMachine.destroy();

        onDestroy();
    }

    public void pause()
    {
        stateMachine.pause();
    }

    protected void onActivate()
    {

    }

    protected void onDestroy()
    {

    }

    public void resume()
    {
        stateMachine.start();
    }

    public class StateMachine
    {
        /**
         * Every task starts INACTIVE and reaches ACTIVE only through `activate`.
         */
        private State state = State.INACTIVE;

        public void activate()
        {
            if(!isInactive())
            {
                return;
            }

            state = State.ACTIVE;
        }

        public boolean isInactive()
        {
            return state == State.INACTIVE;
        }

        public boolean canDestroy()
        {
            return state != State.DESTROYED;
        }

        public boolean canFinish()
        {
            // Also true for INACTIVE and FINISHED, so `finish` works on a task that was never
            // activated and can be repeated.
            return state != State.DESTROYED;
        }

        public boolean isStarted()
        {
            return state == State.STARTED;
        }

        public boolean canStart()
        {
            // `canStart` and `canResume` accept the same two states, so `start` and `resume` are
            // interchangeable moves to STARTED.
            return state == State.PAUSED || state == State.ACTIVE;
        }

        public boolean canResume()
        {
            return state == State.ACTIVE || state == State.PAUSED;
        }

        public void destroy()
        {
            if(!canDestroy())
            {
                return;
            }

            state = State.DESTROYED;
        }

        public void finish()
        {
            if(!canFinish())
            {
                return;
            }

            state = State.FINISHED;
        }

        public boolean isFinished()
        {
            return state.isFinished();
        }

        public void pause()
        {
            if(!isStarted())
            {
                return;
            }

            state = State.PAUSED;
        }

        public void start()
        {
            if(!canStart())
            {
                return;
            }

            state = State.STARTED;
        }

        public void resume()
        {
            if(!canResume())
            {
                return;
            }

            state = State.STARTED;
        }

        public boolean isRunning()
        {
            // True for ACTIVE, STARTED and PAUSED.
            return state.isActive();
        }
    }

    public enum State
    {
        INACTIVE,
        ACTIVE,
        STARTED,
        PAUSED,
        FINISHED,
        DESTROYED;

        public boolean isFinished()
        {
            return this == FINISHED;
        }

        public boolean isActive()
        {
            return this != INACTIVE && this != FINISHED && this != DESTROYED;
        }
    }

    public enum Completion implements EventBus.EventType
    {
        FINISHED;
    }

    public interface CompletionListener extends EventListener
    {
        abstract void onComplete();
    }

    public class StateEvent extends Event
    {
        /**
         * Carries the notify flag given to `end` so that event subscribers can read it.
         */
        public final boolean notify;

        StateEvent(boolean notify)
        {
            this.notify = notify;
        }
    }
}
