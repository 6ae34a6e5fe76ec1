/*
 * Lets the user crop, filter, add pasters to and annotate photos before publishing them, in one of
 * two modes chosen from the launching intent. In the full mode, the given image paths are
 * compressed to temporary JPEGs in a background task. Each copy becomes a ShowPhotoEdit entry, and
 * the filter list, paster grid and note panel all edit the entry at photoPosition on one shared
 * photo view. Saving writes every entry as a square PNG, opens tag selection and returns the
 * entries with the chosen tag. In note-only mode the entries are built from the caller's photos,
 * only notes can be edited, and the updated photos are returned at once.
 */
package com.norsanor.business.show.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.DefaultHttpDataListCallback;
import com.valvira.m.matchu.http.HttpData;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.util.photo.filters.ImageFilterHelper;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.recycler.TransparentDividerItemDecoration;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.google.gson.reflect.TypeToken;
import com.norsanor.business.show.PasterChooser;
import com.norsanor.business.show.adapter.ShowFilterAdapter;
import com.norsanor.business.show.bean.ShowCommentBgInfo;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.business.show.bean.ShowPhotoEdit;
import com.norsanor.component.ComponentUiHelper;
import com.norsanor.component.function.tags.TagConfigFactory;
import com.norsanor.component.ui.view.AutoImgView;
import com.norsanor.component.ui.view.NorsanorPhotoEditView;
import com.norsanor.component.ui.view.NorsanorPhotoView;
import com.norsanor.component.ui.view.NorsanorTabLayout;
import com.norsanor.sdk.utils.BitmapUtils;
import com.norsanor.sdk.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * Listens to the tab bar that switches between the filter, paster and note panels, and receives
 * the paster picked in a PasterChooser.
 */
public class PublishShowPhotoEditActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, PasterChooser.PasterChooserListener {

