// Stand-in for the HTTP helper's string callback (library not served): b() on success, a() on error, both on the main thread.
package b.h.a.f;

import b.h.a.m.f;

public abstract class e_2 {
    /** Called when the request fails or the server answers with an error status. */
    public void a(f<String> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }

    /** Called with the body of a successful response. */
    public abstract void b(f<String> response);
}
