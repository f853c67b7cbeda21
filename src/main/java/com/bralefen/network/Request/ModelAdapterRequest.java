package com.bralefen.network.Request;

import com.bralefen.bean.feed.IParser;

import org.json.JSONObject;

/**
 * A ModelRequest whose bean is built by an IParser from the answer's "data" object instead of by
 * Gson. Without a parser it maps the data as ModelRequest does.
 */
public class ModelAdapterRequest<T> extends ModelRequest<T> {
    private IParser<T> parser;

    /**
     * A GET; listener and parser are set later.
     */
    public ModelAdapterRequest(String url) {
        super(url);
    }

    public ModelAdapterRequest(int method, String url) {
        super(method, url, null);
    }

    /**
     * A GET.
     */
    public ModelAdapterRequest(String url, ModelRequestListener<T> listener, IParser<T> parser) {
        super(url, listener);
        this.parser = parser;
    }

    public ModelAdapterRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url, listener);
    }

    public void setParser(IParser<T> parser) {
        this.parser = parser;
    }

    @Override
    protected T parse(JSONObject data) {
        return parser != null ? parser.parse(data) : super.parse(data);
    }
}
