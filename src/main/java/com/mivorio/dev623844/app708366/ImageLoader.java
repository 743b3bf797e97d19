package com.mivorio.dev623844.app708366;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads images from the application's assets on a background thread and
 * keeps soft references to the loaded bitmaps.
 * 
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private final Handler handler = new Handler();

	private final ArrayList<LoadRequest> queue;

	private final BitmapCache cache;

	private final LoadWorker loaderTask = new LoadWorker();

	private WeakReference<Context> contextRef = null;

	private Thread loaderThread = new Thread(loaderTask);

	protected interface BitmapCache {
		Bitmap get(String url);

		void put(String url, Bitmap bitmap);

		boolean contains(String url);
	}

	protected static final class MemoryBitmapCache implements
			BitmapCache {
		private final Map<String, SoftReference<Bitmap>> entries = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

		public MemoryBitmapCache() {
		}

		@Override
		public final Bitmap get(String url) {
			return entries.get(url).get();
		}

		@Override
		public final void put(String url, Bitmap bitmap) {
			entries.put(url, new SoftReference<Bitmap>(bitmap));
		}

		@Override
		public final boolean contains(String url) {
			return entries.containsKey(url);
		}
	}

	private ImageLoader(BitmapCache cache, Context context) {
		this.cache = cache;
		this.queue = new ArrayList<LoadRequest>();
		this.contextRef = new WeakReference<Context>(context);
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(new MemoryBitmapCache(), context);
	}

	/**
	 * Loads a bitmap specified by url {@code url}.<br>
	 * If a bitmap for it is contained in the cache, returns a drawable of the
	 * cached bitmap.<br>
	 * Otherwise, enqueues a request for asynchronously loading this bitmap and
	 * return {@code null}. When the load succeeds, the callback
	 * {@code callback} will be invoked.
	 * 
	 * @param url
	 *            is the path of the image inside the application's assets
	 * @param callback
	 *            is a {@link LoadCallback} instance to invoke when the bitmap
	 *            has been loaded
	 * @return the requested drawable, if cached, else {@code null}
	 */
	public final BitmapDrawable load(String url, LoadCallback callback) {
		// The cached entry can be present while its soft reference has been cleared, so a null
		// bitmap falls through and the image is queued again.
		if (this.cache.contains(url)) {
			Bitmap bitmap = this.cache.get(url);
			if (bitmap != null) {
				return new BitmapDrawable(bitmap);
			}
		}

		LoadRequest request = new LoadRequest(url, callback);
		synchronized (this.queue) {
			this.queue.add(request);

			// A Thread can be started only once; a finished or finishing (null) worker is replaced
			// with a new Thread running the same task.
			if (this.loaderThread != null && this.loaderThread.getState() == Thread.State.NEW) {
				this.loaderThread.start();
			} else if (this.loaderThread == null || this.loaderThread.getState() == Thread.State.TERMINATED) {
				this.loaderThread = new Thread(this.loaderTask);
				this.loaderThread.start();
			}
		}

		return null;
	}

	/**
	 * Takes the next request, or returns {@code null} when the queue is empty. The worker then
	 * exits, so it is dropped for the next load to start a new one.
	 */
	private LoadRequest nextRequest() {
		synchronized (this.queue) {
			if (this.queue.isEmpty()) {
				this.loaderThread = null;
				return null;
			}
			return this.queue.remove(0);
		}
	}

	public interface LoadCallback {
		public void onLoaded(BitmapDrawable bitmap);
	}

	final class LoadWorker implements Runnable {

		@Override
		public final void run() {
			synchronized (this) {
				// The worker drains the queue and then exits, so the next load after that restarts
				// it.
				while (true) {
					final LoadRequest request = ImageLoader.this.nextRequest();
					if (request == null) {
						break;
					}

					// A request queued before an earlier request for the same url finished is
					// answered from the cache instead of decoding again.
					if (ImageLoader.this.cache.contains(request.url)
							&& ImageLoader.this.cache.get(request.url) != null) {
						// Callbacks are posted to the handler so they run on the thread that
						// created this loader, not on the worker.
						ImageLoader.this.handler.post(new Runnable() {
							@Override
							public final void run() {
								if (request.callback != null) {
									// The bitmap is read again when the posted runnable runs,
									// because the soft reference may have been cleared in the
									// meantime; then no callback is made.
									Bitmap bitmap = ImageLoader.this.cache
											.get(request.url);
									if (bitmap != null) {
										request.callback
												.onLoaded(new BitmapDrawable(
														bitmap));
									}
								}
							}
						});
						continue;
					} else {
						final Context context = ImageLoader.this.contextRef != null ? ImageLoader.this.contextRef
								.get() : null;

						// When the context has been collected, the request is dropped without a
						// callback.
						if (context != null) {
							try {
								InputStream in = context.getResources()
										.getAssets().open(request.url);
								try {
									if (!BitmapDecoder
											.isSizeSet()) {
										int iconSize = ScreenMetrics
												.getIconSize();
										// The decode size is set once from the icon size, and only
										// when that size is positive.
										if (iconSize > 0) {
											BitmapDecoder.width = BitmapDecoder.height = iconSize;
										}
									}
									final Bitmap bitmap = BitmapDecoder
											.decodeStream(in, BitmapDecoder.getWidth(),
													BitmapDecoder.getHeight());
									if (bitmap != null) {
										ImageLoader.this.cache.put(request.url,
												bitmap);

										final BitmapDrawable drawable = new BitmapDrawable(
												context.getResources(), bitmap);
										ImageLoader.this.handler
												.post(new Runnable() {
													@Override
													public final void run() {
														if (request.callback != null) {
															request.callback
																	.onLoaded(drawable);
														}
													}
												});
									}
								} finally {
									// The stream is closed even when decoding throws, and an
									// IOException skips this request, leaving the queue to carry
									// on.
									in.close();
								}
							} catch (IOException e) {
								// Ignore error
							}
						}
					}
				}
			}
		}
	}

	final class LoadRequest {
		final String url;
		final LoadCallback callback;

		public LoadRequest(String url, LoadCallback callback) {
			this.url = url;
			this.callback = callback;
		}
	}

}
