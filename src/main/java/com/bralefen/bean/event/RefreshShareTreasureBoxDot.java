package com.bralefen.bean.event;

/**
 * Posted when the user's share treasure boxes changed, so their dot on the room's bottom bar is
 * shown again from the current boxes.
 */
public class RefreshShareTreasureBoxDot {
}
