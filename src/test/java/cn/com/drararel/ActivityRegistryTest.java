/*
 * Checks the application's activity registry, a static map from each activity's key to its live
 * instance. Two minimal activities under the keys reader and home are created through Robolectric,
 * and each test drives the registry through creation, destruction, finishOtherActivities or
 * exitApp, then checks which activities end up finishing. The map is static and outlives a test,
 * so it is emptied before each one.
 */
package cn.com.drararel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SlateApplication.class)
public class ActivityRegistryTest {

	/**
	 * Creating this class twice puts two activities under one key.
	 */
	public static class ReaderActivity extends SlateBaseActivity {
		@Override
		public String getActivityKey() {
			return "reader";
		}

		@Override
		public Activity getActivity() {
			return this;
		}
	}

	public static class HomeActivity extends SlateBaseActivity {
		@Override
		public String getActivityKey() {
			return "home";
		}

		@Override
		public Activity getActivity() {
			return this;
		}
	}

	@Before
	public void clear() {
		SlateApplication.activityStack.clear();
	}

	@Test
	public void secondActivityUnderSameKeyFinishesFirst() {
		// Creating the second under the same key is expected to finish the first and take over its
		// entry.
		Activity first = Robolectric.buildActivity(ReaderActivity.class).create().get();
		Activity second = Robolectric.buildActivity(ReaderActivity.class).create().get();
		assertTrue(first.isFinishing());
		assertFalse(second.isFinishing());
		assertSame(second, SlateApplication.activityStack.get("reader"));
	}

	@Test
	public void theReplacedActivityClosingLeavesTheNewOneForExit() {
		// The controller is kept so the replaced activity can be destroyed after its successor has
		// registered.
		ActivityController<ReaderActivity> first = Robolectric.buildActivity(ReaderActivity.class).create();
		Activity second = Robolectric.buildActivity(ReaderActivity.class).create().get();
		// The replaced activity's destruction is expected to leave the successor registered, so
		// exitApp still finishes it.
		first.destroy();
		SlateApplication.exitApp();
		assertTrue(second.isFinishing());
	}

	@Test
	public void destroyUnregisters() {
		Robolectric.buildActivity(ReaderActivity.class).create().destroy();
		assertFalse(SlateApplication.activityStack.containsKey("reader"));
	}

	@Test
	public void finishOtherActivitiesKeepsNamedOne() {
		Activity reader = Robolectric.buildActivity(ReaderActivity.class).create().get();
		Activity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		// Only activities under keys other than the given one are expected to finish.
		SlateApplication.finishOtherActivities("home");
		assertTrue(reader.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void exitAppFinishesAllAndEmptiesRegistry() {
		Activity reader = Robolectric.buildActivity(ReaderActivity.class).create().get();
		Activity home = Robolectric.buildActivity(HomeActivity.class).create().get();
		SlateApplication.exitApp();
		assertTrue(reader.isFinishing());
		assertTrue(home.isFinishing());
		assertTrue(SlateApplication.activityStack.isEmpty());
	}
}
