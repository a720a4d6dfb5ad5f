// Stand-in for a debug method tracer (library not served): logs the calling class and method at debug level.
package common.app.debug.trace;

import android.util.Log;

public class MethodTracer {
    public static void trace() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("MethodTracer", caller.getClassName() + "." + caller.getMethodName());
    }
}
