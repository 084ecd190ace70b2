/*
 * Runs one question as a 25-second countdown task and settles it either from checkAnswer or, when
 * the timer finishes, as a wrong answer. Settling dispatches a correct or wrong event, stores +1
 * or -1 points on the question and hands it to the level manager. It then costs a life or adds 10
 * score, and informs the optional listener. Extra time can be added only while the player has
 * extra-time units, and each onExtraTime callback spends one.
 */
package app.quiz;

import app.base.AppRegistry;
import app.events.Event;
import app.events.EventBus;
import app.progress.CountdownTask;

import java.util.EventListener;

public class QuestionAnswerer extends CountdownTask {
    private AnswerListener answerListener;

    public QuestionAnswerer(Question model) {
        super(model);
        // Sets the total before activate, which starts the countdown with the same 25 seconds.
        totalTime = 25.0f;
    }

    @Override
    public void addTime(float time) {
        if (PlayerAccount.getInstance().getExtraTime() <= 0) {
            return;
        }
        super.addTime(time);
    }

    public void setListener(AnswerListener listener) {
        this.answerListener = listener;
    }

    @Override
    public void activate() {
        super.activate();

        startCountdown(25.0f, 25.0f, 1.0f, true);
    }

    @Override
    protected void onExtraTime(float dt) {
        super.onExtraTime(dt);
        PlayerAccount.getInstance().changeExtraTime(-1);
    }

    @Override
    public void end(boolean isCorrectAnswer) {
        // Returns early unless the state machine is running, so neither onFinish nor checkAnswer
        // settles a task that is not running.
        if (!stateMachine.isRunning()) {
            return;
        }

        super.end(isCorrectAnswer);

        if (isCorrectAnswer) {
            dispatchEvent(AnswerEvent.CORRECT_ANSWER, new AnswerEventData(isCorrectAnswer));
            // store
            model.setEarnedPoints(1);
        } else {
            dispatchEvent(AnswerEvent.WRONG_ANSWER, new AnswerEventData(isCorrectAnswer));
            // store
            model.setEarnedPoints(-1);
        }

        // Called after the points are stored, because QuestionMode treats nonzero points as
        // completed.
        AppRegistry.getComponents().getGameContext().getLevelManager().completeLevel(model);

        // lose a life on a wrong answer
        PlayerAccount account = (PlayerAccount) AppRegistry.getComponents().getGameContext().getPlayerAccount();
        if (!isCorrectAnswer) {
            // Posts LIVES_DECREASED, which makes LivesGenerator schedule the life's regeneration.
            account.removeLives(-1);
        } else {
            account.addScore(10);
        }

        if (answerListener != null) {
            answerListener.onAnswer(isCorrectAnswer);
        }
    }

    @Override
    protected void onFinish(boolean isCorrectAnswer) {
        super.onFinish(isCorrectAnswer);
        // Running out of time counts as a wrong answer.
        end(false); // now timer stops, end and store the answer
    }

    public void checkAnswer(boolean answer) {
        if (!stateMachine.isRunning()) {
            return;
        }

        // The answer is correct when the player's true/false choice matches isTrue; for example,
        // isTrue false and answer false is correct.
        boolean isCorrectAnswer = ((Question) model).isTrue() == answer;
        end(isCorrectAnswer);
    }

    public class AnswerEventData extends Event {
        AnswerEventData(boolean isCorrectAnswer) {
        }
    }

    public enum AnswerEvent implements EventBus.EventType {
        CORRECT_ANSWER, WRONG_ANSWER
    }

    public interface AnswerListener extends EventListener {
        void onAnswer(boolean isCorrectAnswer);
    }
}
