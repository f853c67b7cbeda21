package com.bralefen.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** A test's stub server (a rule) on its own copy of the data, at the app's address; also sign-in and looper waits. */
public class TestServer extends ExternalResource {
    /** The tokens logIn issued in this test (token → uid), and the server that honours them. */
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static StubServer running;
    private final TemporaryFolder folder = new TemporaryFolder();
    StubServer server;
    private File dataFile;
    private boolean startFirst;

    /** A rule that starts the server on the plain copy before each test. */
    public static TestServer started() {
        TestServer server = new TestServer();
        server.startFirst = true;
        return server;
    }

    @Override
    protected void before() throws IOException {
        folder.create();
        dataFile = folder.newFile("server-data.json");
        if (startFirst) {
            start();
        }
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
        }
        running = null;
        TOKENS.clear();
        folder.delete();
    }

    /** Starts the server on a copy of stubs/data/server-data.json. */
    public void start() throws IOException {
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        startOnDataFile();
    }

    /** Starts it on a copy whose data the test changes first (its own users, rooms, balances). */
    public void start(Consumer<JsonObject> change) throws IOException {
        JsonObject data = read(new File("stubs/data/server-data.json"));
        change.accept(data);
        Files.write(dataFile.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        startOnDataFile();
    }

    private void startOnDataFile() throws IOException {
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        server = StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
        running = server;
        issueTokens();
    }

    /** The test's data file, which the server reads and writes. */
    public File dataFile() {
        return dataFile;
    }

    /** The data as the server has saved it now. */
    public JsonObject data() throws IOException {
        return read(dataFile);
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Runs the main looper until done (the server's answer has come), up to ~5 s, and once more after. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits as waitFor does, then asserts that the condition holds. */
    public static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Runs the main looper until the condition holds, up to ~30 s (CI runs several tests at once
     * on two cores), stopping as soon as it does (a further run may load more), and asserts it,
     * naming it in the failure.
     */
    public static void awaitTrue(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Signs user uid in as the app keeps a sign-in (its uid and token), the token one the test's
     * server honours as if its login endpoint had issued it, before or after the server starts.
     */
    public static void logIn(String uid) {
        PreferenceManagerLite.setString("uid", uid);
        PreferenceManagerLite.setString("token", "test-token-" + uid);
        TOKENS.put("test-token-" + uid, uid);
        issueTokens();
    }

    private static void issueTokens() {
        if (running != null) {
            JsonObject tokens = running.data.getAsJsonObject("logins").getAsJsonObject("tokens");
            TOKENS.forEach(tokens::addProperty);
        }
    }
}
