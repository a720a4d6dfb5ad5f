package cn.com.drararel.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.listener.FetchDataListener;
import cn.com.drararel.util.Logger;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the API requests and the one request runner. load() sends the request through OkHttp
 * off the main thread (a POST of getPostBody() or getPostParams() when either is set, else a
 * GET of getUrl()), parses the JSON answer with parseJson and calls back on the main thread. The
 * last good answer is kept under getDefaultFileName() (none when that is null) for the cache
 * policies.
 */
public abstract class BaseRequest {

	/** Where a request takes its data from. */
	public enum FetchPolicy {
		/** The saved JSON when there is one, without a call; else the network. */
		USE_CACHE_FIRST,
		/** The network; the saved JSON when the network fails. */
		USE_HTTP_FIRST,
		/** The network alone. */
		USE_HTTP_ONLY
	}

	static final OkHttpClient client = new OkHttpClient();
	static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected abstract String getUrl();

	protected abstract void parseJson(JSONObject json);

	/**
	 * Name of the file that keeps the last answer; null keeps none.
	 */
	protected abstract String getDefaultFileName();

	/**
	 * Form fields of a POST; null for none.
	 */
	protected ArrayList<NameValuePair> getPostParams() {
		return null;
	}

	/**
	 * Raw text of a POST; it takes the place of getPostParams when set.
	 */
	protected String getPostBody() {
		return null;
	}

	/**
	 * Told each good answer from the network, after it is kept under getDefaultFileName().
	 */
	protected void saveData(String json) {
	}

	private void writeSaved(String json) {
		File file = getCacheFile();
		if (file == null) return;
		try {
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.log("saveData", file + " " + e);
		}
	}

	protected void putJsonValue(JSONObject json, String key, String value) throws JSONException {
		json.put(key, value == null ? "" : value);
	}

	private File getCacheFile() {
		String name = getDefaultFileName();
		if (TextUtils.isEmpty(name) || SlateApplication.appContext == null) return null;
		return new File(new File(SlateApplication.appContext.getFilesDir(), "api_cache"), name);
	}

	private String readSaved() {
		File file = getCacheFile();
		if (file == null || !file.exists()) return null;
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Runs the request under policy; listener (may be null) hears the outcome on the main thread.
	 */
	public void load(Context context, final FetchPolicy policy, final FetchDataListener listener) {
		if (SlateApplication.appContext == null && context != null) {
			SlateApplication.appContext = context.getApplicationContext();
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final boolean[] result = fetch(policy);
				if (listener != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.fetchFinished(result[0], result[1]);
						}
					});
				}
			}
		});
	}

	/**
	 * The blocking part of load: {success, modify}.
	 */
	boolean[] fetch(FetchPolicy policy) {
		String saved = readSaved();
		if (policy == FetchPolicy.USE_CACHE_FIRST && saved != null && parse(saved)) {
			return new boolean[] { true, false };
		}
		String json = null;
		try {
			json = execute();
		} catch (IOException e) {
			Logger.log("request failed", getUrl() + " " + e);
		}
		if (json != null && parse(json)) {
			writeSaved(json);
			saveData(json);
			return new boolean[] { true, !json.equals(saved) };
		}
		if (policy != FetchPolicy.USE_HTTP_ONLY && saved != null && parse(saved)) {
			return new boolean[] { true, false };
		}
		return new boolean[] { false, false };
	}

	private boolean parse(String json) {
		try {
			parseJson(new JSONObject(json));
			return true;
		} catch (Exception e) {
			Logger.log("bad json", getUrl() + " " + e);
			return false;
		}
	}

	/**
	 * Sends the request; the answer text, or null when the server did not answer 2xx.
	 */
	private String execute() throws IOException {
		Request.Builder builder = new Request.Builder().url(getUrl());
		String body = getPostBody();
		ArrayList<NameValuePair> params = getPostParams();
		if (body != null) {
			builder.post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body));
		} else if (params != null) {
			FormBody.Builder form = new FormBody.Builder();
			for (NameValuePair pair : params) {
				form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
			}
			builder.post(form.build());
		}
		try (Response response = client.newCall(builder.build()).execute()) {
			if (!response.isSuccessful() || response.body() == null) {
				return null;
			}
			return response.body().string();
		}
	}
}
