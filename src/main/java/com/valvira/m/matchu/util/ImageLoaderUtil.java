/*
 * Wraps the Universal Image Loader singleton in static helpers that show remote or local images in
 * ImageViews, with placeholder drawables, memory and disk caching and a one-time fade-in. init
 * configures the loader and keeps references to its disk and memory caches. It must run before the
 * cache-clearing methods and before displayImageWithPreview, because those use the references.
 * Every display overload except displayImageWithPreview turns its path into a URI through formUri,
 * then builds or reuses DisplayImageOptions. Completion goes through displayAnimate, which fades
 * in a bitmap the first time its URI is shown and records that URI in a shared list.
 */
package com.valvira.m.matchu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norsanor.sdk.utils.StringUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载工具类
 * 此工具类来自 com.nostra13.universalimageloader 框架的封装
 *
 */
public class ImageLoaderUtil {

	/**
	 * The class only holds static members, so it is never instantiated.
	 */
	private ImageLoaderUtil() {
	}

	/**
	 * Assigned only in init and null before that call, so clearDiskCache and
	 * displayImageWithPreview need init to have run first.
	 */
	private static DiskCache diskCache;
	/**
	 * Also assigned only in init; clearMemoryCache and displayImageWithPreview dereference it.
	 */
	private static MemoryCache memoryCache;

	/**
	 * 初始化 ImageLoader
	 *
	 * @param context
	 */
	public static void init(Context context) {

		// Thread priority is Thread.NORM_PRIORITY - 2 = 5 - 2 = 3, below normal threads. Only one
		// decoded size per URI is kept in memory. Disk files are named by the MD5 of the URI. The
		// disk cache is capped at 200 * 1024 * 1024 = 209,715,200 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(200 * 1024 * 1024)
				.build();

		// Every later displayImage or loadImage call relies on the singleton having been
		// initialised here.
		imageLoader.init(config);
		// The cache references are read after init so they belong to the configuration just
		// applied.
		diskCache = imageLoader.getDiskCache();
		memoryCache = imageLoader.getMemoryCache();
	}

