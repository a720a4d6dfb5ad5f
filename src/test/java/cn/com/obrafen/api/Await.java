package cn.com.obrafen.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.listener.DataCallback;

/** Test helper: runs the main looper until a load answers (10 s at most). */
public class Await {

	public static void until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** The entry a load hands its callback (null for a failed load). */
	public static Entry entry(Consumer<DataCallback> load) throws InterruptedException {
		final Entry[] result = new Entry[1];
		final boolean[] done = new boolean[1];
		load.accept(entry -> {
			result[0] = entry;
			done[0] = true;
		});
		until(() -> done[0]);
		return result[0];
	}
}
