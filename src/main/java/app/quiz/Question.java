package app.quiz;

import app.progress.Achievement;

import java.util.Map;

public class Question extends Achievement {
    public Question(Map<String, Object> map) {
        super(map);
    }

    /**
     * Config values must be a String for question and correct, and a Boolean for isTrue.
     */
    @Override
    protected void load(Map<String, Object> config) {
        super.load(config);
        if (config == null) {
            return;
        }

        if (config.containsKey("question")) {
            putString("question", (String) config.get("question"));
        }

        if (config.containsKey("correct")) {
            putString("correct", (String) config.get("correct"));
        }

        if (config.containsKey("isTrue")) {
            putBoolean("isTrue", (boolean) config.get("isTrue"));
        }
    }

    public String getQuestionText() {
        return getString("question", "");
    }

    public boolean isTrue() {
        return getBoolean("isTrue", false);
    }

    public String getCorrectAnswer() {
        // A true statement is its own correct answer; otherwise the stored correction is used, or
        // empty if none.
        if (isTrue()) {
            return getQuestionText();
        }

        return getString("correct", "");
    }
}
