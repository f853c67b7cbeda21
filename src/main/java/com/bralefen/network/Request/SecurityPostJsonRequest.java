package com.bralefen.network.Request;

/**
 * A POST for parameters added with addSecurityPostParameter (money, identity); its answer is read
 * as a JsonRequest's.
 */
public class SecurityPostJsonRequest extends JsonRequest {
    public SecurityPostJsonRequest(String url, JsonRequestListener listener) {
        super(POST, url, listener);
    }
}
