// Stand-in for the HTTP helper's request builder (library not served): headers, form parameters and an asynchronous call through OkHttp.
package b.h.a.n;

import android.os.Handler;
import android.os.Looper;

import b.h.a.b_2;
import b.h.a.f.e_2;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

public class f<T> {
    private final String url;
    private final String method;
    private final Headers.Builder headers = new Headers.Builder();
    private final Map<String, String> params = new LinkedHashMap<>();

    public f(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a request header. */
    public f<T> a(String key, String value) {
        headers.set(key, value == null ? "" : value);
        return this;
    }

    /** Adds a form parameter (a query parameter for GET); isReplace is accepted and ignored. */
    public f<T> a(String key, String value, boolean... isReplace) {
        // A repeated key always overwrites the earlier value here, while the library keeps both
        // values when isReplace is false and replaces only when it is true or omitted.
        params.put(key, value == null ? "" : value);
        return this;
    }

    public Request build() {
        Request.Builder builder = new Request.Builder().headers(headers.build());
        if ("GET".equals(method)) {
            okhttp3.HttpUrl.Builder u = okhttp3.HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                u.addQueryParameter(e.getKey(), e.getValue());
            }
            return builder.url(u.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return builder.url(url).post(form.build()).build();
    }

    /** Runs the request in the background and reports to the callback on the main thread. */
    public void a(final e_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = build();
        } catch (IllegalArgumentException e) {
            final b.h.a.m.f<String> failed = new b.h.a.m.f<>(null, -1, e);
            main.post(() -> callback.a(failed));
            return;
        }
        enqueue(request, callback, main, b_2.k().retryCount());
    }

    private void enqueue(final Request request, final e_2 callback, final Handler main, final int retriesLeft) {
        b_2.k().client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(request, callback, main, retriesLeft - 1);
                    return;
                }
                final b.h.a.m.f<String> failed = new b.h.a.m.f<>(null, -1, e);
                main.post(() -> callback.a(failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                final b.h.a.m.f<String> result = new b.h.a.m.f<>(body, response.code(), null);
                final boolean ok = response.isSuccessful();
                response.close();
                main.post(() -> {
                    if (ok) {
                        callback.b(result);
                    } else {
                        callback.a(result);
                    }
                });
            }
        });
    }
}
