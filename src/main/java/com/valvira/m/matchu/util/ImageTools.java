/*
 * Decodes, downsamples, rotates, compresses and saves bitmaps, and loads images from Fresco's disk
 * cache, local files or HTTP. Decoders share a two-pass pattern: read bounds only, pick a
 * power-of-two sample size with calculateInSampleSize, then decode pixels. Scaling and rotation
 * helpers recycle their input whenever they return a new bitmap, so callers must not reuse the
 * bitmap they passed in. Saving goes through writeBitmap and writeBytes, which encode into memory
 * and then write the file. handlePhotoBeforeUpload runs the upload pipeline on its own thread and
 * reports through a Handler message.
 */
package com.valvira.m.matchu.util;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.norsanor.sdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片处理：解码、压缩、旋转、保存与删除
 */
public class ImageTools {

	/** handlePhotoBeforeUpload处理成功，obj为压缩后的文件路径 */
	public static final int HANDLE_PHOTO_SUCCESS = 18;
	/** handlePhotoBeforeUpload处理失败 */
	public static final int HANDLE_PHOTO_FAILURE = 17;

	/** 压缩时图片的最长边(px) */
	private static final int MAX_SIDE = 1280;
	/** 压缩后文件的目标大小 */
	private static final int MAX_FILE_KB = 300;

