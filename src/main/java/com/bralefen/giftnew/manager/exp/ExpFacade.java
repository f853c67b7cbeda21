/*
 * Answers level and experience questions for the current user from a JSON level table, read from
 * stored preferences once when the singleton is built. The table maps each level number, as a
 * string key, to an object holding exp and name, and stores max_level at the top level. The user's
 * level and exp are read from UserUtilsLite on every call, so results follow changes made
 * elsewhere.
 */
package com.bralefen.giftnew.manager.exp;

import com.bralefen.base.BaseApplication;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.user.UserUtilsLite;
import com.kailin.yohoo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpFacade {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static ExpFacade instance;
    public JSONObject levelconfig;
    public Integer maxLevel;

    public static ExpFacade getInstance() {
        if (instance == null) {
            synchronized (ExpFacade.class) {
                if (instance == null) {
                    instance = new ExpFacade();
                }
            }
        }
        return instance;
    }

    /**
     * If the stored config fails to parse, levelconfig and maxLevel stay null. If the config lacks
     * max_level, optInt gives 0.
     */
    public ExpFacade() {
        try {
            String config = PreferenceManager.getLevelConfig();
            levelconfig = new JSONObject(config);
            maxLevel = levelconfig.optInt("max_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks upward from the user's current level while exp is above that level's threshold. It
     * stops on an exact match, steps back one level when a threshold exceeds exp, and caps the
     * result at maxLevel. For example, with thresholds 100, 200 and 300 for levels 1–3, starting
     * at level 1 with exp 250, the walk passes 100 and 200, then 300 > 250 gives level 2. A
     * missing level key throws JSONException.
     */
    public int getLevelForExp(long exp) throws JSONException {
        int level = UserUtilsLite.getUserLevel();
        while (true) {
            if (maxLevel != null && level > maxLevel) {
                level = maxLevel;
                break;
            }
            long curExp = getLevelExp(level);
            if (exp < curExp) {
                level--;
                break;
            } else if (exp == curExp) {
                break;
            }
            level++;
        }
        return level;
    }

    /**
     * If a lookup fails, the level stays 0 and is never above the current level, so the result is
     * an empty string.
     */
    public String getUpgradeText(long usedExp) {
        long local = UserUtilsLite.getUserExp();
        long total = local + usedExp;
        int после = 0;
        try {
            после = getLevelForExp(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int cur = UserUtilsLite.getUserLevel();
        String result = "";
        if (после > cur) {
            result = " 升至" + getLevelTitle(после);
        }
        return result;
    }

    /***
     * 获取当前等级所需经验
     */
    public long getCurrentLevelExp() throws Exception {
        // At max level this returns the user's own exp instead of a table threshold.
        if (isMaxLevel()) {
            return UserUtilsLite.getUserExp();
        }
        return getLevelExp(UserUtilsLite.getUserLevel());

    }

    /***
     * 获取升级下一等级所需经验
     */
    public long getNextLevelExp() throws Exception {
        if (isMaxLevel()) {
            return UserUtilsLite.getUserExp();
        }
        return getLevelExp(UserUtilsLite.getUserLevel() + 1);
    }

    /***
     * 距离下一等级还需要
     */

    public long getRemainingExp() {
        try {
            if (isMaxLevel()) {
                return 0;
            } else {
                return getNextLevelExp() - UserUtilsLite.getUserExp();
            }
        } catch (Exception e) {
            // On any lookup failure the user's exp itself is returned.
            return UserUtilsLite.getUserExp();

        }
    }

    /**
     * The resource name is the fallback, and it is replaced by the table's name when that level
     * has an entry.
     */
    public String getLevelTitle(int level) {
        String title = getLevelName(level);
        if (levelconfig == null) {
            return title;
        }
        try {
            title = levelconfig.getJSONObject("" + level).getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    private long getLevelExp(int level) throws JSONException {
        return levelconfig.getJSONObject("" + level).getLong("exp"); // 等级对应exp
    }


    public boolean isMaxLevel() {
        if (maxLevel != null && UserUtilsLite.getUserLevel() >= maxLevel) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clamps the level into the array's range. With 10 titles, level 0 gives titles[0] and level
     * 15 gives titles[9].
     */
    private String getLevelName(int level) {
        String[] titles = BaseApplication.getContext().getResources().getStringArray(R.array.j);
        if (level < 1) {
            level = 1;
        } else if (level > titles.length) {
            level = titles.length;
        }
        return titles[level - 1];
    }
}
