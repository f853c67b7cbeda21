/*
 * Robolectric tests drive UserRecordVoiceSignActivity against the TestServer rule with user 1001
 * logged in. Two tests hand a file and a duration string straight to uploadRecording. The
 * hand-stopped test instead records through the Launcher.Microphone shadow and clicks start, stop
 * and upload. Results are read from the activity's finishing state and result code, from
 * VoiceSignatureManager, and from the server's voiceSign and uploads data.
 */
package com.bralefen.me;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.detail.RoomTests;
import com.bralefen.launcher.Launcher;
import com.bralefen.manager.VoiceSignatureManager;
import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The record page shows a guide from the server; a finished recording is uploaded to the stub
 * server, registered there, and kept as the user's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRecordVoiceSignActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        TestServer.logIn("1001");
    }

    @Test
    public void recordingIsUploadedAndRegistered() throws Exception {
        Intent intent = new Intent().putExtra("isSchema", true);
        UserRecordVoiceSignActivity activity = Robolectric.buildActivity(UserRecordVoiceSignActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.ds1);
        // The guide comes from the server and may be either kind, so both title prefixes are
        // accepted.
        waitFor(() -> title.getText().toString().startsWith("【用一段话") || title.getText().toString().startsWith("【读一首"));
        // The title is passed as the message so a failure shows what came back.
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("【用一段话")
                || title.getText().toString().startsWith("【读一首"));

        File recording = folder.newFile("voice.m4a");
        // Four bytes are written, so the server's record of voice.m4a must show size 4.
        Files.write(recording.toPath(), new byte[]{1, 2, 3, 4});
        // The duration goes in as a string and comes back as the number 12 in the saved signature.
        activity.uploadRecording(recording.getPath(), "12");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VoiceSignatureBean saved = VoiceSignatureManager.getVoiceSignature();
        assertEquals(1, saved.status);
        assertEquals(12, saved.duration);
        JsonObject data = server.data();
        JsonObject signature = data.getAsJsonObject("voiceSign").getAsJsonObject("signatures").getAsJsonObject("1001");
        // The local bean and the server record share the id and the url, so both sides hold the
        // same signature.
        assertEquals(saved.id, signature.get("id").getAsInt());
        assertEquals(saved.url, signature.get("url").getAsString());
        assertEquals(4, data.getAsJsonObject("uploads").getAsJsonObject("voice.m4a").get("size").getAsInt());
    }

    /** Recorded for 8 s (the launcher's microphone) and stopped by hand, it shows 上传 and is uploaded as the signature. */
    @Test
    @Config(shadows = Launcher.Microphone.class)
    public void aRecordingStoppedByHandIsUploaded() throws Exception {
        UserRecordVoiceSignActivity activity = Robolectric.buildActivity(UserRecordVoiceSignActivity.class).setup().get();
        // RECORD_AUDIO is granted before the first click on R.id.t starts the recording.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.t).performClick();
        // Advancing the main looper's clock by 8 s sets the recorded length, and the second click
        // on R.id.t stops the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        activity.findViewById(R.id.t).performClick();
        View upload = activity.findViewById(R.id.B3);
        // The upload view is shown only after stopping, so the test waits for it before clicking.
        RoomTests.waitFor(upload::isShown);
        assertTrue(upload.isShown());
        upload.performClick();
        RoomTests.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        JsonObject data = server.data();
        // The server stores the 8 s the looper was advanced by, and exactly one upload.
        assertEquals(8, data.getAsJsonObject("voiceSign").getAsJsonObject("signatures").getAsJsonObject("1001").get("duration").getAsInt());
        assertEquals(1, data.getAsJsonObject("uploads").size());
    }

    @Test
    public void tooLongRecordingIsRefusedByTheServer() throws Exception {
        UserRecordVoiceSignActivity activity = Robolectric.buildActivity(UserRecordVoiceSignActivity.class).setup().get();
        File recording = folder.newFile("long.m4a");
        Files.write(recording.toPath(), new byte[]{1});
        // A duration of 61 is more than the server accepts, so nothing is registered.
        activity.uploadRecording(recording.getPath(), "61");
        waitFor(() -> false);
        assertTrue(!activity.isFinishing());
        // No signature is stored locally after the refusal.
        assertEquals(null, VoiceSignatureManager.getVoiceSignature());
    }
}
