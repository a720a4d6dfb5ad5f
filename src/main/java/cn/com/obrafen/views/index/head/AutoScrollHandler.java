/*
 * Drives the head's automatic scrolling. While running is set, a message queued with a 5 s delay
 * calls onAutoScroll, and then calls startScroll to queue the next one. The constructor registers
 * with ViewsApplication.indexHeadView and sets running, but queues nothing: the first scroll
 * happens only after startScroll.
 */
package cn.com.obrafen.views.index.head;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.obrafen.util.NetworkUtils;
import cn.com.obrafen.views.ViewsApplication;

public abstract class AutoScrollHandler extends Handler {
    private static final int SCROLL_DELAY = 5000;
    private static final int MSG_SCROLL = 0x1;
    private Context context;
    /**
     * 滚图运行开关
     */
    private boolean running;

    public AutoScrollHandler(Context context) {
        super();
        this.context = context;
        ViewsApplication.indexHeadView.addScrollHandler(this);
        running = true;
    }

    public abstract void onAutoScroll();

    /**
     * 滚动是否进行中
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * 开启滚动
     */
    public synchronized void startScroll() {
        // Clearing the queue first keeps at most one scroll message pending, so repeated calls
        // restart the 5 s wait instead of stacking scrolls.
        this.removeCallbacksAndMessages(null);
        running = true;
        sendEmptyMessageDelayed(MSG_SCROLL, SCROLL_DELAY);
    }

    /**
     * 停止滚动
     */
    public synchronized void stopScroll() {
        // After this, a scroll message that is already being handled sees running false and does
        // not queue another.
        this.removeCallbacksAndMessages(null);
        running = false;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_SCROLL) {
            if (running) {
                // With no network the scroll is skipped but the next tick is still queued, so
                // scrolling resumes once the network returns.
                if (NetworkUtils.isNetworkAvailable(context))
                    onAutoScroll();
                startScroll();
            }
        }
    }
}