	/**
	 * Edit modes kept in mode; only MODE_NOTE changes behaviour here, by making setPhotoPosition
	 * load an entry's notes into the view.
	 */
	public static final int MODE_CLIP = 1;
	public static final int MODE_FILTER = 2;
	public static final int MODE_NOTE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the launch inputs that onSaveInstanceState writes, so a recreated screen keeps
		// its mode and source paths; photoEdits itself is not saved.
		if (savedInstanceState != null) {
			imageUrls = (ArrayList<String>) savedInstanceState.getSerializable("imageUrls");
			maxPhotoCount = savedInstanceState.getInt("maxPhotoCount", 1);
			mode = savedInstanceState.getInt("mode", MODE_CLIP);
			onlyEditNote = savedInstanceState.getBoolean("onlyEditNote");
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_publish_show_photo_edit);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("imageUrls", imageUrls);
		outState.putInt("maxPhotoCount", maxPhotoCount);
		outState.putInt("mode", mode);
		outState.putBoolean("onlyEditNote", onlyEditNote);
	}

	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// Fields set here decide the branches taken later in onInit, onLoad and onClick.
		onlyEditNote = intent.getBooleanExtra("onlyEditNote", false);
		if (onlyEditNote) {
			// In note-only mode the caller's photos map one-to-one, by index, to photoEdits, which
			// onClick relies on when copying descriptions back.
			photoPosition = intent.getIntExtra("position", 0);
			photos = (ArrayList<ShowCreaterPhoto>) intent.getSerializableExtra("photos");
			int size = photos.size();
			for (int i = 0; i < size; i++) {
				ShowCreaterPhoto showCreaterPhoto = photos.get(i);
				ShowPhotoEdit showPhotoEdit = new ShowPhotoEdit();
				String localUrl = showCreaterPhoto.getLocalUrl();
				// A photo with a local file is shown from disk; otherwise its remote URL is marked
				// as network, so setPhotoPosition loads it through ImageLoaderUtil instead of
				// decoding a file.
				if (!TextUtils.isEmpty(localUrl)) {
					showPhotoEdit.setImageUrl(localUrl);
					showPhotoEdit.setNetwork(false);
				} else {
					showPhotoEdit.setImageUrl(showCreaterPhoto.getImgUrl());
					showPhotoEdit.setNetwork(true);
				}
				showPhotoEdit.setDescriptions(showCreaterPhoto.getDescriptions());
				showPhotoEdit.setIsUploaded(showCreaterPhoto.isUploadSuccess() ? 1 : 0);
				photoEdits.add(showPhotoEdit);
			}
			mode = MODE_NOTE;
		} else {
			// In the full mode photoEdits stays empty until CompressAsyncTask delivers the
			// compressed copies to addPhoto.
			imageUrls = (ArrayList<String>) intent.getSerializableExtra("imageUrls");
			maxPhotoCount = intent.getIntExtra("maxPhotoCount", 1);
			mode = MODE_CLIP;
		}
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(R.string.show_edit_photo);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_right.setOnTouchListener(TouchEffect.TouchChildDarkWhiteText);
	}

	@Override
	protected void onInit() {
		super.onInit();
		RelativeLayout rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		ViewGroup.LayoutParams rlp = rl_photo.getLayoutParams();
		// Makes the photo area a square as tall as the screen is wide; the crop maths in
		// clipBitmap assumes this square frame.
		rlp.height = DisplayUtil.getScreenWidth();
		rl_photo.setLayoutParams(rlp);

		photoView = (NorsanorPhotoView) findViewById(R.id.acspe_gallery_pv);
		phv_photo = photoView.getPhotoEditView();
		viewStub = (ViewStub) findViewById(R.id.vs_input);
		photoView.setInputView(viewStub);
		if (onlyEditNote) {
			photoView.setZoomable(true, false);
			photoView.setCanEditNote(true);
		} else {
			photoView.setZoomable(true, false);
			photoView.setCanEditNote(false);
		}

		bottomNoteRl = (RelativeLayout) findViewById(R.id.acspe_bottonNote_rl);
		tagsTl = (NorsanorTabLayout) findViewById(R.id.acspe_tags_tl);
		// The tabs are tagged with these string ids, which onTabSelected later matches against.
		tagsTl.setMinimumWidth(getResources().getDimensionPixelOffset(R.dimen.navigation_heigh));
		// 添加tab
		tagsTl.addTabs(new int[]{R.string.filter, R.string.paster, R.string.annotation});
		tagsTl.setOnTabSelectedListener(this);

		filterRv = (RecyclerView) findViewById(R.id.acspe_filter_rv);
		LinearLayoutManager filterLayoutManager = new LinearLayoutManager(activity);
		filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		filterRv.setLayoutManager(filterLayoutManager);
		// Spaces the horizontal filter list with the show_gallery_space gap.
		filterRv.addItemDecoration(new TransparentDividerItemDecoration(activity, 0, getResources().getDimensionPixelSize(R.dimen.show_gallery_space)));
		filterAdapter = new ShowFilterAdapter((PublishShowPhotoEditActivity) activity, filterRv);
		filterRv.setAdapter(filterAdapter);

		final int paddingPx = DisplayUtil.dip2px(10);
		pasterRv = (RecyclerView) findViewById(R.id.acspe_paster_rv);
		pasterRv.setLayoutManager(new GridLayoutManager(activity, 2));
		// Two-column paster grid: every cell gets left and top padding, and only right-column
		// cells, where position + 1 is even (positions 1, 3, 5...), also get right padding, so
		// both outer edges are padded equally.
		pasterRv.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.left = paddingPx;
				outRect.top = paddingPx;
				int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
				if ((position + 1) % 2 == 0) {
					outRect.right = paddingPx;
				}
			}
		});

		if (!onlyEditNote) {
			// Records the current display rectangle for the selected entry; while no image is
			// shown yet, saveClipRectF returns early.
			saveClipRectF();
		} else {
			// Note-only mode hides the filter and paster tools and shows only the note panel, with
			// note editing enabled.
			tagsTl.setVisibility(View.GONE);
			filterRv.setVisibility(View.GONE);
			pasterRv.setVisibility(View.GONE);
			bottomNoteRl.setVisibility(View.VISIBLE);
			photoView.setZoomable(true, true);
			photoView.setCanEditNote(true);
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if (onlyEditNote) {
			// The 100 ms delay lets the views settle before the first photo and its notes are
			// forced into the view.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setPhotoPosition(photoPosition, true);
				}
			}, 100);
		} else {
			loadPaster();
			// Compression runs off the UI thread; its onPostExecute feeds the results to addPhoto.
			new CompressAsyncTask().execute(imageUrls);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.header_bt_left:
				back();
				break;
			case R.id.header_bt_right:
				// An empty photoEdits means compression has not delivered any photos yet, so
				// saving is refused with a toast.
				if (photoEdits != null && photoEdits.size() >= 1) {
					// The notes on screen belong only to the current entry, so they are stored
					// before any entry is read.
					saveDescriptions();
					if (onlyEditNote) {
						Intent intent = new Intent();
						// Each photo's descriptions are copied back into photos before returning.
						for (int i = 0; i < photos.size(); i++) {
							photos.get(i).setDescriptions(photoEdits.get(i).getDescriptions());
						}
						intent.putExtra("photoEdits", photoEdits);
						intent.putExtra("photos", photos);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						// Stores the current pan and zoom so that this entry's rectangle is up to
						// date before export.
						saveClipRectF();
						showLoading();
						photoView.hideNoteView();
						photoView.hidePasterViewFrame();
						// The view shows only the current photo: its composition is taken here, on
						// the UI thread.
						photoView.setDrawingCacheEnabled(true);
						photoView.buildDrawingCache();
						final Bitmap shownBitmap = Bitmap.createBitmap(photoView.getDrawingCache());
						photoView.setDrawingCacheEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The current photo's on-screen composition, with note and paster
								// frames hidden, and each other photo cut from its own file by its
								// saved crop, is written next to its source as name_f.png. The
								// entry's URL is then repointed to that file.
								ArrayList<ShowPhotoEdit> photoEdits = PublishShowPhotoEditActivity.this.photoEdits;
								int size = photoEdits.size();
								for (int i = 0; i < size; i++) {
									ShowPhotoEdit photoEdit = photoEdits.get(i);
									Bitmap clipBitmap = i == photoPosition ? shownBitmap : clipBitmap(photoEdit);
									String imageUrl = photoEdit.getImageUrl();
									// Strips the extension so the output sits beside the source,
									// e.g. /tmp/IMG_IM_x.jpg becomes /tmp/IMG_IM_x_f.png; a path
									// with no dot simply gets _f.png appended.
									int index = imageUrl.lastIndexOf(".");
									if (index != -1) {
										imageUrl = imageUrl.substring(0, index);
									}
									String imagePath = imageUrl.concat("_").concat("f").concat(".png");
									ImageTools.saveBitmap2file(clipBitmap, imagePath, true);
									// After this repointing, the entries returned through
									// onActivityResult name the exported PNGs rather than the
									// compressed JPEGs.
									photoEdit.setImageUrl(imagePath);
									if (clipBitmap != null) {
										clipBitmap.recycle();
									}
								}
								// The tag screen opens only after every file is written; its
								// result comes back to onActivityResult under TAG_SELECT.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideLoading();
										ComponentUiHelper.showTagSelectedAct(activity, TagConfigFactory.createTagConfigBean(TagConfigFactory.PUBLISH_SHOW));
									}
								});
								// 删除临时截图文件
								for (String imagePath : imageUrls) {
									// These are the compressed JPEG copies from CompressAsyncTask,
									// not the exported _f.png files, which stay for the caller.
									FileUtils.deleteFile(new File(imagePath));
								}
							}
						}).start();
					}
				} else {
					showText("图片正在处理中，请稍后！");
				}
				break;
			case R.id.rl_add_note:
				saveClipRectF();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the photo picker carries more paths, which are appended as new
		// entries and shown.
		if (requestCode == REQUEST_CODE_PHOTOGRAPH && resultCode == 2) {
			@SuppressWarnings({"unchecked"})
			ArrayList<String> imageUrls = (ArrayList<String>) data.getSerializableExtra("imageUrls");
			addPhoto(imageUrls);
		} else if (requestCode == Constants.RequestCode.TAG_SELECT &&
				resultCode == Activity.RESULT_OK) { // 选择的标签回传过来
			Intent intent = new Intent();
			intent.putParcelableArrayListExtra("photoEdits", photoEdits);
			intent.putExtra("tag_selected", data.getSerializableExtra("tag_selected"));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	public boolean isOnlyEditNote() {
		return onlyEditNote;
	}

	/**
	 * Appends one entry per path, then selects and shows the last one.
	 */
	public void addPhoto(ArrayList<String> imageUrls) {
		if (imageUrls == null || imageUrls.size() == 0) {
			return;
		}
		int count = photoEdits.size();
		int size = imageUrls.size();
		for (int i = 0; i < size; i++) {
			ShowPhotoEdit showPhotoEdit = new ShowPhotoEdit();
			showPhotoEdit.setImageUrl(imageUrls.get(i));
			photoEdits.add(showPhotoEdit);
		}
		// With two existing entries and three new paths, photoPosition becomes 4, the last added
		// photo.
		photoPosition = photoEdits.size() - 1;
		saveClipRectF();
		// After 10 ms the full-size file is decoded as the unfiltered source that seeFilter
		// applies filters to, while the view gets a compressed version straight away.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clipFilterBitmap = BitmapFactory.decodeFile(photoEdits.get(photoPosition).getImageUrl());
			}
		}, 10);
		setPhotoView(ImageFilterHelper.FilterType.Defaults, ImageTools.compressImageFromFile(photoEdits.get(photoPosition).getImageUrl()));
	}

	/**
	 * @return 当前编辑的位置
	 */
	public int getPhotoPosition() {
		return photoPosition;
	}

	public void setPhotoPosition(int photoPosition, boolean forceUpdate) {
		setPhotoPosition(photoPosition, forceUpdate, true);
	}

	/**
	 * Redraws only when forced or when the position changes; the saveDescriptions flag is not read
	 * here.
	 */
	public void setPhotoPosition(int photoPosition, boolean forceUpdate, boolean saveDescriptions) {
		if (forceUpdate || this.photoPosition != photoPosition) {
			this.photoPosition = photoPosition;
			// A negative position clears the view to transparent and skips entry lookup.
			if (photoPosition < 0) {
				phv_photo.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				return;
			}
			ShowPhotoEdit photoEdit = photoEdits.get(photoPosition);
			if (photoEdit.isNetwork()) {
				ImageLoaderUtil.displayImage(photoEdit.getImageUrl(), phv_photo);
			} else {
				// A local entry is decoded again and shown with its stored filter, and the decoded
				// bitmap also becomes the source for further filter previews.
				clipFilterBitmap = BitmapFactory.decodeFile(photoEdit.getImageUrl());
				setPhotoView(photoEdit.getFilterType(), clipFilterBitmap);
			}

			// Restores the entry's saved pan and zoom, so switching photos keeps each one's crop.
			RectF rectF = photoEdit.getRectF();
			if (rectF != null) {
				phv_photo.setRectF(rectF);
			}

			if (mode == MODE_NOTE) {
				photoView.addTags(photoEdit.getDescriptions());
			}
		}
	}

	/**
	 * Synchronized because addPhoto, seeFilter and setPhotoPosition may all call it. A null filter
	 * shows the bitmap unchanged and records nothing, while a filter is applied, the entry's crop
	 * is restored and the filter type is stored on the current entry.
	 */
	public synchronized void setPhotoView(ImageFilterHelper.FilterType filterType, Bitmap sourcebitmap) {
		if (filterType == null) {
			phv_photo.setImageBitmap(sourcebitmap);
		} else {
			Bitmap bitmap = ImageFilterHelper.getFilterBitmap(activity, filterType, sourcebitmap);
			phv_photo.setImageBitmap(bitmap);
			RectF rectF = photoEdits.get(photoPosition).getRectF();
			if (rectF != null) {
				phv_photo.setRectF(rectF);
			}
			photoEdits.get(photoPosition).setFilterType(filterType);
		}
	}

	// 在滤镜、贴纸，批注的时候需要保存一下
	public void saveClipRectF() {
		// The display rectangle is where the scaled image lies relative to the square view.
		RectF rectF = phv_photo.getDisplayRect();
		if (rectF == null) {
			return;
		}
		// A rectangle is kept only when the image covers the view's top-left corner, e.g. left
		// -120 and top -40; with left 30 an empty strip would show, and the previous rectangle is
		// kept instead.
		if (rectF.left <= 0 && rectF.top <= 0) {
			photoEdits.get(photoPosition).setRectF(new RectF(rectF));
		}
	}

	// 在保存的时候需要保存一下文字说明
	public void saveDescriptions() {
		// Stores the notes currently shown on the view into the selected entry only; other entries
		// keep what they had.
		photoEdits.get(photoPosition).setDescriptions(photoView.getPhotoNotes());
	}

	public void seeFilter(ImageFilterHelper.FilterType filterType) {
		// Filters apply only once the unfiltered source has been decoded. The crop is saved first
		// because setPhotoView restores it after swapping the bitmap.
		if (clipFilterBitmap != null) {
			saveClipRectF();
			phv_photo.setZoomable(true);
			setPhotoView(filterType, clipFilterBitmap);
		}
	}

	public Bitmap clipBitmap(ShowPhotoEdit photoEdit) {
		// Decodes the entry's file at full size and crops it by the entry's saved rectangle.
		return clipBitmap(photoEdit, BitmapFactory.decodeFile(photoEdit.getImageUrl()));
	}

	public Bitmap clipBitmap(ShowPhotoEdit photoEdit, Bitmap bitmap) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		RectF rectF = photoEdit.getRectF();
		// Without a saved rectangle, one is built from the inherited width and the bitmap's size
		// along its longer side.
		if (rectF == null) {
			// 裁剪矩形
			if (bitmapHeight > bitmapWidth) {
				// 图片高度大于宽度，裁剪出中心宽度*width的正方形高度为：
				rectF = new RectF(0, (width - bitmapHeight) / 2f, width, (width + bitmapHeight) / 2f);
			} else {
				// 图片宽度大于高度，裁剪出中心高度*width的正方形宽度为：
				rectF = new RectF((width - bitmapWidth) / 2f, 0, (width + bitmapWidth) / 2f, width);
			}
		}
		// Maps the view's origin back into bitmap pixels. For a 2000x1500 bitmap, rect (-100, -50,
		// 1100, 850) and width 1080: left = 100*2000/1200 + 0.5, or 167; top = 50*1500/900 + 0.5,
		// or 83. cropWidth = min(1833, 1800) = 1800 and cropHeight = min(1417, 1800) = 1417, so
		// the crop is a 1417-pixel square.
		float rectWidth = rectF.right - rectF.left;
		float rectHeight = rectF.bottom - rectF.top;
		int left = Math.max(0, (int) (-rectF.left * bitmapWidth / rectWidth + 0.5));
		int top = Math.max(0, (int) (-rectF.top * bitmapHeight / rectHeight + 0.5));
		int cropWidth = Math.min(bitmapWidth - left, (int) (width * bitmapWidth / rectWidth));
		int cropHeight = Math.min(bitmapHeight - top, (int) (width * bitmapHeight / rectHeight));
		// From here on this local shadows the inherited width; taking the smaller side makes the
		// crop square and keeps it inside the bitmap.
		int width = Math.min(cropWidth, cropHeight);
		return Bitmap.createBitmap(bitmap, left, top, width, width);
	}

	public int getMaxPhotoCount() {
		return maxPhotoCount;
	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// Back key presses (on key down) are turned into the discard-confirmation dialog, so
		// leaving always needs confirmation.
		boolean isConsumed;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			isConsumed = true;
		} else {
			isConsumed = super.interceptKeyEvent(event);
		}
		return isConsumed;
	}

	void back() {
		// 返回
		UIHelper.showCenterDialog(this, "确定要放弃对这张照片的编辑吗？", "确定", "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, true).show();
	}

	@Override
	public int getBottomHeight() {
		// The space under the square photo area, e.g. height 1920, width 1080 and top height 144
		// give 696.
		return height - width - getTopHeight();
	}

	@Override
	protected String getPageName() {
		return "晒晒图片裁剪页";
	}

	@Override
	protected void onDestroy() {
		// Until the compressed copies have come (and filled photoEdits), imageUrls still holds the
		// caller's own photos, which are kept. A screen recreated for a configuration change
		// restores imageUrls and compresses these copies again, so they are kept then too.
		if (!onlyEditNote && !photoEdits.isEmpty() && !isChangingConfigurations()) {
			// 删除临时截图文件
			for (String imagePath : imageUrls) {
				FileUtils.deleteFile(new File(imagePath));
			}
		}
		// filterBitmap is recycled here through BitmapUtils.
		BitmapUtils.recycle(filterBitmap);
		super.onDestroy();
	}

	/**
	 * 压缩图片
	 */
	class CompressAsyncTask extends AsyncTask<ArrayList<String>, Void, ArrayList<String>> {
		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			// Stays null when no path list was given, and onPostExecute then leaves imageUrls
			// untouched.
			ArrayList<String> compressUrls = null;
			if (params[0] != null) {
				compressUrls = new ArrayList<>();
				for (String url : params[0]) {
					Bitmap bitmap = null;
					try {
						bitmap = ImageTools.compressImageFromFile(url);
					} catch (OutOfMemoryError e) {
						Logger.e("bitmap", "压缩图片内存溢出");
					}
					// Stops at the first photo that cannot be decoded (including on
					// OutOfMemoryError) and returns only the paths written before it, so later
					// photos are dropped.
					if (bitmap == null) {
						return compressUrls;
					}
					// 转换成固定格式
					String imagePath = FileUtils.getTempPath() + "IMG_IM_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + ".jpg";
					boolean success = NativeUtil.compressBitmap(bitmap, imagePath, true);
					if (success) {
						if (!bitmap.isRecycled()) {
							// 回收图片资源
							bitmap.recycle();
						}
						compressUrls.add(imagePath);
					} else {
						// A failed native write also ends the loop with the copies made so far.
						return compressUrls;
					}
				}
			}
			return compressUrls;
		}

		@Override
		protected void onPostExecute(ArrayList<String> compressUrls) {
			hideLoading();
			if (compressUrls != null && imageUrls != null) {
				// Clears the caller's list object, which is also the one passed in as the task
				// parameter, before pointing imageUrls at the copies; an empty result adds no
				// photos.
				imageUrls.clear();
				imageUrls = compressUrls;
				addPhoto(imageUrls);
			}
		}
	}

	/*** 滤镜的adapter*/
	ShowFilterAdapter filterAdapter;
	Bitmap filterBitmap;
	/**
	 * Unfiltered bitmap of the current local photo that seeFilter renders each filter from.
	 */
	private Bitmap clipFilterBitmap;
	private RelativeLayout bottomNoteRl;// 批注的布局
	private NorsanorTabLayout tagsTl;// 标签的tablayout
	private RecyclerView filterRv;
	private RecyclerView pasterRv;// 贴纸列表RecyclerView
	private NorsanorPhotoView photoView;
	private NorsanorPhotoEditView phv_photo;
	private ViewStub viewStub;

	private Handler handler = new Handler();
	private boolean onlyEditNote;//是否仅仅编辑
	private int mode;//裁剪、编辑、批注
	private ArrayList<String> imageUrls;// 待处理的图片
	private int maxPhotoCount;// 最大图片数量
	/**
	 * Index into photoEdits of the photo on screen; every save, filter and note call acts on this
	 * entry.
	 */
	private int photoPosition;
	/**
	 * One edit record per photo, in display order; it is filled by onIntent in note-only mode and
	 * by addPhoto otherwise.
	 */
	private ArrayList<ShowPhotoEdit> photoEdits = new ArrayList<>();
	ArrayList<ShowCreaterPhoto> photos;

	public final static int REQUEST_CODE_PHOTOGRAPH = 1;

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// The tag is one of the string ids given to addTabs. Each case shows its own panel and
		// enables only its matching kind of editing on the photo view.
		int tag = (int) tab.getTag();
		switch (tag) {
			case R.string.filter:
				filterRv.setVisibility(View.VISIBLE);
				bottomNoteRl.setVisibility(View.GONE);
				pasterRv.setVisibility(View.GONE);
				photoView.setCanEditNote(false);
				photoView.setCanOperatePaster(false);
				break;
			case R.string.paster:
				filterRv.setVisibility(View.GONE);
				bottomNoteRl.setVisibility(View.GONE);
				pasterRv.setVisibility(View.VISIBLE);
				photoView.setCanEditNote(false);
				photoView.setCanOperatePaster(true);
				break;
			case R.string.annotation:
				filterRv.setVisibility(View.GONE);
				pasterRv.setVisibility(View.GONE);
				bottomNoteRl.setVisibility(View.VISIBLE);
				photoView.setCanEditNote(true);
				photoView.setCanOperatePaster(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	/**
	 * Set only after a successful fetch, so a failed request leaves later calls free to try again.
	 */
	private boolean hasLoadPaster;

	private void loadPaster() {
		if (!hasLoadPaster) {
			//从云端获取的贴纸数据源
			TypeToken<List<ShowCommentBgInfo>> typeToken = new TypeToken<List<ShowCommentBgInfo>>() {
			};
			HttpData.getSubMedia(4, 0, 1, 20, new DefaultHttpDataListCallback<ShowCommentBgInfo>() {
				@Override
				public void onSuccess(int totalRows, final List<ShowCommentBgInfo> list) {
					hasLoadPaster = true;
					// The adapter is built inside the success callback and reads the fetched list
					// directly, so the grid shows exactly the returned items.
					pasterRv.setAdapter(new RecyclerView.Adapter() {
						@Override
						public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
							AutoImgView img = new AutoImgView(activity);
							GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resource);
							// Each cell has 4 dp rounded corners, a center-cropped placeholder and
							// image, and a 2:1 aspect ratio.
							GenericDraweeHierarchy hierarchy = builder
									.setRoundingParams(new RoundingParams().setCornersRadius(DisplayUtil.dip2px(4)))
									.setPlaceholderImage(resource.getDrawable(R.mipmap.default_img), ScalingUtils.ScaleType.CENTER_CROP)
									.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
									.build();
							img.setHierarchy(hierarchy);
							img.setAspectRatio(2f);
							return new RecyclerView.ViewHolder(img) {
								@Override
								public String toString() {
									return super.toString();
								}
							};
						}

						@Override
						public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
							AutoImgView img = (AutoImgView) holder.itemView;
							final ShowCommentBgInfo info = list.get(position);
							img.setImage(AutoImgView.ImageType.NET, info.getCoverUrl());
							holder.itemView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									//弹出网络贴纸
									PasterChooser.newInstance(activity).setChooserListener(PublishShowPhotoEditActivity.this).show(info);
								}
							});
						}

						@Override
						public int getItemCount() {
							return list.size();
						}
					});
				}
			}, typeToken);
		}
	}

	@Override
	public void onChooseComplete(Object info) {
		// The chosen item is turned into a bitmap from its image URL and added to the photo view
		// as a paster; any failure is only printed, and nothing is added.
		ShowCommentBgInfo stick = (ShowCommentBgInfo) info;
		try {
			photoView.addImg(ImageTools.frescoUrl2Bitmap(stick.getImgUrl()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChooseCancel() {

	}
}
