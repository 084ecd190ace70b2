/*
 * Manages quiz questions as levels grouped into stages, creating a Question for each level config.
 * A level counts as completed once it is unlocked and has nonzero points, so both right (+1) and
 * wrong (-1) answers complete it. Completing a level unlocks the next one; for a stage's last
 * level, it unlocks the next stage and that stage's first level. The unlocked level's points are
 * reset to 0, then progress is saved and listeners are notified.
 */
package app.quiz;

import app.game.GameLevelManager;
import app.progress.Achievement;
import app.progress.LevelAchievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QuestionMode extends GameLevelManager {
    private static QuestionMode instance = new QuestionMode();

    public static QuestionMode getInstance() {
        return instance;
    }

    private QuestionMode() {
    }

    @Override
    protected Achievement createLevel(Map<String, Object> config) {
        return new Question(config);
    }

    @Override
    public boolean isLevelCompleted(Achievement level) {
        return !level.isLocked() && level.getEarnedPoints() != 0;
    }

    @Override
    public void completeLevel(Achievement level) {
        super.completeLevel(level);
        LevelAchievement levelAchievement = getStageOf(level);
        // Matching orders means this is the stage's last level, so progress moves to the next
        // stage instead of the next level.
        if (levelAchievement.getLastAchievement().getOrder() == level.getOrder()) {
            LevelAchievement nextStage = getNextStage(levelAchievement);
            if (nextStage != null) {
                nextStage.setLocked(false);

                // Unlock the first level of the next stage
                Question firstAchievement = (Question) nextStage.getFirstAchievement();
                if (firstAchievement != null && firstAchievement.isLocked()) {
                    firstAchievement.setLocked(false);
                    // Zero points keeps the newly unlocked level from counting as completed.
                    firstAchievement.setEarnedPoints(0);
                }
            }
        } else {
            // Unlock the next level
            Question nextLevel = (Question) getNextLevel(level);
            if (nextLevel != null && nextLevel.isLocked()) {
                nextLevel.setLocked(false);
                nextLevel.setEarnedPoints(0);
            }
        }
        onSave();
        notifyChanged();
    }

    @Override
    protected void resetDefaults() {
        if (levels == null) {
            return;
        }

        // Sorting with levelOrder makes the walk follow play order.
        List<Integer> orders = new ArrayList<>(levels.keySet());
        Collections.sort(orders, levelOrder);

        Question current = null;
        for (Integer order : orders) {
            Question level = (Question) levels.get(order);
            // Stops at the first completed level followed by a locked one and completes it again
            // to unlock its successor; with orders 1, 2, 3, where 1 is completed and 2 is locked,
            // completeLevel(1) unlocks 2.
            if (current != null && isLevelCompleted(current) && level.isLocked()) {
                completeLevel(current);
                break;
            }
            current = level;
        }
    }
}
