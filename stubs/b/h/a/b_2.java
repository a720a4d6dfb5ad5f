// Stand-in for the app's HTTP helper (an OkGo-like library, not served), doing the requests through OkHttp.
package b.h.a;

import android.app.Application;

import b.h.a.n.f;

import okhttp3.OkHttpClient;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private OkHttpClient client = new OkHttpClient();
    private int retryCount;

    /** The global settings holder. */
    public static b_2 k() {
        return INSTANCE;
    }

    /** A GET request. */
    public static <T> f<T> b(String url) {
        return new f<>(url, "GET");
    }

    /** A POST request (form-encoded parameters). */
    public static <T> f<T> f(String url) {
        return new f<>(url, "POST");
    }

    public OkHttpClient client() {
        return client;
    }

    public int retryCount() {
        return retryCount;
    }

    public b_2 a(Application application) {
        return this;
    }

    public b_2 a(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /** Cache mode: only NO_CACHE is supported, so nothing is cached. */
    public b_2 a(b.h.a.e.b_2 cacheMode) {
        return this;
    }

    /** Cache time in ms; -1 is forever. Without a cache it has no effect. */
    public b_2 a(long cacheTime) {
        return this;
    }

    /** How many times a failed call is retried. */
    public b_2 a(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }
}
