package cn.com.obrafen.webridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import cn.com.obrafen.CommonApplication;

/**
 * The page-to-app bridge: a page calls window.webridge.execute(command, params) and the app's
 * registered listener runs the command on the main thread.
 */
public class WBWebridge {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface AsynExecuteCommandListener {
        void onExecute(String command, String params);
    }

    @JavascriptInterface
    public void execute(final String command, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (CommonApplication.asyncCommandListener != null) {
                    CommonApplication.asyncCommandListener.onExecute(command, params);
                }
            }
        });
    }
}
