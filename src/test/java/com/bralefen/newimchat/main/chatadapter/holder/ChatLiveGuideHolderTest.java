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
import com.bralefen.network.HttpConstant;
import com.bralefen.newimchat.main.ImChatActivity;
import com.bralefen.stub.StubServer;
import com.kailin.yohoo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The chat's profile-card row: the partner's name, place and star sign, the feed thumbnails, and
 * the invite-to-post thumbnail that asks the server to invite them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveGuideHolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private File dataFile;

    @Before
    public void startServer() throws IOException {
        dataFile = folder.newFile("server-data.json");
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
        message.feedInfoList = Arrays.asList(feed("a.png", false), feed(null, true));

        holder.bindData(message, 0);

        View card = holder.getView(0);
        assertEquals("Mei", ((TextView) card.findViewById(R.id.xz)).getText().toString());
        ViewGroup chips = card.findViewById(R.id.bj_);
        assertEquals(2, chips.getChildCount());
        assertEquals("浙江", ((TextView) chips.getChildAt(0).findViewById(R.id.d9r)).getText().toString());
        ViewGroup feeds = card.findViewById(R.id.bj7);
        assertEquals(View.VISIBLE, card.findViewById(R.id.cll).getVisibility());
        assertEquals(2, feeds.getChildCount());

        feeds.getChildAt(1).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("已成功邀请Ta发布更多动态", ShadowToast.getTextOfLatestToast());
        assertTrue(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")
                .replaceAll("\\s", "").contains("\"feedInvites\":{\"10003\":1}"));
    }
}
