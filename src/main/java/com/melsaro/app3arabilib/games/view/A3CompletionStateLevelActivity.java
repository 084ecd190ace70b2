/*
 * Builds a levels screen with three level tabs (ids 0, 1 and 2) and a ViewPager whose page index
 * equals the level id. onCreate creates each tab with its grid page, then attaches the pager
 * inside the container named by getPagerId, then fills every page through getLevels. Tapping a tab
 * and swiping the pager both go through onLevelSelected, which restyles the tabs; a tab tap also
 * moves the pager. While the listeners are subscribed, level complete, level reset and all-levels
 * reset events from the global event bus each post refreshPages to the main thread, so the grids
 * follow progress changes.
 */
package com.melsaro.app3arabilib.games.view;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.AppComponents;
import app.game.GameLevelManager;
import app.progress.Achievement;
import app.events.Event;
import app.events.EventBus;
import app.util.MapUtils;
import app.util.TaskScheduler;
import com.melsaro.app3arabilib.views.base.LevelTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Levels screen with three selectable level tabs, each showing its page of levels in a pager.
 */
public abstract class A3CompletionStateLevelActivity extends A3LevelsActivity {

    /**
     * Grid page for each level id, filled by addLevelView; the pager adapter and refreshPages read
     * it.
     */
    protected Map<Integer, LevelGridView> pages;
    /**
     * Tab view for each level id; its keys decide which tabs onLevelSelected restyles.
     */
    protected Map<Integer, LevelTextView> levelViews;
    protected ViewPager pager;
    protected PagerAdapter pagerAdapter;

