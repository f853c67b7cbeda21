package com.bralefen.me;

import com.bralefen.network.HttpConstant;
import com.bralefen.stub.StubServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Starts the stub server on a copy of the data file, at the address HttpConstant reads.
 */
final class VoiceSignTestServer {
    private VoiceSignTestServer() {
    }

    static StubServer start(File dataFile) throws IOException {
        Files.copy(Paths.get("stubs/data/server-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (System.getProperty("bralefen.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("bralefen.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        return StubServer.start(URI.create(HttpConstant.SERVER).getPort(), dataFile);
    }
}