	/**
	 * 显示 animate 效果.
	 *
	 * @param imageUri
	 * @param view
	 * @param loadedImage
	 */
	private static void displayAnimate(String imageUri, View view,
			Bitmap loadedImage) {
		// A null bitmap neither animates nor records the URI, so a later successful load of the
		// same URI can still fade in.
		if (loadedImage != null) {
			// Every display call in this class passes an ImageView, and the cast relies on that.
			ImageView imageView = (ImageView) view;
			// displayedImages keeps each URI for the life of the process. For example, a list row
			// scrolled away and back shows its bitmap again without a second fade.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// Fades the freshly set bitmap in over 500 ms.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	/**
	 * 显示 animate 效果 监听器.
	 *
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Only completion is handled; the other callbacks keep the empty bodies inherited from
		 * SimpleImageLoadingListener.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {

			displayAnimate(imageUri, view, loadedImage);

		}
	}

	/**
	 * A single instance is shared by all display calls; the state it depends on lives in
	 * displayedImages, not in the listener.
	 */
	private static final SimpleImageLoadingListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	/**
	 * 默认加载监听器
	 *
	 * @return
	 */
	public static SimpleImageLoadingListener getDefaultImageLoadingListener() {
		// Returns a new listener whose callbacks do nothing, so images shown with it get no
		// fade-in.
		return new SimpleImageLoadingListener();
	}
	/**
	 * Wrapped with Collections.synchronizedList so each individual contains or add call is atomic;
	 * contains walks the linked list, so cost grows with the number of URIs shown.
	 */
	private static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	/**
	 * Process-wide singleton; getImageLoader, stop and every display method act on this same
	 * object.
	 */
	private static final ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 获取默认option
	 *
	 * @return
	 */
	public static DisplayImageOptions getDefaultOption() {
		// 返回图片的 options， 我们对一些 option 做了默认配置，比如加载前后的动画设置等
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawalbe).showImageForEmptyUri(drawalbe)
				.showImageOnFail(drawalbe).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	/**
	 * 获取ImageLoader
	 *
	 * @return
	 */
	public static ImageLoader getImageLoader() {
		// Callers receive the shared loader, so anything they change applies to all images loaded
		// through this class.
		return imageLoader;
	}

	/**
	 * Returns URI of image which is loading at this moment into passed
	 * {@link ImageView}
	 *
	 * @param
	 *            imageView
	 * @return URI of image or null if image wasn't loaded to specified
	 *         {@link ImageView} yet or already displayed
	 */
	public static String getLoadingUriForView(ImageView imageView) {
		// Delegates to the loader, which tracks the URI per view until the image is displayed.
		return imageLoader.getLoadingUriForView(imageView);
	}

	/**
	 * 停止 imageLoader
	 */
	public static void stop() {
		// Stops the shared loader, which affects every request started through this class.
		imageLoader.stop();
	}

	/**
	 * 清空磁盘
	 */
	public static void clearDiskCache() {
		// Needs init first, since diskCache is null until then.
		diskCache.clear();
	}
	/**
	 * 清空内存
	 */
	public static void clearMemoryCache() {
		// Needs init first, since memoryCache is null until then.
		memoryCache.clear();
	}

	/**
	 * 照片格式默认为短型网络地址
	 * @param imgPath
	 */
	public static void displayImage(String imgPath, ImageView imgView){
		// SHORTNETURL makes formUri return the path unchanged.
		displayImage(imgPath, imgView, Constants.ImageloadType.SHORTNETURL);
	}
	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath	图片地址
	 */
	public static void displayImage(String imgPath, ImageView imgView, Constants.ImageloadType uritype) {
		 // Uses the shared static options: a transparent placeholder for loading, empty and
		 // failure, plus memory and disk caching.
		 imageLoader.displayImage(formUri(imgPath, uritype),
		 imgView,
		 options,
		 animateFirstDisplayListener,
		 null);
		
	}

	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath 	图片地址
	 * @param view		图片UI
	 * @param drawable_id	默认显示图片id
	 */
	public static void displayImage(String imgPath, ImageView view, int drawable_id) {
		// 返回图片的 options， 我们对一些 option 做了默认配置，比如加载前后的动画设置等
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(drawable_id)
			.showImageForEmptyUri(drawable_id)
			.showImageOnFail(drawable_id)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
		// 图片Url，和 UI， 以及 对图片的 设置
		imageLoader.displayImage(formUri(imgPath, Constants.ImageloadType.SHORTNETURL),
				view,
				mOptions,
				animateFirstDisplayListener,
				null);
	}



	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath 	图片地址
	 * @param view		图片UI
	 * @param coloredId	默认显示图片颜色
	 */
	public static void displayImage4DefaultColor(String imgPath, ImageView view, int coloredId) {
		// coloredId is handed to ColorDrawable(int color), so it must be an ARGB colour value, not
		// a resource id. It becomes the loading, empty and failure placeholder.
		displayImage(imgPath, view, new ColorDrawable(coloredId));
	}

	
	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath 	图片地址
	 * @param view		图片UI
	 * @param drawable	默认显示图片
	 */
	public static void displayImage(String imgPath, ImageView view, Drawable drawable) {

		// 返回图片的 options， 我们对一些 option 做了默认配置，比如加载前后的动画设置等
		if (drawable == null) {
			// A null argument falls back to the shared transparent drawable, so this overload
			// always has placeholders.
			drawable = drawalbe;
		}
		// Built per call because the placeholder differs between callers.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable)
				.showImageOnFail(drawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// 图片Url，和 UI， 以及 对图片的 设置
		imageLoader.displayImage(formUri(imgPath, Constants.ImageloadType.SHORTNETURL), 
				view, 
				mOptions, 
				animateFirstDisplayListener,
				null);
	}
	
	
	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath	图片地址
	 * @param view	图片UI
	 * @param loadingDrawable	加载时显示图片
	 */
	public static void displayImage(String imgPath, ImageView view, Drawable loadingDrawable, Constants.ImageloadType uritype) {
		// Only the loading placeholder is set; the empty and failure placeholders and both
		// listeners are passed as null. The null loading listener selects the shared fade-in
		// listener.
		displayImage(imgPath, view, null, null, loadingDrawable, null, null, uritype);
	}
	
	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath	图片地址
	 * @param loadingDrawable	加载时显示图片
	 * @param emptyDrawable	地址为空时显示图片
	 * @param failDrawable	加载失败时显示图片
	 */
	public static void displayImage(String imgPath, ImageView view, Drawable loadingDrawable, Drawable emptyDrawable, Drawable failDrawable, Constants.ImageloadType uritype) { 
		// Passing null for both listeners leads to the shared fade-in listener and no progress
		// reporting.
		displayImage(imgPath, view, null, null, loadingDrawable, emptyDrawable, failDrawable, uritype);
	}
	
	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath	图片地址
	 * @param loadingDrawable	加载时显示图片
	 * @param emptyDrawable	地址为空时显示图片
	 * @param failDrawable	加载失败时显示图片
	 */
	public static void displayImage(String imgPath, ImageView view, ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener, Drawable loadingDrawable, Drawable emptyDrawable, Drawable failDrawable, Constants.ImageloadType uritype) { 
		// Each of the three placeholders is set on its own, so a null one leaves that state
		// without an image from the options.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingDrawable)
				.showImageForEmptyUri(emptyDrawable)
				.showImageOnFail(failDrawable)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		// All listener-taking overloads end in the options overload below.
		displayImage(imgPath, view, loadingListener, progressListener, uritype, mOptions);
	}

	/**
	 * 显示 图片,根据 图片地址和 UI， 读取 图片
	 * @param imgPath	图片地址
	 * @param mOptions	显示设置
	 */
	public static void displayImage(String imgPath, ImageView view, ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener, Constants.ImageloadType uritype, DisplayImageOptions mOptions) {
		// When no listener is given, the shared fade-in listener is used. Otherwise an adapter
		// forwards each callback to the caller's listener and still runs the fade-in on
		// completion.
		imageLoader.displayImage(formUri(imgPath, uritype),
				view,
				mOptions,
				(loadingListener == null ? animateFirstDisplayListener : new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View loadedView) {
						loadingListener.onLoadingStarted(imageUri, loadedView);
					}

					@Override
					public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
						loadingListener.onLoadingFailed(imageUri, loadedView, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
						// The fade-in starts before the caller's onLoadingComplete runs.
						animateFirstDisplayListener.onLoadingComplete(imageUri, loadedView, loadedImage);
						loadingListener.onLoadingComplete(imageUri, loadedView, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View loadedView) {
						loadingListener.onLoadingCancelled(imageUri, loadedView);
					}

				}),
				progressListener);
	}

	
	/**
	 * ImageView直接显示原图 ,有预览图,则使用预览图
	 * @param imgPath	图片地址
	 * @param view		图片UI
	 * @param drawable	默认显示图片
	 */
	public static void displayImageWithPreview(final String imgPath, final ImageView view, Drawable drawable) {
		// All four cache lookups use imgPath itself as the key.
		File rawImgFileCache = diskCache.get(imgPath);
		Bitmap rawImgCache = memoryCache.get(imgPath);
		File previewImgFileCache = diskCache.get(imgPath);
		Bitmap previewImgCache = memoryCache.get(imgPath);

		// 判断是否 已经 存在 缓存预览图片
		// 判断是否 已经 存在 缓存原图
		if ( (( rawImgFileCache != null && rawImgFileCache.exists() ) ||
				( rawImgCache != null && !rawImgCache.isRecycled() ) ||
				!( previewImgCache != null && !previewImgCache.isRecycled() )) &&
				  !( previewImgFileCache != null && previewImgFileCache.exists() ) ) {
			// This branch is taken whenever no existing disk-cache file is found for imgPath. With
			// the shared key, the bracketed memory test is then true either way: a cached bitmap
			// makes the second operand true, and no bitmap makes the third true. It loads
			// StringUtils.rawImgUrl(imgPath) directly with the given placeholder.
			imageLoader.displayImage(StringUtils.rawImgUrl(imgPath), view,
					new DisplayImageOptions.Builder()
					.showImageOnLoading(drawable)
					.showImageForEmptyUri(drawable)
					.showImageOnFail(drawable)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build(),
					animateFirstDisplayListener,
					null);
		} else {
			// This branch is taken when the disk-cache file exists. It shows imgPath first with
			// placeholders, then replaces it with the raw URL once that first load completes or
			// fails.
			imageLoader.displayImage(imgPath, view,
					new DisplayImageOptions.Builder()
					.showImageOnLoading(drawable)
					.showImageForEmptyUri(drawable)
					.showImageOnFail(drawable)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build(),
					new ImageLoadingListener(){
						@Override
						public void onLoadingCancelled(String imageUri, View loadedView) {
							
						}
	
						@Override
						public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
							// The second request sets no placeholders, so the image already shown
							// stays visible while the raw version loads.
							imageLoader.displayImage(StringUtils.rawImgUrl(imgPath), view,
									new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.cacheOnDisk(true)
										.considerExifParams(true)
										.build());
						}
	
						@Override
						public void onLoadingFailed(String imageUri, View loadedView, FailReason failReason) {
							// A failed first load still falls through to the raw URL.
							imageLoader.displayImage(StringUtils.rawImgUrl(imgPath), view,
									new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.considerExifParams(true)
									.build());
						}
	
						@Override
						public void onLoadingStarted(String imageUri, View loadedView) {
							
						}
						
					});
		}
	}

	
	/**
	 * Loads without a view and delivers the bitmap, sized for targetImageSize, to the listener.
	 * Unlike the display methods, these options never enable cacheInMemory or cacheOnDisk.
	 */
	public static void loadImage(String imgUri, ImageSize targetImageSize, ImageLoadingListener listener, Constants.ImageloadType uritype) {
		imageLoader.loadImage(formUri(imgUri, uritype), 
				targetImageSize,
				new DisplayImageOptions.Builder()
					.showImageOnLoading(drawalbe)
					.showImageForEmptyUri(drawalbe)
					.showImageOnFail(drawalbe)
					.considerExifParams(true)
					.build(),
				listener);
	}

