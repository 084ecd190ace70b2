/*
 * Describes a group of levels as keyed settings. `load` copies the name, the locked flag and the
 * numeric fields, including the `firstLevel` and `lastLevel` bounds, from a loosely typed map,
 * while `toMap` writes back only `locked` and `earnedPoints`. The two bounds become `Achievement`
 * objects by asking the level manager reached through `AppRegistry`, so those lookups depend on
 * that registry being set up. `fromMap` and the map constructor both pass their map to `load`.
 */
package app.progress;

import app.base.AppRegistry;
import app.base.Settings;
import app.game.MapSerializable;
import app.util.MapUtils;

import java.util.Map;

public class LevelAchievement extends Settings implements MapSerializable
{
    public LevelAchievement()
    {

    }

    public LevelAchievement(Map<String, Object> values)
    {
        super(values);
    }

    /**
     * Numeric values may arrive as String, Double or Integer.
     *
     * @param values Map containing values
     */
    @Override
    protected void load(Map<String, Object> values)
    {
        // Only null stops here; an empty map passes and simply matches no key.
        if(values == null)
        {
            return;
        }

        if(values.containsKey("name"))
        {
            put("name", (String) values.get("name"));
        }

        if(values.containsKey("locked"))
        {
            // A key that is present with a null or non-Boolean value makes this cast throw.
            put("locked", (boolean) values.get("locked"));
        }

        if(values.containsKey("order"))
        {
            // "4" parses to 4, 4.7 truncates to 4, and an Integer unboxes. A non-integer string
            // such as "4.5", a Long or a null value throws. The other numeric keys follow the same
            // rule.
            int order = values.get("order") instanceof String ? Integer.parseInt((String) values.get("order")) :
                    (values.get("order") instanceof Double ? ((Double) values.get("order")).intValue() : (int) values.get("order"));

            put("order", order);
        }

        if(values.containsKey("rewardPoints"))
        {
            int rewardPoints = values.get("rewardPoints") instanceof String ? Integer.parseInt((String) values.get("rewardPoints")) :
                    (values.get("rewardPoints") instanceof Double ? ((Double) values.get("rewardPoints")).intValue() : (int) values.get("rewardPoints"));

            put("rewardPoints", rewardPoints);
        }

        if(values.containsKey("earnedPoints"))
        {
            int earnedPoints = values.get("earnedPoints") instanceof String ? Integer.parseInt((String) values.get("earnedPoints")) :
                    (values.get("earnedPoints") instanceof Double ? ((Double) values.get("earnedPoints")).intValue() : (int) values.get("earnedPoints"));

            put("earnedPoints", earnedPoints);
        }

        if(values.containsKey("firstLevel"))
        {
            int firstLevel = values.get("firstLevel") instanceof String ? Integer.parseInt((String) values.get("firstLevel")) :
                    (values.get("firstLevel") instanceof Double ? ((Double) values.get("firstLevel")).intValue() : (int) values.get("firstLevel"));

            put("firstLevel", firstLevel);
        }

        if(values.containsKey("lastLevel"))
        {
            int lastLevel = values.get("lastLevel") instanceof String ? Integer.parseInt((String) values.get("lastLevel")) :
                    (values.get("lastLevel") instanceof Double ? ((Double) values.get("lastLevel")).intValue() : (int) values.get("lastLevel"));

            put("lastLevel", lastLevel);
        }
    }

    public void setLocked(boolean locked)
    {
        put("locked", locked);
    }

    public Achievement getFirstAchievement()
    {
        // Looks up by `getFirstLevel`, which passes 0 as its default, so an unset bound asks the
        // level manager for level 0.
        return AppRegistry.getComponents().getGameContext().getLevelManager().getLevel(getFirstLevel());
    }

    public void fromMap(Map<String, Object> map)
    {
        load(map);
    }

    public int getEarnedPoints()
    {
        return get("earnedPoints", 0);
    }

    public int getFirstLevel()
    {
        return get("firstLevel", 0);
    }

    public int getLastLevel()
    {
        return get("lastLevel", 0);
    }

    public int getOrder()
    {
        return get("order", 0);
    }

    public boolean isLocked()
    {
        return get("locked", false);
    }

    public Achievement getLastAchievement()
    {
        return AppRegistry.getComponents().getGameContext().getLevelManager().getLevel(getLastLevel());
    }

    public Map<String, Object> toMap()
    {
        // Returns null rather than an empty map when nothing is stored.
        if(MapUtils.isEmpty(values))
        {
            return null;
        }

        return MapUtils.toMap("locked", isLocked(), "earnedPoints", getEarnedPoints());
    }
}
