package com.bralefen.mytask;

/**
 * The state of the user's tasks and daily sign-in as the "me" page shows it: one of
 * "fist_vist_my_task", "rewards_can_receive", "unSignined", "unopenGift", "Signined", "unknown".
 * The states that still wait for the user show a red dot.
 */
public class MyTaskState {
    private String type = "unknown";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getIsShowRedDot() {
        return "fist_vist_my_task".equals(type) || "rewards_can_receive".equals(type)
                || "unSignined".equals(type) || "unopenGift".equals(type);
    }
}
