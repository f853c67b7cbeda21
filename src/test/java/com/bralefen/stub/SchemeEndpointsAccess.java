package com.bralefen.stub;

import java.io.IOException;

/**
 * Lets tests in other packages mark a stub order paid (the only way an order gets paid).
 */
public final class SchemeEndpointsAccess {
    private SchemeEndpointsAccess() {
    }

    public static void markPaid(TestServer server, String orderId) throws IOException {
        SchemeEndpoints.markPaid(server.server, orderId);
    }
}
