/*
 * Hands out ints from 1 up to 16777215, then starts at 1 again. The compare-and-set loop retries
 * when another thread advanced the counter first.
 */
package cn.com.obrafen.views.article2;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(1);

    // 生成唯一id，超过16777215后从1重新开始
    public static int nextId() {
        for (; ; ) {
            int current = counter.get();
            int next = (current + 1 > 16777215) ? 1 : (current + 1);
            if (counter.compareAndSet(current, next))
                return current;
        }
    }
}
