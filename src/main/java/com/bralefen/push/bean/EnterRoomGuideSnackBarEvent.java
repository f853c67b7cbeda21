package com.bralefen.push.bean;

/**
 * A tick of the enter-room guide countdown: the seconds left (0 ends the card).
 */
public class EnterRoomGuideSnackBarEvent {
    public int countDownTime;

    public EnterRoomGuideSnackBarEvent(int countDownTime) {
        this.countDownTime = countDownTime;
    }
}
