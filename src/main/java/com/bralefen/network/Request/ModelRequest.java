package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.google.gson.Gson;
import com.lidroid.xutils.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A request whose answer becomes a bean: the "data" object of the answer is mapped with Gson onto
 * the type the listener names (ModelRequestListener&lt;CommonBean&gt; gives a CommonBean), and a
 * BaseBean also gets the envelope fields (errno, errmsg, time, ... and data as JSON text). The
 * listener gets onAsyncResponse on the worker thread, then onResponse on the main thread; a
 * non-zero errno goes to onFailure.
 */
public class ModelRequest<T> extends HttpRequest<T> {
    private static final Gson GSON = new Gson();

    private ModelRequestListener<T> listener;

    /**
     * A GET; the listener is set later with setListener.
     */
    public ModelRequest(String url) {
        this(GET, url, null);
    }

    /**
     * A GET.
     */
    public ModelRequest(String url, ModelRequestListener<T> listener) {
        this(GET, url, listener);
    }

    public ModelRequest(int method, String url, ModelRequestListener<T> listener) {
        super(method, url);
        this.listener = listener;
    }

    public void setListener(ModelRequestListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Reads a whole answer (envelope and "data") into the given type, as a ModelRequest would.
     * Returns null when the text is not such an answer.
     */
    public static <M> M parseModel(String answer, Class<M> type) {
        try {
            JSONObject json = new JSONObject(answer);
            M bean = GSON.fromJson(dataOf(json).toString(), type);
            fillEnvelope(bean, json);
            return bean;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Builds the bean from the answer's "data" object (empty when the answer has none).
     */
    protected T parse(JSONObject data) {
        return GSON.fromJson(data.toString(), beanType());
    }

    @Override
    protected void onHttpResponse(int code, String body) {
        final JSONObject answer;
        try {
            answer = answerJson(code, body);
        } catch (HttpError e) {
            onHttpFailure(e);
            return;
        }
        final int errno = answer.optInt("errno");
        final String errmsg = answer.optString("errmsg");
        if (errno != 0) {
            final T bean = parseOrNull(answer);
            deliverFailure(new HttpError(errmsg, HttpError.TYPE_SERVER), errno, errmsg, bean);
            return;
        }
        final T bean;
        try {
            bean = parse(dataOf(answer));
            fillEnvelope(bean, answer);
        } catch (RuntimeException e) {
            onHttpFailure(new HttpError("cannot read the answer: " + e, HttpError.TYPE_DATA));
            return;
        }
        final ModelRequestListener<T> target = listener;
        if (target == null) {
            return;
        }
        target.onAsyncResponse(bean);
        postToMain(new Runnable() {
            @Override
            public void run() {
                target.onResponse(bean);
            }
        });
    }

    @Override
    protected void onHttpFailure(HttpError error) {
        deliverFailure(error, 0, error.getMessage(), null);
    }

    private void deliverFailure(final HttpError error, final int errno, final String errmsg, final T bean) {
        final ModelRequestListener<T> target = listener;
        if (target == null) {
            return;
        }
        postToMain(new Runnable() {
            @Override
            public void run() {
                target.onFailure(error, errno, errmsg, bean);
            }
        });
    }

    /**
     * A failed answer may still carry a bean; when it cannot be read the listener gets null.
     */
    private T parseOrNull(JSONObject answer) {
        try {
            T bean = parse(dataOf(answer));
            fillEnvelope(bean, answer);
            return bean;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The type argument the listener's class gives ModelRequestListener, or BaseBean when there is
     * no listener or the argument is not a concrete type.
     */
    private Type beanType() {
        if (listener != null) {
            for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
                for (Type type : c.getGenericInterfaces()) {
                    if (type instanceof ParameterizedType
                            && ((ParameterizedType) type).getRawType() == ModelRequestListener.class) {
                        Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                        if (argument instanceof Class || argument instanceof ParameterizedType) {
                            return argument;
                        }
                    }
                }
            }
        }
        return BaseBean.class;
    }

    private static JSONObject dataOf(JSONObject answer) {
        JSONObject data = answer.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }

    private static void fillEnvelope(Object bean, JSONObject answer) {
        if (!(bean instanceof BaseBean)) {
            return;
        }
        BaseBean base = (BaseBean) bean;
        base.errno = answer.optInt("errno");
        base.errmsg = answer.optString("errmsg");
        base.consume = answer.optLong("consume");
        base.md5 = answer.has("md5") ? answer.optString("md5") : null;
        base.time = answer.optLong("time");
        Object data = answer.opt("data");
        base.data = data == null || data == JSONObject.NULL ? null : data.toString();
    }
}
