/*
 * Runs a three-second lottery countdown on a HostFocusView and records every listener call as a
 * string, so one assertion checks both which callbacks fire and their order. The main looper is
 * advanced by five seconds of fake time, which is enough for the ticks and finish. After that,
 * taps fall back to the follow and avatar paths.
 */
package com.bralefen.views.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host bar's follow lottery: a tap during the countdown opens the lottery, the countdown ticks
 * each second and ends with finish(); with no lottery a tap follows (unfollowed) or opens the card.
 */
@RunWith(RobolectricTestRunner.class)
public class HostFocusViewTest {

    @Test
    public void lotteryCountdownTicksThenFinishes() {
        HostFocusView view = new HostFocusView(RuntimeEnvironment.getApplication(), null);
        final List<String> events = new ArrayList<>();
        view.setOnHostFocusClickListener(new HostFocusView.OnHostFocusClickListener() {
            @Override
            public void onFollowClick() {
                events.add("follow");
            }

            @Override
            public void onAvatarClick() {
                events.add("avatar");
            }

            @Override
            public void onLotteryClick(long leftSeconds) {
                events.add("lottery " + leftSeconds);
            }
        });
        view.setOnLotteryTimeListener(new HostFocusView.OnLotteryTimeListener() {
            @Override
            public void onTimeUpdate(long leftSeconds) {
                events.add("tick " + leftSeconds);
            }

            @Override
            public void finish() {
                events.add("finish");
            }
        });

        // A tap right after the start lands during the countdown, so it reports the lottery with 3
        // seconds left instead of following.
        view.startLotteryCountdown(3, false);
        view.performClick();
        // idleFor advances Robolectric's clock, so the per-second ticks run without real waiting:
        // starting from 3 gives tick 2, tick 1, then finish rather than a tick 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Once the countdown has finished, a tap on an unfollowed host means follow;
        // setFollowed(true) then switches the next tap to the avatar.
        view.performClick();
        view.setFollowed(true);
        view.performClick();

        assertEquals("[lottery 3, tick 2, tick 1, finish, follow, avatar]", events.toString());
    }
}
