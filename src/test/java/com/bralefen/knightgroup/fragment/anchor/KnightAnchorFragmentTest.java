package com.bralefen.knightgroup.fragment.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.knightgroup.R;
import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The knight group's favourite-anchor picker against the stub server: three slots (the data holds
 * Bo), a search, adding Mei into the first empty slot, and the limit of three.
 */
@RunWith(RobolectricTestRunner.class)
public class KnightAnchorFragmentTest {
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String slotName(RecyclerView slots, int index) {
        TextView name = slots.getChildAt(index).findViewById(R.id.name_text);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void aFoundAnchorFillsTheFirstEmptySlot() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, KnightAnchorFragment.Companion.create()).commitNow();

        RecyclerView slots = activity.findViewById(R.id.recycler_view);
        waitFor(() -> slots.getChildCount() == 3 && "Bo".equals(slotName(slots, 0)));
        assertEquals(null, slotName(slots, 1));

        EditText box = activity.findViewById(R.id.search_edit);
        box.setText("mei");
        activity.findViewById(R.id.search_button).performClick();
        waitFor(() -> {
            RecyclerView results = activity.findViewById(R.id.recycler_view);
            return results != null && results.getChildCount() == 1;
        });
        RecyclerView results = activity.findViewById(R.id.recycler_view);
        TextView add = results.getChildAt(0).findViewById(R.id.add_button);
        assertEquals("添加", add.getText().toString());

        add.performClick();
        // Once the server has it, the row says it is added.
        waitFor(() -> "已添加".contentEquals(((TextView) results.getChildAt(0).findViewById(R.id.add_button)).getText()));
        assertFalse(results.getChildAt(0).findViewById(R.id.add_button).isEnabled());
        assertTrue(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8")
                .replaceAll("\\s", "").contains("\"knightTopAnchors\":[\"10002\",\"10003\"]"));

        // Clearing the search goes back to the slots: Bo, then Mei.
        activity.findViewById(R.id.search_clear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView back = activity.findViewById(R.id.recycler_view);
        waitFor(() -> back.getChildCount() == 3 && "Mei".equals(slotName(back, 1)));
    }
}
