// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest (not served on Maven
// Central), used by PrinterDialogPrintingPresenter (GET, raw OkHttp response) and
// PrinterActivationActivityPresenter (GET/POST/PUT with headers, JSON object response). Requests go through
// the shared OkHttp client (InternalNetworking) on a background thread; listeners are called on the main
// thread. Body parameters are sent as a form body, as FAN does: its custom content type applies only to raw
// (JSON, string, file, byte) bodies, which no caller sends.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;
import com.androidnetworking.internal.ANRequestQueue;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> queryParameters;
    private final Map<String, String> bodyParameters;
    private ResponseType responseType;
    private OkHttpResponseListener okHttpResponseListener;
    private JSONObjectRequestListener jsonObjectRequestListener;

    public ANRequest(Builder<?> builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.headers = builder.headers;
        this.queryParameters = builder.queryParameters;
        this.bodyParameters = builder instanceof PostRequestBuilder ? ((PostRequestBuilder) builder).bodyParameters : null;
    }

    public void getAsOkHttpResponse(OkHttpResponseListener listener) {
        responseType = ResponseType.OK_HTTP_RESPONSE;
        okHttpResponseListener = listener;
        ANRequestQueue.getInstance().addRequest(this);
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        responseType = ResponseType.JSON_OBJECT;
        jsonObjectRequestListener = listener;
        ANRequestQueue.getInstance().addRequest(this);
    }

    /** The OkHttp request for this call. The priority is kept by the builder only: OkHttp runs calls in the order queued. */
    public Request toOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        RequestBody body = null;
        if (bodyParameters != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : bodyParameters.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        }
        return request.method(method, body).build();
    }

    /** Called on a background thread with the server's answer: reads it and reports on the main thread. */
    public void deliverResponse(Response response) {
        final Response buffered;
        final String text;
        try (ResponseBody body = response.body()) {
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            MediaType type = body == null ? null : body.contentType();
            buffered = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
            text = new String(bytes, type != null && type.charset() != null ? type.charset() : java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            deliverError(new ANError(e));
            return;
        }
        if (!response.isSuccessful()) {
            deliverError(new ANError(response.code(), response.message(), text));
            return;
        }
        if (responseType == ResponseType.OK_HTTP_RESPONSE) {
            MAIN_HANDLER.post(() -> okHttpResponseListener.onResponse(buffered));
            return;
        }
        final JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            deliverError(new ANError(e));
            return;
        }
        MAIN_HANDLER.post(() -> jsonObjectRequestListener.onResponse(json));
    }

    public void deliverError(final ANError error) {
        MAIN_HANDLER.post(() -> {
            if (responseType == ResponseType.OK_HTTP_RESPONSE) {
                okHttpResponseListener.onError(error);
            } else {
                jsonObjectRequestListener.onError(error);
            }
        });
    }

    /** What all three builders share: method, address, headers, query parameters and priority. */
    public abstract static class Builder<T extends Builder<T>> {
        final String method;
        final String url;
        Priority priority = Priority.MEDIUM;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public T addHeaders(String key, String value) {
            headers.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setPriority(Priority priority) {
            this.priority = priority;
            return (T) this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        final Map<String, String> bodyParameters = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this("POST", url);
        }

        PostRequestBuilder(String method, String url) {
            super(method, url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        /** Kept for the callers; like FAN, a form body ignores a custom content type. */
        public PostRequestBuilder setContentType(String contentType) {
            return this;
        }
    }

    public static class PutRequestBuilder extends PostRequestBuilder {
        public PutRequestBuilder(String url) {
            super("PUT", url);
        }
    }
}
