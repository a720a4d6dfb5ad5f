// Stand-in for the app's image cache (no served package has it): loads and caches images through the served Universal Image Loader.
package common.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

import cn.com.drararel.listener.ImageCallback;
import cn.com.drararel.listener.ImageDownloadStateListener;

public class CacheManager {
	private static CacheManager instance;
	private final Context context;
	private int threadPoolSize = 3;
	private int memoryCacheSize = 4 * 1024 * 1024;
	/** Keeps each loaded picture in memory and on disk, whatever the loader's own defaults. */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	private CacheManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized CacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	/** Takes effect if set before the first load. */
	public void setThreadPoolSize(int size) {
		threadPoolSize = size;
	}

	/** Bytes of decoded images kept in memory; takes effect if set before the first load. */
	public void setMemoryCacheSize(int bytes) {
		memoryCacheSize = bytes;
	}

	private ImageLoader loader() {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(threadPoolSize).memoryCacheSize(memoryCacheSize)
					.defaultDisplayImageOptions(options).build());
		}
		return loader;
	}

	/**
	 * Into an ImageView as its image; into any other view as its background.
	 */
	public void loadImage(final View view, String url) {
		if (view instanceof ImageView) {
			loadImage((ImageView) view, url, null);
			return;
		}
		loader().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
			}
		});
	}

	public void loadImage(ImageView view, String url, final ImageDownloadStateListener listener) {
		loader().displayImage(url, view, options, listener == null ? null : new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View v) {
				listener.onLoading();
			}

			@Override
			public void onLoadingFailed(String uri, View v, FailReason reason) {
				listener.onFailed();
			}

			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				listener.onSuccess(bitmap, null, null);
			}
		});
	}

	public void loadImage(String url, final ImageCallback callback) {
		loader().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View v) {
				callback.onStart();
			}

			@Override
			public void onLoadingFailed(String uri, View v, FailReason reason) {
				callback.onFailed();
			}

			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				callback.onSuccess(bitmap, null, null);
			}
		});
	}

	/** The bitmap of url if it is in memory or on disk, else null (no download). */
	public Bitmap getCachedBitmap(String url) {
		List<Bitmap> found = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader().getMemoryCache());
		if (!found.isEmpty()) {
			return found.get(0);
		}
		File file = loader().getDiskCache().get(url);
		return file != null && file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Loads url and waits for it (call off the main thread); null on failure. */
	public Bitmap loadBitmap(String url) {
		return loader().loadImageSync(url, options);
	}
}
