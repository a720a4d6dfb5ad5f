// Stand-in for the HTTP helper's logging interceptor (library not served): logs each call at the chosen detail.
package b.h.a.l;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class a_2 implements Interceptor {
    public enum a_3 {
        NONE, BASIC, HEADERS, BODY
    }

    private final Logger logger;
    private a_3 printLevel = a_3.NONE;
    private Level level = Level.INFO;

    public a_2(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void a(a_3 printLevel) {
        this.printLevel = printLevel;
    }

    public void a(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == a_3.NONE) {
            return chain.proceed(request);
        }
        logger.log(level, "--> " + request.method() + " " + request.url()
                + (printLevel == a_3.BASIC ? "" : "\n" + request.headers()));
        // Unlike the library, no response headers or request body are ever logged here; the
        // library logs them at HEADERS and BODY.
        Response response = chain.proceed(request);
        String line = "<-- " + response.code() + " " + request.url();
        if (printLevel == a_3.BODY && response.body() != null) {
            line += "\n" + response.peekBody(64 * 1024).string();
        }
        logger.log(level, line);
        return response;
    }
}