    /**
     * Posts refreshPages to the main thread, so the grids are updated on the UI thread whatever
     * thread emits the event.
     */
    protected EventBus.EventListener levelCompleteListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object emitter, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshPages();
                }
            });
            return false;
        }
    };

    /**
     * Same main-thread refresh as levelCompleteListener, run when a level is reset.
     */
    protected EventBus.EventListener levelResetListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object emitter, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshPages();
                }
            });
            return false;
        }
    };

    /**
     * Same main-thread refresh as levelCompleteListener, run when all levels are reset.
     */
    protected EventBus.EventListener allLevelsResetListener = new EventBus.EventListener() {
        @Override
        public boolean onEvent(Object emitter, EventBus.EventType eventType, Event event) {
            TaskScheduler.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshPages();
                }
            });
            return false;
        }
    };

    protected abstract LevelGridView createPage(int levelId);

    protected void addPage(int levelId, LevelGridView pageView) {
        if (pages == null) {
            pages = new HashMap<>();
        }
        pages.put(levelId, pageView);
    }

    /**
     * Registers a tab once per level id: a repeated id returns early, so no second click handler
     * or page is created for it. A tap restyles the tabs and then moves the pager to the page
     * whose index is the level id. The map is only recreated while it is null or empty, so earlier
     * entries are kept.
     */
    protected void addLevelView(final int levelId, LevelTextView levelView) {
        if (MapUtils.isEmpty(levelViews)) {
            levelViews = new HashMap<>();
        }
        if (levelViews.containsKey(levelId)) {
            return;
        }
        levelViews.put(levelId, levelView);
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLevelSelected(levelId);
                selectPage(levelId);
            }
        });
        addPage(levelId, createPage(levelId));
    }

    protected abstract LevelTextView createLevelView(int levelId);

    protected abstract List<Achievement> getLevels(int position);

    protected LevelGridView getPage(int levelId) {
        if (MapUtils.isEmpty(pages)) {
            return null;
        }
        return pages.get(levelId);
    }

    protected LevelTextView getLevelView(int levelId) {
        if (MapUtils.isEmpty(levelViews)) {
            return null;
        }
        return levelViews.get(levelId);
    }

    /**
     * Pager position and level id are the same number, so level 2 shows the third page; this does
     * nothing until setupPager has created the pager.
     */
    protected void selectPage(int levelId) {
        if (pager == null) {
            return;
        }
        pager.setCurrentItem(levelId);
    }

    private void applySelectedStyle(int levelId) {
        LevelTextView levelTextView = getLevelView(levelId);
        if (levelTextView == null) {
            return;
        }
        // Style the selected level view.
        levelTextView.setSolidColor(getSelectedFillColor());
        levelTextView.setStrokeColor(getSelectedStrokeColor());
        levelTextView.setTextColor(getSelectedStrokeColor());
    }

    private void applyUnselectedStyle(int levelId) {
        LevelTextView levelTextView = getLevelView(levelId);
        if (levelTextView == null) {
            return;
        }
        // Style unselected level view.
        levelTextView.setSolidColor(getUnselectedFillColor());
        levelTextView.setStrokeColor(getUnselectedStrokeColor());
        levelTextView.setTextColor(getUnselectedStrokeColor());
    }

    @Override
    protected void unregisterListeners() {
        super.unregisterListeners();
        AppComponents.eventBus
                .unsubscribeGlobal(GameLevelManager.LevelEvent.LEVEL_COMPLETE, levelCompleteListener);
        AppComponents.eventBus
                .unsubscribeGlobal(GameLevelManager.LevelEvent.LEVEL_RESET, levelResetListener);
        AppComponents.eventBus
                .unsubscribeGlobal(GameLevelManager.LevelEvent.ALL_LEVELS_RESET, allLevelsResetListener);
    }

    /**
     * Example with tabs 0, 1 and 2 and levelId 1: tabs 0 and 2 get the unselected colors, then tab
     * 1 gets the selected ones. An id with no tab still unstyles every tab and leaves none
     * selected.
     */
    protected void onLevelSelected(int levelId) {
        if (MapUtils.isEmpty(levelViews)) {
            return;
        }
        // First apply the unselected style to all of the other views.
        Iterator<Integer> iterator = levelViews.keySet().iterator();
        while (iterator.hasNext()){
            int level = iterator.next();
            if (level != levelId) {
                applyUnselectedStyle(level);
            }
        }
        // Then apply the selected style to the currently selected view.
        applySelectedStyle(levelId);
    }

    public abstract int getSelectedFillColor();

    public abstract int getSelectedStrokeColor();

    public abstract int getUnselectedFillColor();

    public abstract int getUnselectedStrokeColor();

    /**
     * The same listener instances are removed in unregisterListeners. Replacing a field
     * between the two calls would leave the old listener subscribed.
     */
    @Override
    protected void registerListeners() {
        super.registerListeners();
        AppComponents.eventBus
                .subscribeGlobal(GameLevelManager.LevelEvent.LEVEL_COMPLETE, levelCompleteListener);
        AppComponents.eventBus
                .subscribeGlobal(GameLevelManager.LevelEvent.LEVEL_RESET, levelResetListener);
        AppComponents.eventBus
                .subscribeGlobal(GameLevelManager.LevelEvent.ALL_LEVELS_RESET, allLevelsResetListener);
    }

    protected abstract int getPagerId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the content view, which findViewById in setupPager needs; tabs and
        // pages are built before the pager so the adapter finds a page for each position, and
        // refreshPages runs last to load the levels into those pages.
        super.onCreate(savedInstanceState);
        setupLevelViews();
        setupPager();
        refreshPages();
    }

    private void setupPager() {
        // Without the container, or without a pager from createPager, the screen keeps its tabs
        // but has no pager, and selectPage then does nothing.
        ViewGroup pagerViewGroup = findViewById(getPagerId());
        if (pagerViewGroup == null) {
            return;
        }
        pager = createPager();
        if (pager == null) {
            return;
        }
        pagerViewGroup.addView(pager);
        pagerAdapter = new LevelPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports the page index, which is also the level id, so the tab styles
                // follow a swipe.
                onLevelSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }

    // One level tab per page, indexed 0 to 2.
    private void setupLevelViews() {
        addLevelView(0, createLevelView(0));
        addLevelView(1, createLevelView(1));
        addLevelView(2, createLevelView(2));
    }

    /**
     * For each page key, asks getLevels for that level's list, hands it to the page and makes the
     * page redraw; a key mapped to null is skipped after getLevels has already been called for it.
     * HashMap iteration has no fixed order, so pages are refreshed in no set order.
     */
    protected void refreshPages() {
        if (MapUtils.isEmpty(pages)) {
            return;
        }
        Iterator<Integer> iterator = pages.keySet().iterator();
        while (iterator.hasNext()) {
            int level = iterator.next();
            List<Achievement> levelsAtLevel = getLevels(level);
            LevelGridView levelPageView = pages.get(level);
            if (levelPageView == null) {
                continue;
            }
            levelPageView.setLevels(levelsAtLevel);
            levelPageView.refresh();
        }
    }

    protected abstract ViewPager createPager();

    /**
     * Serves pages from the pages map by position and returns the page view itself as the item
     * key, which is why isViewFromObject compares by identity.
     */
    public class LevelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Matches the three tabs created in setupLevelViews.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LevelGridView pageView = getPage(position);
            collection.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }
}
