/*
 * Shows one page of levels as a RecyclerView grid, with a centered text view layered over it for
 * the empty case. A caller passes a list to setLevels and then calls refresh: setLevels only
 * stores the list and sets the column count, while refresh notifies the adapter and updates the
 * empty view. Each cell is bound by a subclass view holder. A tap checks the game's level manager
 * and either reports a locked or completed level to the holder or passes the level to the owning
 * activity's onLevelClicked.
 */
package com.melsaro.app3arabilib.games.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.trueorfalsev2.R;
import app.base.AppRegistry;
import app.progress.Achievement;
import app.util.CollectionUtils;

import java.util.List;

public abstract class LevelGridView extends RelativeLayout {
    protected A3LevelsActivity activity;
    protected LayoutInflater inflater;
    protected View emptyView;
    protected LevelAdapter adapter;
    protected GridLayoutManager layoutManager;

    /**
     * Inflates without attaching to the parent, because the RecyclerView adds item views itself.
     */
    protected LevelViewHolder inflateViewHolder(ViewGroup parent) {
        return createViewHolder(inflater.inflate(getItemLayoutId(), parent, false));
    }

    protected abstract int getItemLayoutId();

    protected abstract LevelViewHolder createViewHolder(View itemView);

    public void refresh() {
        getViewAdapter().notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * Shows the message only when the adapter's list is null or empty; the text and typeface are
     * set again on every call.
     */
    protected void updateEmptyView() {
        TextView textView = emptyView.findViewById(R.id.a3_empty_grid_view_text);
        textView.setText(activity.getResources().getString(R.string.a3_empty_grid_view_text));
        textView.setTypeface(AppRegistry.getComponents().getTypefaceLoader().getTypeface(activity));
        emptyView.setVisibility(
                CollectionUtils.isEmpty(getViewAdapter().levels) ? VISIBLE : GONE);
    }

    protected abstract int getColumnCount();

    /**
     * Created lazily; the constructor calls this, so the adapter exists before any setLevels or
     * refresh.
     */
    protected LevelAdapter getViewAdapter() {
        if (adapter == null){
            adapter = new LevelAdapter();
        }
        return adapter;
    }

    protected LevelGridView(A3LevelsActivity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // setLevels sets the real span count.
        layoutManager = new GridLayoutManager(activity, 1);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(getViewAdapter());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView emptyText = new TextView(activity);
        emptyText.setId(R.id.a3_empty_grid_view_text);
        emptyText.setGravity(Gravity.CENTER);
        emptyView = new FrameLayout(activity);
        ((FrameLayout) emptyView).addView(emptyText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the grid, so when visible it is drawn over it.
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Updates the level list.
     *
     * @param achievements levels to be shown in the grid.
     */
    public void setLevels(List<Achievement> achievements) {
        getViewAdapter().setItems(achievements);
        // A null or empty list sets one column; any other list uses the subclass's getColumnCount.
        layoutManager.setSpanCount(
                CollectionUtils.isEmpty(achievements) ? 1 : getColumnCount());
    }

    protected class LevelAdapter extends RecyclerView.Adapter<LevelViewHolder> {
        private List<Achievement> levels;

        LevelAdapter() {}

        void setItems(List<Achievement> achievements) {
            // Keeps the caller's list reference; the grid only changes on screen after
            // notifyDataSetChanged in refresh.
            this.levels = achievements;
        }

        @Override
        public LevelViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            return inflateViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(LevelViewHolder holder, int position) {
            holder.bind(levels.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so onBindViewHolder is never asked for a position
            // before setLevels.
            return CollectionUtils.isEmpty(levels) ? 0 : levels.size();
        }

    }

    public abstract class LevelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        LevelGridView owner;
        protected Achievement achievement;

        protected LevelViewHolder(LevelGridView owner, View itemView) {
            super(itemView);
            this.owner = owner;
            itemView.setOnClickListener(this);
        }

        public void bind(Achievement achievement) {
            this.achievement = achievement;
            refreshView();
        }

        protected abstract void refreshView();

        @Override
        public void onClick(View v) {
            // Locked is checked before completed, so a level the manager reports as both goes to
            // onLevelLocked; only a level that is neither opens through the activity.
            if (AppRegistry.getComponents().getGameContext()
                    .getLevelManager().isLevelLocked(achievement)) {
                onLevelLocked();
                return;
            }
            if (AppRegistry.getComponents().getGameContext()
                    .getLevelManager().isLevelCompleted(achievement)) {
                onLevelCompleted();
                return;
            }
            if (owner.activity != null) {
                owner.activity.onLevelClicked(achievement);
            }
        }

        /**
         * Called on click instead of opening the level when the level manager's
         * {@code isLevelLocked} check holds.
         */
        protected abstract void onLevelLocked();

        /**
         * Called on click instead of opening the level when the level manager's
         * {@code isLevelCompleted} check holds.
         */
        protected abstract void onLevelCompleted();

    }

}
