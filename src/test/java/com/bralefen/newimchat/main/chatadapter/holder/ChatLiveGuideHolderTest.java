/*
 * Binds a chat message with feed entries, plus a partner set on the holder, into the profile-card
 * row and inspects the view tree it builds. The first case then clicks the invite thumbnail and
 * pumps the main looper until a toast appears. It then reads the stub server's data file to
 * confirm the invite was stored under the partner's uid. The second case binds twice on the same
 * holder, checking that a later message without feeds hides the feed area the earlier bind made
 * visible.
 */
package com.bralefen.newimchat.main.chatadapter.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.bean.MsgChatCardFeedInfo;
import com.bralefen.imchat.model.MessageChatEntry;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.stub.TestServer;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The chat's profile-card row: the partner's name, place and star sign, the feed thumbnails, and
 * the invite-to-post thumbnail that asks the server to invite them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveGuideHolderTest {
    /**
     * Starts the stub server for each test; its data file is what the invite case reads back after
     * the click.
     */
    @Rule
    public final TestServer server = TestServer.started();

    /**
     * Builds one feed entry from an image name and the invite flag; the first test passes a null
     * image with invite true for its second entry.
     */
    private static MsgChatCardFeedInfo feed(String image, boolean invite) {
        MsgChatCardFeedInfo info = new MsgChatCardFeedInfo();
        info.image = image;
        info.invite = invite;
        return info;
    }

    @Test
    public void theCardShowsThePartnerAndInvitesThemToPost() throws Exception {
        ImChatActivity activity = Robolectric.buildActivity(ImChatActivity.class).setup().get();
        ChatLiveGuideHolder holder = new ChatLiveGuideHolder(activity, 0, 0);
        AuchorBean mei = new AuchorBean();
        mei.uid = "10003";
        mei.nickname = "Mei";
        mei.ip_province = "浙江";
        mei.astro = "双子座";
        holder.setAuchor(mei);
        MessageChatEntry message = new MessageChatEntry();
        // One image entry and one invite entry; both are expected as children of the feed row, and
        // clicking the second child sends the invite request.
        message.feedInfoList = Arrays.asList(feed("a.png", false), feed(null, true));

        holder.bindData(message, 0);

        View card = holder.getView(0);
        assertEquals("Mei", ((TextView) card.findViewById(R.id.xz)).getText().toString());
        ViewGroup chips = card.findViewById(R.id.bj_);
        // Two chips are expected from the place and star sign set above; only the first is
        // checked, and it must carry the place.
        assertEquals(2, chips.getChildCount());
        assertEquals("浙江", ((TextView) chips.getChildAt(0).findViewById(R.id.d9r)).getText().toString());
        ViewGroup feeds = card.findViewById(R.id.bj7);
        assertEquals(View.VISIBLE, card.findViewById(R.id.cll).getVisibility());
        assertEquals(2, feeds.getChildCount());

        feeds.getChildAt(1).performClick();
        // Polls at most 100 times, idling the main looper and sleeping 50 ms each round, so the
        // request has about five seconds to answer and post its toast; the loop stops as soon as
        // any toast exists.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("已成功邀请Ta发布更多动态", ShadowToast.getTextOfLatestToast());
        // Whitespace is stripped before matching, so the check does not depend on how the server
        // lays out its JSON; a count of 1 under uid 10003 means one invite was recorded for the
        // partner.
        assertTrue(new String(Files.readAllBytes(server.dataFile().toPath()), "UTF-8")
                .replaceAll("\\s", "").contains("\"feedInvites\":{\"10003\":1}"));
    }

    @Test
    public void aPartnerWithoutFeedsHidesTheEarlierThumbnails() {
        ImChatActivity activity = Robolectric.buildActivity(ImChatActivity.class).setup().get();
        ChatLiveGuideHolder holder = new ChatLiveGuideHolder(activity, 0, 0);
        holder.setAuchor(new AuchorBean());
        MessageChatEntry withFeeds = new MessageChatEntry();
        withFeeds.feedInfoList = Arrays.asList(feed("a.png", false));
        holder.bindData(withFeeds, 0);

        // A new entry has no feed list set, and rebinding the same holder must reset the area the
        // first bind showed instead of leaving the old thumbnails visible.
        holder.bindData(new MessageChatEntry(), 0);

        assertEquals(View.GONE, holder.getView(0).findViewById(R.id.cll).getVisibility());
    }
}
