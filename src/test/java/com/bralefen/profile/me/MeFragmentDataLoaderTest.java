/*
 * Builds a loader for a uid with a recording listener, calls its load steps, and polls the main
 * looper until the listener has received the parts the case needs. The Recorder keeps the latest
 * beans passed to onDataLoaded and counts both data deliveries and refresh ends. The cases check
 * user 10003's profile, a rank whose only giver is hidden, her club's member count and two medals.
 * They also check user 10001's rank order and missing club, and that an empty uid ends refreshes
 * without delivering data.
 */
package com.bralefen.profile.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.bean.AchievementMedalListBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.me.bean.StarNumBean;
import com.bralefen.ranklist.bean.RankGiftDataBean;
import com.bralefen.stub.TestServer;
import com.bralefen.wallet.bean.WalletBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The "me" page's loader gathers the user's profile, contribution rank, club and medals from the
 * stub server; a guest has nothing to load.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentDataLoaderTest {
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Each onDataLoaded call overwrites all four fields, nulls included, so a wait on several
     * fields holds only once a single, latest call carries every part.
     */
    private static class Recorder implements MeFragmentDataLoader.MeFragmentDataLoadListener {
        AuchorBean user;
        RankGiftDataBean rank;
        KnightGroupMyClubInfo club;
        AchievementMedalListBean medals;
        /**
         * loads counts onDataLoaded calls and refreshEnds counts onRefreshFinished calls; the
         * guest case asserts on both.
         */
        int loads;
        int refreshEnds;

        @Override
        public void onRefreshFinished() {
            refreshEnds++;
        }

        @Override
        public void onStarNumLoaded(StarNumBean starNumBean) {
        }

        @Override
        public void onDataLoaded(AuchorBean auchorBean, WalletBean walletBean, RankGiftDataBean rankGiftDataBean,
                                 KnightGroupMyClubInfo knightGroupMyClubInfo, AchievementMedalListBean achievementMedalListBean) {
            loads++;
            user = auchorBean;
            rank = rankGiftDataBean;
            club = knightGroupMyClubInfo;
            medals = achievementMedalListBean;
        }
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, then advances the looper by one more millisecond
     * so main-thread work posted with a short delay also runs before the asserts.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
    }

    @Test
    public void loadsTheUsersPageData() throws Exception {
        Recorder recorder = new Recorder();
        MeFragmentDataLoader loader = new MeFragmentDataLoader("10003", recorder);
        loader.loadUserInfo("10003");
        loader.loadBaseData();
        loader.loadExtraData();
        waitFor(() -> recorder.user != null && recorder.rank != null && recorder.club != null && recorder.medals != null);

        assertEquals("Mei", recorder.user.nickname);
        assertEquals(0, recorder.user.followers);
        // The one giver asked to stay hidden.
        assertEquals(1, recorder.rank.rank.size());
        assertTrue(recorder.rank.rank.get(0).is_hide);
        // A hidden giver comes back without a uid, so nothing identifies the user.
        assertNull(recorder.rank.rank.get(0).user.uid);
        assertEquals(18, recorder.club.clubInfo.membernum);
        assertEquals(2, recorder.medals.list.size());
    }

    @Test
    public void ranksGiversBiggestFirstAndNoClubMeansNone() throws Exception {
        Recorder recorder = new Recorder();
        MeFragmentDataLoader loader = new MeFragmentDataLoader("10001", recorder);
        loader.loadBaseData();
        loader.loadExtraData();
        waitFor(() -> recorder.rank != null && recorder.club != null);

        // In 10001's rank, 10003 comes before 10002 as the stub data's bigger giver.
        assertEquals("10003", recorder.rank.rank.get(0).user.uid);
        assertEquals("10002", recorder.rank.rank.get(1).user.uid);
        // A missing club arrives as a club object whose clubInfo is null, not as a null object,
        // which is why the wait on a non-null club still ends.
        assertNull(recorder.club.clubInfo);
    }

    @Test
    public void aGuestEndsTheRefreshWithoutAsking() {
        Recorder recorder = new Recorder();
        MeFragmentDataLoader loader = new MeFragmentDataLoader("", recorder);
        loader.loadUserInfo("");
        loader.loadBaseData();
        // With an empty uid the two calls end the refresh three times in all and deliver no data,
        // with no looper idling between the calls and these asserts.
        assertEquals(3, recorder.refreshEnds);
        assertEquals(0, recorder.loads);
    }
}
