/*
 * Holds one achievement's progress as keyed settings. `load` fills them from a loosely typed map,
 * and `toMap` writes them back. `fromMap` and the map constructor pass their map to `load`. The
 * setters overwrite single keys, and the getters read keys back with a fixed default. `toMap`
 * writes only the `locked`, `reset`, `earnedPoints` and `stars` keys, so the `name`, `order` and
 * `rewardPoints` values read by `load` do not round-trip through it.
 */
package app.progress;

import app.base.Settings;
import app.game.MapSerializable;
import app.util.MapUtils;

import java.util.Map;

public class Achievement extends Settings implements MapSerializable
{
    public Achievement()
    {

    }

    public Achievement(Map<String, Object> values)
    {
        super(values);
    }

    /**
     * Merges rather than replaces: `load` only writes the keys present in map, so keys missing
     * from it keep their earlier values.
     */
    public void fromMap(Map<String, Object> map)
    {
        load(map);
    }

    /**
     * Numeric values may arrive as String, Double or Integer.
     *
     * @param values Map containing values
     */
    @Override
    protected void load(Map<String, Object> values)
    {
        if(MapUtils.isEmpty(values))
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

        if(values.containsKey("reset"))
        {
            put("reset", (boolean) values.get("reset"));
        }

        if(values.containsKey("order"))
        {
            // Converts the three accepted shapes: "12" parses to 12, 3.9 truncates to 3 (and -3.9
            // to -3), and an Integer unboxes. A string such as "12.5" throws
            // NumberFormatException, and a Long or null value fails the final cast.
            // `rewardPoints`, `earnedPoints` and `stars` follow the same rule.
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

        if(values.containsKey("stars"))
        {
            int stars = values.get("stars") instanceof String ? Integer.parseInt((String) values.get("stars")) :
                    (values.get("stars") instanceof Double ? ((Double) values.get("stars")).intValue() : (int) values.get("stars"));

            put("stars", stars);
        }
    }

    public void setEarnedPoints(int earnedPoints)
    {
        put("earnedPoints", earnedPoints);
    }

    public void setLocked(boolean locked)
    {
        put("locked", locked);
    }

    public int getEarnedPoints()
    {
        // Passes 0 as the default, and the other getters pass 0 or false the same way.
        return get("earnedPoints", 0);
    }

    public int getOrder()
    {
        return get("order", 0);
    }

    public int getStars()
    {
        return get("stars", 0);
    }

    public boolean isLocked()
    {
        return get("locked", false);
    }

    public boolean isReset()
    {
        return get("reset", false);
    }

    public Map<String, Object> toMap()
    {
        // Returns null rather than an empty map when nothing is stored, so callers must check for
        // null.
        if(MapUtils.isEmpty(values))
        {
            return null;
        }

        return MapUtils.toMap("locked", isLocked(), "reset", isReset(), "earnedPoints", getEarnedPoints(), "stars", getStars());
    }
}
