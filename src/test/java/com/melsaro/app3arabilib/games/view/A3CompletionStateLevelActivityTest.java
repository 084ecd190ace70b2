/*
 * Tests a levels screen built from a subclass of A3CompletionStateLevelActivity. The subclass
 * supplies a pager, adds one LevelTextView tab to the tabs container for each level view
 * requested, builds a two-column grid page per position and reads each stage's levels from the
 * game's level manager in key order. The test switches pages by clicking tabs, checks tab text
 * colours, fills and clicks grid cells, and shows the empty view for a position with no stage
 * data. Locked and answered cells are refused through view holder callbacks that write a marker on
 * the activity, while an open cell reaches onLevelClicked.
 */
package com.melsaro.app3arabilib.games.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.AppRegistry;
import app.game.GameLevelManager;
import app.progress.Achievement;
import app.quiz.Question;
import com.melsaro.app3arabilib.views.base.LevelTextView;
import com.melsaro.trueorfalsev2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Example of a levels screen: the question bank's stages as tabs, each stage's questions in a grid.
 */
@RunWith(RobolectricTestRunner.class)
public class A3CompletionStateLevelActivityTest {

    /**
     * clicked and refused record what the last cell click did, so the test can read the outcome
     * from the activity.
     */
    public static class StagesActivity extends A3CompletionStateLevelActivity {
        Achievement clicked;
        String refused;

        @Override
        protected int getPagerId() {
            return R.id.a3_levels_pager;
        }

        @Override
        protected ViewPager createPager() {
            return new ViewPager(this);
        }

        /**
         * Each tab is added to the container as it is created, so the container's child count
         * equals the number of tabs; labels count from 1, so level id 0 reads Stage 1.
         */
        @Override
        protected LevelTextView createLevelView(int levelId) {
            LevelTextView tab = new LevelTextView(this);
            tab.setText("Stage " + (levelId + 1));
            ((ViewGroup) findViewById(R.id.a3_levels_tabs)).addView(tab);
            return tab;
        }

        @Override
        protected LevelGridView createPage(int levelId) {
            return new StageGrid(this);
        }

        /**
         * Maps a pager position to a stage, then copies the stage's levels through a TreeMap so
         * they come out in ascending key order; a null map from the manager becomes a null list,
         * not an empty one.
         */
        @Override
        protected List<Achievement> getLevels(int position) {
            GameLevelManager manager = AppRegistry.getComponents().getGameContext().getLevelManager();
            Map<Integer, Achievement> levels = manager.getLevelsInStage(manager.getStage(position));
            return levels == null ? null : new ArrayList<>(new TreeMap<>(levels).values());
        }

        @Override
        public void onLevelClicked(Achievement level) {
            clicked = level;
        }

        /**
         * The test expects a selected tab's text in the selected stroke colour (black) and every
         * other tab's text in the unselected stroke colour (gray).
         */
        public int getSelectedFillColor() { return Color.YELLOW; }
        public int getSelectedStrokeColor() { return Color.BLACK; }
        public int getUnselectedFillColor() { return Color.WHITE; }
        public int getUnselectedStrokeColor() { return Color.GRAY; }
    }

    static class StageGrid extends LevelGridView {
        StageGrid(StagesActivity activity) {
            super(activity);
        }

        protected int getItemLayoutId() { return android.R.layout.simple_list_item_1; }

        protected int getColumnCount() { return 2; }

        protected LevelViewHolder createViewHolder(View view) {
            return new LevelViewHolder(this, view) {
                // Puts the question text into the row's single TextView; the cast requires every
                // level in this grid to be a Question.
                protected void refreshView() {
                    ((TextView) itemView).setText(((Question) achievement).getQuestionText());
                }

                // Both refusals only write a marker on the activity, so the test can tell a locked
                // cell from an answered one.
                protected void onLevelLocked() { ((StagesActivity) activity).refused = "locked"; }

                protected void onLevelCompleted() { ((StagesActivity) activity).refused = "answered"; }
            };
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView cell(LevelGridView page, int index) {
        // A page's first child is its RecyclerView, and index counts laid-out rows, not adapter
        // positions.
        return (TextView) ((RecyclerView) page.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void tabsShowEachStageGridAndAClickOpensTheLevel() {
        ActivityController<StagesActivity> controller = Robolectric.buildActivity(StagesActivity.class).setup();
        StagesActivity activity = controller.get();
        ViewGroup tabs = activity.findViewById(R.id.a3_levels_tabs);
        assertEquals(3, tabs.getChildCount());

        tabs.getChildAt(1).performClick();
        idle();
        // The pager moves to position 1 only after the main looper has run what the tab click
        // posted.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(Color.BLACK, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        LevelGridView stage2 = activity.getPage(1);
        assertEquals(4, ((RecyclerView) stage2.getChildAt(0)).getChildCount());
        Question fifth = (Question) AppRegistry.getComponents().getGameContext().getLevelManager().getLevel(4);
        // The first cell of the second stage shows the level with id 4, the fifth level overall.
        assertEquals(fifth.getQuestionText(), cell(stage2, 0).getText().toString());
        assertEquals(View.GONE, stage2.emptyView.getVisibility());
        cell(stage2, 0).performClick();
        // That level is locked, so the click goes to onLevelLocked instead of onLevelClicked.
        assertEquals("locked", activity.refused);

        // Position 3 is refilled with whatever getLevels returns there, and the page must then
        // show its empty view with the No levels yet text.
        LevelGridView page = activity.getPage(2);
        page.setLevels(activity.getLevels(3));
        page.refresh();
        assertEquals(View.VISIBLE, page.emptyView.getVisibility());
        assertEquals("No levels yet",
                ((TextView) page.findViewById(R.id.a3_empty_grid_view_text)).getText().toString());

        tabs.getChildAt(0).performClick();
        idle();
        cell(activity.getPage(0), 0).performClick();
        assertEquals("The Sun is a star.", ((Question) activity.clicked).getQuestionText());
        // Once the level has earned a point, a second click on it is refused as answered.
        activity.clicked.setEarnedPoints(1);
        cell(activity.getPage(0), 0).performClick();
        assertEquals("answered", activity.refused);
        controller.pause().stop().destroy();
    }
}