	/**
	 * Same as loadImage, but also reports download progress to progressListener.
	 */
	public static void loadImageWithProgress(String imgUri, ImageSize targetImageSize, ImageLoadingListener listener
			, ImageLoadingProgressListener progressListener, Constants.ImageloadType uritype) {
		imageLoader.loadImage(formUri(imgUri, uritype),
				targetImageSize,
				new DisplayImageOptions.Builder()
						.showImageOnLoading(drawalbe)
						.showImageForEmptyUri(drawalbe)
						.showImageOnFail(drawalbe)
						.considerExifParams(true)
						.build(),
				listener, progressListener);
	}
	
	/**
	 * Converts a path into the URI the loader expects, according to its type.
	 */
	private static String formUri(String imgPath, Constants.ImageloadType type){
		String uri = null;
		switch (type) {
		case SHORTNETURL:
		case WHOLE:
			// Network paths are used as they are.
			uri = imgPath;
			break;
		case LOCALURL:
			uri = (imgPath != null && imgPath.toLowerCase().startsWith("file")) ? imgPath :  "file:////" + imgPath;
			break;

		// Any other type value leaves uri null.
		default:
			break;
		}
		return uri;
	}
	
	/**
	 * Colour 0 is fully transparent, so this placeholder shows nothing; the one instance is shared
	 * by every options object that uses it.
	 */
	private static final Drawable drawalbe = new ColorDrawable(0);
	/**
	 * Shared by the three-argument displayImage; it must be declared after drawalbe because static
	 * fields initialise in order.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(drawalbe)
			.showImageForEmptyUri(drawalbe)
			.considerExifParams(true)
			.showImageOnFail(drawalbe)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
}
