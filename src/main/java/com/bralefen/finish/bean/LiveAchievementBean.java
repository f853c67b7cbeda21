package com.bralefen.finish.bean;

/**
 * A live's achievement, as the live's end keeps it (LiveStopManager holds the last one).
 */
public class LiveAchievementBean {
}
