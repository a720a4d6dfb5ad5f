// Stand-in for the HTTP helper's response (library not served): a() is the body.
package b.h.a.m;

public class f<T> {
    private final T body;
    private final int code;
    private final Throwable exception;

    public f(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    public T a() {
        return body;
    }

    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