	/**
	 * 上传前在后台线程压缩图片：成功时向handler发送HANDLE_PHOTO_SUCCESS(obj为新文件路径)，
	 * 失败时发送HANDLE_PHOTO_FAILURE；gif不压缩，直接返回原路径
	 */
	public static void handlePhotoBeforeUpload(final String photoPath, final Handler handler) {
		// A new thread is started on every call. Exactly one message goes out per call, even after
		// caught errors, provided handler is non-null.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// The message starts as failure. Any path that does not explicitly succeed reports
				// HANDLE_PHOTO_FAILURE: a missing file, a decode or write failure, or a caught
				// error.
				message.what = HANDLE_PHOTO_FAILURE;
				try {
					if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
						// GIFs are passed through untouched, because decoding and re-encoding them
						// as JPEG would keep only one still frame.
						if (photoPath.toLowerCase().endsWith(".gif")) {
							message.what = HANDLE_PHOTO_SUCCESS;
							message.obj = photoPath;
						} else {
							Bitmap bitmap = compressImageFromFile(photoPath);
							// The name combines a timestamp to the second with nanoTime modulo
							// 1000, which lowers the chance that two calls in the same second pick
							// the same file.
							File imageFile = new File(FileUtils.getTempPath() + "IMG_"
									+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + System.nanoTime() % 1000 + ".jpg");
							if (bitmap != null && compressBmpToFile(bitmap, imageFile)) {
								message.what = HANDLE_PHOTO_SUCCESS;
								message.obj = imageFile.getAbsolutePath();
							}
							// The decoded bitmap is recycled whether or not writing succeeded,
							// because only the file path leaves this thread.
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
				} catch (OutOfMemoryError e) {
					Logger.e("bitmap", "图片上传内存溢出");
				} catch (Exception e) {
					Logger.e("bitmap", "图片处理失败", e);
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 按采样率读取图片，最长边不超过MAX_SIDE，并按EXIF方向摆正
	 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With this flag set, the first decode only fills outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// Example: a 4000x3000 photo gets sample size 2 and decodes at 2000x1500. Size 4 is
		// rejected because 3000/4 = 750 is below 1280.
		options.inSampleSize = calculateInSampleSize(options, MAX_SIDE, MAX_SIDE);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		// Rotation is applied after decoding because BitmapFactory ignores the EXIF orientation
		// tag.
		int degree = readPicDegree(srcPath);
		return degree == 0 ? bitmap : bitmapRotation(bitmap, degree);
	}

	/**
	 * 以JPEG写入文件，质量从90递减直到不超过MAX_FILE_KB(最低10)
	 */
	public static boolean compressBmpToFile(Bitmap bmp, File file) {
		if (bmp == null || file == null) {
			return false;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 90;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division means 300.9 KB counts as 300 and stops the loop. Qualities tried are
		// 90, 80, ... down to 10, so at most nine encodings run, and the last one is kept even if
		// it is still too large.
		while (baos.size() / 1024 > MAX_FILE_KB && options > 10) {
			// Resetting the buffer makes each attempt's size measure that encoding alone.
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return writeBytes(baos.toByteArray(), file);
	}

	/** 按原质量以JPEG保存 */
	public static boolean saveBitmap2file(Bitmap bmp, File file) {
		if (bmp == null || file == null) {
			return false;
		}
		return writeBitmap(bmp, file, Bitmap.CompressFormat.JPEG, 100);
	}

	/** 保存到路径；isPng为true时保存为PNG，否则为JPEG */
	public static boolean saveBitmap2file(Bitmap bmp, String path, boolean isPng) {
		if (bmp == null || TextUtils.isEmpty(path)) {
			return false;
		}
		// PNG is lossless, so the quality argument only affects JPEG.
		return writeBitmap(bmp, new File(path), isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100);
	}

	/**
	 * 保存到dir/name+suffix(JPEG)，目录不存在时创建
	 */
	public static boolean savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName, String suffix) {
		if (photoBitmap == null || TextUtils.isEmpty(path)) {
			return false;
		}
		return writeBitmap(photoBitmap, new File(path, photoName + (suffix == null ? "" : suffix)), Bitmap.CompressFormat.JPEG, 100);
	}

	/** path目录下是否有名为photoName的文件 */
	public static boolean findPhotoFromSDCard(String path, String photoName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(photoName)) {
			return false;
		}
		File file = new File(path, photoName);
		// Zero-length files count as absent, so an empty file is not reported as a found photo.
		return file.exists() && file.isFile() && file.length() > 0;
	}

	/** 读取path目录下名为photoName(不带后缀)的图片，没有或无法解码时返回null */
	public static Bitmap getPhotoFromSDCardWithOutSuffix(String path, String photoName) {
		if (!findPhotoFromSDCard(path, photoName)) {
			return null;
		}
		try {
			// The image is decoded at full size with no sampling. Undecodable data and running out
			// of memory both yield null.
			return BitmapFactory.decodeFile(new File(path, photoName).getAbsolutePath());
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static void deletePhotoAtPathAndName(String path, String fileName) {
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
			return;
		}
		File file = new File(path, fileName);
		// Directories are left alone; only a regular file is deleted.
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	/** 删除目录下的所有文件 */
	public static void deleteAllPhoto(String path) {
		FileUtils.deleteFileByPath(path);
	}

	/**
	 * 读取图片并缩放为width*height，再按EXIF方向摆正(90、270度时宽高互换)
	 */
	public static Bitmap pathToBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sampling first keeps the decoded bitmap near the target. createScaledBitmap then
		// stretches it to exactly width x height, without keeping the aspect ratio.
		options.inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// When width or height is not positive, the sample size is 1 and no scaling happens, so
		// the full-size image is returned.
		if (width > 0 && height > 0 && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// Rotation comes after scaling, so for 90 or 270 degrees the returned bitmap is height x
		// width.
		return bitmapRotation(bitmap, readPicDegree(path));
	}

	/**
	 * 解码字节数组；宽高大于0时缩放到不超过该尺寸，-1表示原尺寸
	 */
	public static Bitmap byteToBitmap(byte[] data, int width, int height) {
		if (data == null || data.length == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A non-positive width or height, including -1, skips sampling and returns the image at
		// full size.
		if (width > 0 && height > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			// Sampling only gets near the bounds; scaleInside then shrinks uniformly to fit within
			// them.
			return scaleInside(BitmapFactory.decodeByteArray(data, 0, data.length, options), width, height);
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** 资源图片按采样率解码，不小于reqWidth*reqHeight */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		// Sampling keeps both sides at or above the request. For example, a 1000x800 resource
		// asked for 300x300 decodes at 500x400, because halving again would give 200 < 300.
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** EXIF中的旋转角度(0、90、180、270) */
	public static int readPicDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to normal. Flipped and transposed orientations also fall to
			// the default case and give 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			// An unreadable file gives 0, so callers simply skip rotation.
			return 0;
		}
	}

	/** 顺时针旋转 */
	public static Bitmap bitmapRotation(Bitmap bm, int degree) {
		// Null input or any multiple of 360, including 0, returns the input unchanged and recycles
		// nothing.
		if (bm == null || degree % 360 == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		// createBitmap can return the source itself, and recycling it then would hand the caller a
		// dead bitmap.
		if (rotated != bm) {
			bm.recycle();
		}
		return rotated;
	}

	/**
	 * 得到半透明的副本，alphaPercent为不透明度百分比(0-100)
	 */
	public static Bitmap getTransparentBitmap(Bitmap sourceImg, int alphaPercent) {
		// The percent is clamped to 0..100 and mapped to 0..255 with integer math. For example, 50
		// gives 50 * 255 / 100 = 127.
		int alpha = Math.max(0, Math.min(100, alphaPercent)) * 255 / 100;
		// ARGB_8888 is needed so the result keeps the reduced alpha; the source bitmap is left
		// unchanged.
		Bitmap result = Bitmap.createBitmap(sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		canvas.drawBitmap(sourceImg, 0, 0, paint);
		return result;
	}

	/** Drawable转PNG字节 */
	public static byte[] drawableToBytes(Drawable drawable) {
		Bitmap bitmap;
		// A BitmapDrawable's own bitmap is reused; any other drawable is drawn onto a new bitmap
		// at its intrinsic size.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// getIntrinsicWidth and getIntrinsicHeight return -1 when a drawable has no intrinsic
			// size. Clamping to 1 keeps createBitmap from getting a zero or negative size.
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG keeps alpha; the quality value has no effect for it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 取图片：先查Fresco的磁盘缓存，其次本地文件，最后从网络下载(同步)
	 */
	public static Bitmap frescoUrl2Bitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		InputStream in = null;
		try {
			// The key is built the same way Fresco builds it for a request on this URI. A hit
			// means an earlier load already stored the encoded bytes. Any exception here falls
			// through to file and network loading.
			BinaryResource resource = ImagePipelineFactory.getInstance().getMainDiskStorageCache()
					.getResource(DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(url)));
			if (resource != null) {
				in = resource.openStream();
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			// 缓存不可用时继续
		} finally {
			// Runs after the return above as well, so the cache stream is always closed.
			close(in);
		}
		Uri uri = Uri.parse(url);
		// No scheme means the string is a plain path; file URIs use their path component. Neither
		// case tries the network, and a missing file yields null.
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getScheme() == null ? url : uri.getPath());
		}
		HttpURLConnection conn = null;
		try {
			// This blocks on the caller's thread, and Android rejects network calls on the main
			// thread.
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10-second connect and read timeouts bound how long the call can block.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 系统裁剪：输出到临时文件FileUtils.getDefaultTempFileName()
	 */
	public static Intent cropImage(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		if (uri == null) {
			return null;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data false together with EXTRA_OUTPUT makes the cropper write to the temp file
		// instead of returning a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getDefaultTempFileName())));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/**
	 * Doubles the sample size while both halved sides still meet the request. The decoded image is
	 * therefore never smaller than reqWidth x reqHeight unless the source already is.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		// A non-positive requested width or height disables sampling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * Shrinks uniformly to fit within width x height and never enlarges.
	 */
	private static Bitmap scaleInside(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		// Example: 800x600 into 400x400 gives min(0.5, 0.667) = 0.5, so the result is 400x300. A
		// scale of 1 or more returns the bitmap as is.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		if (scale >= 1f) {
			return bitmap;
		}
		// Math.max(1, ...) keeps a very thin image from rounding to a zero size, which
		// createScaledBitmap would reject.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	private static boolean writeBitmap(Bitmap bmp, File file, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// If encoding fails, false is returned and no file is created or touched.
		if (!bmp.compress(format, quality, baos)) {
			return false;
		}
		return writeBytes(baos.toByteArray(), file);
	}

	private static boolean writeBytes(byte[] data, File file) {
		// Missing parent directories are created first. If that fails, the failure surfaces as an
		// IOException from FileOutputStream and becomes false.
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Runs after return true as well, so the stream is closed on every path.
			close(out);
		}
	}

	/**
	 * Close failures are swallowed so cleanup never replaces the method's result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
