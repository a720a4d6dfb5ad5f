/*
 * Exercises the base request's fetch policies against a local HTTP server whose status and body
 * each test can change. A TitleRequest reads one field from the answer and saves it under a fixed
 * file name; that saved copy is deleted before each test so every test starts without one. The
 * load helper waits for the request's main-thread callback and returns its success and modify
 * flags, and the server's call counter shows whether the network was used.
 */
package cn.com.drararel.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.api.BaseRequest.FetchPolicy;

@RunWith(RobolectricTestRunner.class)
@Config(application = SlateApplication.class)
public class BaseRequestTest {
	/**
	 * Bound to port 0 so the system picks a free port, which getUrl reads back.
	 */
	private HttpServer server;
	private final AtomicInteger calls = new AtomicInteger();
	/**
	 * Volatile because the server's handler thread reads what the test thread writes.
	 */
	private volatile int status = 200;
	private volatile String body = "{\"title\":\"fresh\"}";

	/** A request of the kind the API classes are: reads "title" from the answer. */
	class TitleRequest extends BaseRequest {
		String title;

		@Override
		protected String getUrl() {
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/title";
		}

		@Override
		protected void parseJson(JSONObject json) {
			title = json.optString("title");
		}

		@Override
		protected String getDefaultFileName() {
			return "title.json";
		}
	}

	@Before
	public void start() throws Exception {
		SlateApplication.appContext = RuntimeEnvironment.getApplication();
		// Deletes the saved copy of the answer, so nothing written by an earlier test is read
		// back.
		new File(SlateApplication.appContext.getFilesDir(), "api_cache/title.json").delete();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/title", exchange -> {
			calls.incrementAndGet();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the exact byte count of the UTF-8 body, so the client reads it whole.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Runs load() and waits for its main-thread callback: {success, modify}. */
	private boolean[] load(BaseRequest request, FetchPolicy policy) throws Exception {
		// A one-slot holder lets the lambda publish the result, which stays null until the
		// callback runs.
		final boolean[][] result = new boolean[1][];
		request.load(RuntimeEnvironment.getApplication(), policy, (success, modify) -> result[0] = new boolean[] { success, modify });
		// Polls for at most 500 rounds of 10 ms, about 5 s; each round idles the main looper so a
		// posted callback can run. If no answer comes, null is returned.
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void cacheFirstAnswersFromSavedJsonWithoutACall() throws Exception {
		// This load is expected to save the answer that the cache-first load then reads back.
		assertTrue(load(new TitleRequest(), FetchPolicy.USE_HTTP_ONLY)[0]);
		// The server now answers differently, so a title of fresh can only come from the saved
		// copy, and one call in all shows the server was not asked again.
		body = "{\"title\":\"newer\"}";
		TitleRequest request = new TitleRequest();
		boolean[] r = load(request, FetchPolicy.USE_CACHE_FIRST);
		assertTrue(r[0]);
		assertEquals("fresh", request.title);
		assertEquals(1, calls.get());
	}

	@Test
	public void cacheFirstCallsServerWhenNothingSaved() throws Exception {
		TitleRequest request = new TitleRequest();
		boolean[] r = load(request, FetchPolicy.USE_CACHE_FIRST);
		assertTrue(r[0]);
		// With nothing saved the answer comes from the server and is expected to be reported as
		// modified.
		assertTrue(r[1]);
		assertEquals("fresh", request.title);
		assertEquals(1, calls.get());
	}

	@Test
	public void httpFirstFallsBackToSavedJsonWhenServerFails() throws Exception {
		load(new TitleRequest(), FetchPolicy.USE_HTTP_FIRST);
		// The failing second answer is expected to fall back on the saved one: success but not
		// modified, while two calls show the server was still tried.
		status = 500;
		body = "{}";
		TitleRequest request = new TitleRequest();
		boolean[] r = load(request, FetchPolicy.USE_HTTP_FIRST);
		assertTrue(r[0]);
		assertFalse(r[1]);
		assertEquals("fresh", request.title);
		assertEquals(2, calls.get());
	}

	@Test
	public void httpOnlyReportsFailureEvenWithSavedJson() throws Exception {
		load(new TitleRequest(), FetchPolicy.USE_HTTP_FIRST);
		status = 500;
		TitleRequest request = new TitleRequest();
		// USE_HTTP_ONLY ignores the saved copy, so the failure is reported and parseJson never
		// sets the title.
		boolean[] r = load(request, FetchPolicy.USE_HTTP_ONLY);
		assertFalse(r[0]);
		assertEquals(null, request.title);
	}

	@Test
	public void badJsonCountsAsFailure() throws Exception {
		// A 200 answer that does not parse as JSON is expected to report failure.
		body = "not json";
		assertFalse(load(new TitleRequest(), FetchPolicy.USE_HTTP_FIRST)[0]);
	}
}
