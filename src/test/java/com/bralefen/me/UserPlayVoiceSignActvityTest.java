/*
 * A Robolectric test registers a voice signature through
 * UserRecordVoiceSignActivity.uploadRecording. It then opens UserPlayVoiceSignActvity with that
 * signature and the isSchema flag, and deletes it through the confirm dialog. setUp logs user 1001
 * in, so the server keys the signature by that id, which signatures reads back. Deletion is
 * checked on the server, in VoiceSignatureManager, and by the record page being the next started
 * activity.
 */
package com.bralefen.me;

import static com.bralefen.stub.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.bralefen.bean.VoiceSignatureBean;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Deleting the signature on the play page removes it on the server; from a scheme the record page
 * opens next.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlayVoiceSignActvityTest {
    /**
     * Holds the recording file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    @Rule
    public final TestServer server = TestServer.started();

    @Before
    public void setUp() throws Exception {
        TestServer.logIn("1001");
    }

    private JsonObject signatures() throws Exception {
        return server.data().getAsJsonObject("voiceSign").getAsJsonObject("signatures");
    }

    @Test
    public void deleteRemovesTheSignature() throws Exception {
        // A signature registered through the record page first.
        UserRecordVoiceSignActivity record = Robolectric.buildActivity(UserRecordVoiceSignActivity.class).setup().get();
        File recording = folder.newFile("voice.m4a");
        // The contents do not matter here; the record page is used only to get a stored signature.
        Files.write(recording.toPath(), new byte[]{9, 9});
        record.uploadRecording(recording.getPath(), "20");
        // The record page finishes once the server has registered the signature, so the bean read
        // next is the stored one.
        waitFor(record::isFinishing);
        VoiceSignatureBean bean = VoiceSignatureManager.getVoiceSignature();
        assertTrue(signatures().has("1001"));

        // Setting isSchema to true is what sends the play page on to the record page after the
        // deletion.
        Intent intent = new Intent().putExtra("voiceSignature", bean).putExtra("isSchema", true);
        UserPlayVoiceSignActvity activity = Robolectric.buildActivity(UserPlayVoiceSignActvity.class, intent).setup().get();
        activity.findViewById(R.id.dj7).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertFalse(signatures().has("1001"));
        // The local signature drops to status 0 once deleted, compared with status 1 after a
        // registration.
        assertEquals(0, VoiceSignatureManager.getVoiceSignature().status);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRecordVoiceSignActivity.class.getName(), next.getComponent().getClassName());
    }
}
