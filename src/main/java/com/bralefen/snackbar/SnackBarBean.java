package com.bralefen.snackbar;

import com.bralefen.bean.feed.NewUserLiveData;
import com.bralefen.push.bean.BasePushMessage;

import java.util.ArrayList;

/**
 * What the top bar of the current screen is to show: queued push bars, the new-user enter-room
 * guide, or a follow prompt for a logged-out user.
 */
public class SnackBarBean {
    public ArrayList<BasePushMessage> snackbar;
    public DialogPopOutHoleBean newUserWatchLiveNewBean;
    public NewUserLiveData newUserLiveData;
    public FocusDialogBean focusDialogBean;

    public static class FocusDialogBean {
        public String msgTitle;
        public String msg;
    }
}
