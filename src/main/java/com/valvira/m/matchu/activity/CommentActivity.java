/*
 * Shows the paged comments for one source, identified by the "type" and "id" intent extras, with a
 * footer for writing a new comment from text, emoji and up to four photos. The footer has four
 * exclusive modes (hidden, keyboard, emoji panel, photo panel), and every switch goes through
 * setFooterShowState, whether it comes from taps, the back and menu keys or a reply request.
 * Chosen photos are compressed on a worker thread into temp JPEGs and appended to the photo
 * adapter's list. Sending uploads each photo first, then saves the comment with the returned
 * names. Adds and deletes travel as CommentEvents on EventBus, and onEventMainThread updates the
 * list only for events about this source.
 */
package com.valvira.m.matchu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.adapter.CommentAdapter;
import com.valvira.m.matchu.adapter.CommentPhotoAddAdapter;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.event.CommentEvent;
import com.valvira.m.matchu.http.HttpDataCallback;
import com.valvira.m.matchu.http.HttpUtil;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.ImageTools;
import com.valvira.m.matchu.util.Logger;
import com.valvira.m.matchu.util.String2Stringspan;
import com.valvira.m.matchu.util.TouchEffect;
import com.valvira.m.matchu.view.ActionSheet;
import com.valvira.m.matchu.view.CommentEditText;
import com.valvira.m.matchu.view.HeaderButton;
import com.valvira.m.matchu.view.face.FaceQQPanel;
import com.valvira.m.matchu.view.face.OnFaceIconClickListener;
import com.valvira.m.matchu.view.recycler.DividerItemDecoration;
import com.valvira.m.matchu.view.recycler.IRecyclerView;
import com.valvira.m.matchu.view.recycler.PageListRecyclerLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.norsanor.sdk.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.valvira.m.matchu.util.Constants;

/**
 * Also handles ActionSheet clicks; which comment is copied or deleted is decided by the row index
 * that setLongClickPosition stored beforehand.
 */
public class CommentActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	private RelativeLayout input_bt_photo;
	private RelativeLayout input_bt_send;
	private View input_v_send;
	private CommentEditText input_et_input;
	private InputMethodManager imm;
	private View vs_face;
	private RelativeLayout input_bt_face;
	private View vs_photos;
	private TextView input_tv_photo_add_hint;
	private CommentPhotoAddAdapter photoAddAdapter;
	private CommentAdapter adapter;
	private PageListRecyclerLayout<Comment> recyclerlayout;
	private IRecyclerView recyclerView;
	/**
	 * Current footer mode, one of the FooterShowState constants; it starts as 0, which is HIDE,
	 * and is only changed through setFooterShowState.
	 */
	private int footerShowState;
	private ProgressBar input_pb_sending;
	private ClipboardManager cmb;

	/**
	 * Together with id this names the commented source; CommentEvents for any other type/id pair
	 * are ignored.
	 */
	private CommentEvent.CommentType type;
	private long id;
	private boolean isAdmin;
	/**
	 * Reply target passed in by the caller; onLoad prefills a reply only when this is non-zero and
	 * topNickName is non-empty.
	 */
	private long topId;
	private String topNickName;
	/**
	 * Holds the uploaded-name list of the latest photo send, so the saveComment request's onFinish
	 * can clear it.
	 */
	private List<String> commentPics;
	/**
	 * Used at once as the photo grid's column count, the photo adapter's limit and the total shown
	 * in the add-photo hint.
	 */
	private static final int MAX_PHOTOS_COUNT = 4;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard starts hidden and the window resizes around it, so the input footer stays
		// above the keyboard when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_comment);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Registers onEventMainThread as a subscriber; onDestroy unregisters it so a finished
		// activity gets no further events.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onIntent(Intent intent) {
		super.onIntent(intent);
		// Defaults to 0 when absent; comment() then leaves sourceId out of the save request
		// because it only sends ids above 0.
		id = intent.getLongExtra("id", 0);
		// onInit, comment(), deleteComment() and getPageName() all call methods on type with no
		// null check, so the launching intent has to carry a "type" extra.
		type = (CommentEvent.CommentType) intent.getSerializableExtra("type");
		isAdmin = intent.getBooleanExtra("isAdmin", false);
		topId = intent.getLongExtra("topId", 0);
		topNickName = intent.getStringExtra("finalName");
	}

	@Override
	protected void onInit() {
		super.onInit();
		recyclerlayout = (PageListRecyclerLayout<Comment>) findViewById(R.id.recyclerlayout);
		recyclerView = recyclerlayout.getRecyclerView();
		input_bt_photo = (RelativeLayout) findViewById(R.id.input_bt_photo);
		input_bt_send = (RelativeLayout) findViewById(R.id.input_bt_send);
		input_v_send = findViewById(R.id.input_v_send);
		input_bt_face = (RelativeLayout) findViewById(R.id.input_bt_face);
		input_et_input = (CommentEditText) findViewById(R.id.input_et_input);
		input_pb_sending = (ProgressBar) findViewById(R.id.input_pb_sending);

		adapter = new CommentAdapter(activity, recyclerView, isAdmin);
		recyclerlayout.setAdapter(adapter);
		recyclerlayout.setEmptyText(R.string.hint_no_comment);
		recyclerlayout.setUrl("comment/findComments");
		recyclerlayout.setToken(new TypeToken<List<Comment>>() {
		});
		recyclerlayout.setInterfaceType(PageListRecyclerLayout.TYPE_POST_ID_ON_LOADMORE);
		// The source's type value and id go into the list layout's request map so that
		// comment/findComments returns only this source's comments.
		HashMap<String, Object> map = recyclerlayout.getMap();
		map.put("sourceType", type.getValue());
		map.put("sourceId", id);
		final DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
		itemDecoration.setPaddingStart(DisplayUtil.dip2px(9));
		itemDecoration.setPaddingEnd(DisplayUtil.dip2px(9));
		itemDecoration.setLineColor(resource.getColor(R.color.line_gray));
		itemDecoration.setItemSize(DisplayUtil.dip2px(0.5f));
		itemDecoration.setUnDrawEndLineCount(1);
		recyclerView.addItemDecoration(itemDecoration);
	}

	@Override
	protected void initialHeader(HeaderButton btn_left, TextView btn_title, HeaderButton btn_right) {
		super.initialHeader(btn_left, btn_title, btn_right);
		btn_title.setText(getString(R.string.title_comment));
		btn_right.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onListener() {
		super.onListener();
		input_bt_photo.setOnTouchListener(TouchEffect.TouchChildDark);
		input_bt_face.setOnTouchListener(TouchEffect.TouchChildDark);
		input_bt_photo.setOnClickListener(this);
		input_bt_send.setOnClickListener(this);
		input_bt_face.setOnClickListener(this);
		// Recomputes the send button's colour after every edit, so it turns active once text is
		// typed.
		input_et_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				setSendState();
			}
		});
		// On touch-down the input switches the footer to keyboard mode; returning false leaves the
		// event unconsumed, so the EditText still moves its cursor and takes focus as usual.
		input_et_input.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (footerShowState != FooterShowState.SOFT_KEYBOARD)
							setFooterShowState(FooterShowState.SOFT_KEYBOARD);
				}
				return false;
			}
		});
		// Touching the comment list collapses the whole footer; returning false keeps scrolling
		// working.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (footerShowState != FooterShowState.HIDE)
							setFooterShowState(FooterShowState.HIDE);
				}
				return false;
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 表情
			case R.id.input_bt_face:
				// The emoji button toggles between the emoji panel and the keyboard, never to
				// hidden.
				if (footerShowState != FooterShowState.FACE)
					setFooterShowState(FooterShowState.FACE);
				else
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
				break;
			// 图片
			case R.id.input_bt_photo:
				// The photo button toggles between the photo panel and fully hidden.
				if (footerShowState != FooterShowState.PHOTO)
					setFooterShowState(FooterShowState.PHOTO);
				else
					setFooterShowState(FooterShowState.HIDE);
				break;
			// 发送
			case R.id.input_bt_send:
				comment();
				break;
		}
	}

	/**
	 * Runs the input's commentDeleteVerify with topId, then requests deletion of the row at
	 * position; the row itself is only removed when the DELETE event comes back.
	 */
	public void setDelete(long topId, final int position) {
		input_et_input.commentDeleteVerify(topId);
		deleteComment(position);
	}

	/**
	 * Hands the reply target to the input, then after a short delay opens the keyboard only if the
	 * footer is hidden or showing photos, so an open emoji panel stays open. The delay is 200 ms
	 * when the request comes from a notification, which is what onLoad passes, otherwise 20 ms.
	 */
	public void setReply(String finalName, long topId, boolean isFromNotification) {
		input_et_input.setReply(finalName, topId);
		input_et_input.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (footerShowState == FooterShowState.HIDE ||
						footerShowState == FooterShowState.PHOTO) {
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
				}
			}
		}, isFromNotification ? 200 : 20);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		if (topId != 0 && !TextUtils.isEmpty(topNickName)) {
			setReply(topNickName, topId, true);
		}
		// The reply prefill runs before the first page is requested.
		recyclerlayout.initData();
	}

	/**
	 * Plain int constants, compared directly by the switches in setFooterShowState and
	 * interceptKeyEvent.
	 */
	private static final class FooterShowState {

		private static final int HIDE = 0;
		private static final int SOFT_KEYBOARD = 1;
		private static final int FACE = 2;
		private static final int PHOTO = 3;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the local album's request code together with its image result code are handled; any
		// other result is ignored.
		if (requestCode == Constants.RequestCode.LOCAL_ALBUM_REQUEST_CODE && resultCode == LocalAlbumActivity.BACK_IMAGE_NAME_CODE) {
			final String photoUrl = data.getStringExtra("BACKIMAGENAME");
			if (!TextUtils.isEmpty(photoUrl)) {
				// GIFs are turned away before any work starts; the Snackbar's action has an empty
				// listener, so tapping it only dismisses the bar.
				if (photoUrl.endsWith(".gif")) {
					Snackbar.make(input_v_send, "暂不支持GIF图，敬请期待！", Snackbar.LENGTH_SHORT).setAction("好的", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					}).show();
					return;
				}
				// Decoding and compressing a photo is done off the UI thread; every view and
				// adapter update afterwards is posted back with runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 获取图片 并保存到临时路径：压缩图片
						if (!photoUrl.endsWith(".gif")) {
							Logger.d("bitmap", "压缩前文件大小=" + new File(photoUrl).length() / 1024 + "kb");
							Bitmap computedTemp = null;
							try {
								// An OutOfMemoryError during decoding is caught and leaves
								// computedTemp null, which takes the "load failed" branch below
								// instead of crashing.
								computedTemp = ImageTools.compressImageFromFile(photoUrl);
							} catch (OutOfMemoryError e) {
								Logger.e("bitmap", "图片上传内存溢出");
							}
							if (computedTemp == null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showText("加载失败");
									}
								});
							} else {
								// The compressed copy is written to the SDK temp directory under a
								// name built from a timestamp that goes down to seconds.
								String fileName = FileUtils.getTempPath() + "IMG_IM_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
								File imageFile = new File(fileName);
								// If writing the file fails, the photo is silently not added and
								// the bitmap is not recycled.
								if (ImageTools.compressBmpToFile(computedTemp, imageFile)) {
									Logger.d("bitmap", "压缩后文件的大小=" + imageFile.length() / 1024 + "kb");
									if (!computedTemp.isRecycled()) {
										computedTemp.recycle();
									}
									// This needs photoAddAdapter to exist already, meaning the
									// photo panel has been inflated; the path is appended here,
									// and the adapter is refreshed on the UI thread afterwards.
									List<String> urls = photoAddAdapter.getData();
									urls.add(fileName);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											photoAddAdapter.notifyDataSetChanged();
											updatePhotoAddHint();
											setSendState();
										}
									});
								}
							}
						}
					}
				}).start();
			}
		}
	}

	public void updatePhotoAddHint() {
		if (input_tv_photo_add_hint != null && photoAddAdapter != null) {
			// Fills the hint with the limit and the slots left; with one photo added, the format
			// receives 4 and 3.
			input_tv_photo_add_hint.setText(String.format(getString(R.string.comment_add_count), MAX_PHOTOS_COUNT, MAX_PHOTOS_COUNT - photoAddAdapter.getData().size()));
		}
	}

	public void setSendState() {
		// The send button is grey only when the text is empty and either the photo panel was never
		// inflated or its adapter reports exactly one item; in every other case it is red.
		if (TextUtils.isEmpty(input_et_input.getMessage()) && (photoAddAdapter == null || photoAddAdapter.getItemCount() == 1)) {
			input_v_send.setBackgroundResource(R.drawable.drawable_gray_corner);
		} else {
			input_v_send.setBackgroundResource(R.drawable.selector_btn_red);
		}
	}

	/**
	 * Stores the new mode first, then every case sets the emoji panel, the photo panel and the
	 * keyboard, so only one of them is ever visible. The keyboard is hidden only when
	 * InputMethodManager reports itself active.
	 */
	private synchronized void setFooterShowState(int footerShowState) {
		this.footerShowState = footerShowState;
		switch (footerShowState) {
			// 键盘、表情和图片收起
			case FooterShowState.HIDE:
				setFaceVisiable(false);
				setPhotosVisiable(false);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(input_et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			// 键盘显示：输入框获取焦点，图片和表情隐藏，软键盘显示
			case FooterShowState.SOFT_KEYBOARD:
				input_et_input.requestFocus();
				setPhotosVisiable(false);
				setFaceVisiable(false);
				imm.showSoftInput(input_et_input, 0);
				break;
			// 表情显示：输入框获取焦点，图片隐藏，软键盘隐藏，表情显示
			case FooterShowState.FACE:
				input_et_input.requestFocus();
				setPhotosVisiable(false);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(input_et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				setFaceVisiable(true);
				break;
			// 图片显示：表情隐藏，软键盘隐藏，图片显示
			case FooterShowState.PHOTO:
				setFaceVisiable(false);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(input_et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				setPhotosVisiable(true);
				break;
		}
	}

	// 输入表情
	private void setFaceVisiable(boolean visiable) {
		if (visiable) {
			if (vs_face == null) {
				ViewStub vs_face = (ViewStub) findViewById(R.id.vs_face);
				FaceQQPanel faceQQPanel = (FaceQQPanel) vs_face.inflate();
				faceQQPanel.setOnFaceIconClickListener(new OnFaceIconClickListener() {
					@Override
					public void onFaceIconClick(String qqIconString) {
						// An empty icon string acts as the panel's delete key and removes one
						// character; any other string is converted to an image span and inserted
						// at the cursor.
						if (TextUtils.isEmpty(qqIconString)) {
							input_et_input.backspace();
						} else {
							input_et_input.getEditableText().insert(input_et_input.getSelectionStart(), String2Stringspan.convert2imagespan(activity, qqIconString));
						}
						input_et_input.requestFocus();
					}
				});
				this.vs_face = faceQQPanel;
			} else {
				this.vs_face.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_face != null) {
				vs_face.setVisibility(View.GONE);
			}
		}
	}

	// 输入图片
	private void setPhotosVisiable(boolean visiable) {
		if (visiable) {
			if (vs_photos == null) {
				ViewStub vs_photos = (ViewStub) findViewById(R.id.vs_photos);
				// The inflate listener is set before inflate() so that the adapter and the hint
				// view exist by the time updatePhotoAddHint runs straight after.
				vs_photos.setOnInflateListener(new ViewStub.OnInflateListener() {
					@Override
					public void onInflate(ViewStub stub, View inflated) {
						RecyclerView input_rv_photos = (RecyclerView) inflated.findViewById(R.id.input_rv_photos);
						input_tv_photo_add_hint = (TextView) inflated.findViewById(R.id.input_tv_photo_add_hint);
						input_rv_photos.setLayoutManager(new GridLayoutManager(activity, MAX_PHOTOS_COUNT));
						photoAddAdapter = new CommentPhotoAddAdapter(activity, input_rv_photos, MAX_PHOTOS_COUNT);
						input_rv_photos.setAdapter(photoAddAdapter);
					}
				});
				this.vs_photos = vs_photos.inflate();
				updatePhotoAddHint();
			} else {
				this.vs_photos.setVisibility(View.VISIBLE);
			}
		} else {
			if (vs_photos != null) {
				vs_photos.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean interceptKeyEvent(KeyEvent event) {
		// Back closes an open emoji or photo panel and consumes the key; in keyboard or hidden
		// mode it falls through to the base handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (footerShowState) {
				case FooterShowState.FACE:
				case FooterShowState.PHOTO:
					setFooterShowState(FooterShowState.HIDE);
					return true;
			}
			// 菜单键依次切换键盘、表情、图片显示
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (footerShowState) {
				case FooterShowState.HIDE:
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					return true;
				case FooterShowState.SOFT_KEYBOARD:
					setFooterShowState(FooterShowState.FACE);
					return true;
				case FooterShowState.FACE:
					setFooterShowState(FooterShowState.PHOTO);
					return true;
				case FooterShowState.PHOTO:
					setFooterShowState(FooterShowState.SOFT_KEYBOARD);
					return true;
			}
		}
		return super.interceptKeyEvent(event);
	}

	/**
	 * Reads the comment at position from the adapter's data before the request; on success it only
	 * broadcasts a DELETE event, and onEventMainThread removes the comment from the list.
	 */
	private void deleteComment(int position) {
		final Comment comment = adapter.getDatas().get(position);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sourceType", type.getValue());
		map.put("commentId", comment.getId());
		HttpUtil.post("comment/deleteComment", map, String.class, new HttpDataCallback<String>() {

			@Override
			public void onSuccess(String data) {
				EventBus.getDefault().post(new CommentEvent(id, type, CommentEvent.CommentOperateType.DELETE, comment));
			}

			@Override
			public void onFailure(int errorType, String msg) {
				showText(msg);
			}

			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		});
	}

	/**
	 * Set by the caller before the action sheet opens, and read by onSheetClick for both delete
	 * and copy.
	 */
	private int longClickPosition;

	public void setLongClickPosition(int longClickPosition) {
		this.longClickPosition = longClickPosition;
	}

	@Override
	public void onSheetClick(ActionSheet actionSheet, int stringId) {
		switch (stringId) {
			case R.string.comment_delete:
				deleteComment(longClickPosition);
				break;
			case R.string.comment_copy:
				// Uses the android.text ClipboardManager fetched in onCreate, whose deprecation is
				// what onCreate's warning suppression covers.
				cmb.setText(adapter.getDatas().get(longClickPosition).getCommentContent());
				break;
		}
	}

	/**
	 * Events for other sources are ignored. ADD puts the comment at index 0 so the newest shows
	 * first; DELETE removes it with List.remove(Object), which matches by equals, not by position.
	 */
	public void onEventMainThread(CommentEvent event) {
		if (event.getCommentType() == type && event.getCommentId() == id) {
			Comment comment = event.getComment();
			switch (event.getOperateType()) {
				case ADD:
					adapter.getDatas().add(0, comment);
					adapter.notifyDataSetChanged();
					break;
				case DELETE:
					List<Comment> datas = adapter.getDatas();
					datas.remove(comment);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	@Override
	protected String getPageName() {
		return type.getName().concat("评论页");
	}

	/**
	 * Saves the comment; on success it resets the input, caches the photos, replaces the server
	 * image list with local file URIs so the new row can show the local files, and broadcasts ADD.
	 * onStart and onFailure switch the send button between its spinner and its enabled state.
	 */
	private void comment(final Map<String, Object> map, final List<String> imgs) {
		HttpUtil.post("comment/a/saveComment", map, Comment.class, new HttpDataCallback<Comment>() {

			@Override
			public void onSuccess(final Comment data) {
				input_et_input.setText("");
				input_pb_sending.setVisibility(View.GONE);
				input_v_send.setVisibility(View.VISIBLE);
				input_bt_send.setEnabled(true);

				final String commentImg = data.getCommentImg();
				// imgs 随后被清空，缓存时使用副本
				final List<String> localPaths = new ArrayList<String>(imgs);

				// After 200 ms, each local file is decoded and stored in the image loader's disk
				// cache under the matching server URL, paired by index. Math.min guards against
				// uneven lengths: 3 server URLs and 2 local paths store only 2 entries.
				input_et_input.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.isEmpty(commentImg)) {
							String[] urls = commentImg.split(",");
							int size = Math.min(urls.length, localPaths.size());
							for (int i = 0; i < size; i++) {
								try {
									ImageLoaderUtil.getImageLoader().getDiskCache().save(urls[i], BitmapFactory.decodeFile(localPaths.get(i)));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, 200);

				StringBuilder sb = new StringBuilder();
				boolean firstTime = true;
				for (String token : imgs) {
					if (firstTime) {
						firstTime = false;
					} else {
						sb.append(",");
					}
					sb.append("file:///").append(token);
				}

				data.setCommentImg(sb.toString());
				EventBus.getDefault().post(new CommentEvent(id, type, CommentEvent.CommentOperateType.ADD, data));
				// imgs comes from photoAddAdapter.getData() when the panel exists; it is cleared
				// only after the ADD event is posted, and the adapter is then notified.
				if (imgs != null) {
					imgs.clear();
				}
				if (photoAddAdapter != null) {
					photoAddAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int errorType, String msg) {
				showText(msg);

				input_pb_sending.setVisibility(View.GONE);
				input_v_send.setVisibility(View.VISIBLE);
				input_bt_send.setEnabled(true);
			}

			@Override
			public void onStart() {
				showLoading();
				input_pb_sending.setVisibility(View.VISIBLE);
				input_v_send.setVisibility(View.GONE);
				input_bt_send.setEnabled(false);
			}

			@Override
			public void onFinish() {
				hideLoading();
				if (commentPics != null) {
					commentPics.clear();
				}
			}
		});
	}

	/**
	 * Builds the save request. sourceType is always sent; sourceId and the reply's commentId are
	 * sent only when above 0, and content only when non-empty. With no photos the comment is saved
	 * at once; otherwise every photo is uploaded first, and the send button stays disabled until
	 * an upload fails or the save request starts.
	 */
	private void comment() {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("sourceType", type.getValue());
		if (id > 0) {
			map.put("sourceId", id);
		}
		long commentId = input_et_input.getTopId();
		if (commentId > 0) {
			map.put("commentId", commentId);
		}

		String sendText = input_et_input.getMessage();

		if (!TextUtils.isEmpty(sendText)) {
			map.put("content", sendText);
		}

		final List<String> list;
		// The photo panel may never have been inflated; an empty list then stands in for it, so
		// the no-photo branch is taken and imgs is never null.
		if (photoAddAdapter == null) {
			list = new ArrayList<String>();
		} else {
			list = photoAddAdapter.getData();
		}

		if (list != null && list.size() > 0) {
			final int size = list.size();
			// 每次发送使用各自的名称列表，名称按本地顺序存放
			final List<String> pics = new ArrayList<String>();
			final String[] names = new String[size];
			CommentActivity.this.commentPics = pics;
			input_bt_send.setEnabled(false);
			// Uploads start together and may finish in any order; index captures each photo's slot
			// for the callback.
			for (int i = 0; i < size; i++) {
				final int index = i;
				File file = new File(list.get(i));
				IUploadFile iUploadFile = ServiceProxy.getUploadFileService();
				HttpUploadEntity entity = new HttpUploadEntity(file, HttpUploadEntity.UPLOAD_TYPE_IMAGE);
				entity.addParam("imageType", "comment");
				iUploadFile.uploadFile(ServerConfig.WSHOSTNAME.concat("p/ua"), entity, new IUploadFileListener() {

					@Override
					public void onStart(Object o) {
						showLoading();
					}

					@Override
					public void onFinish(Object o) {
					}

					@Override
					public void onProgressUpdate(float progress) {
					}

					@Override
					public void onUploadSuccess(String jsonObject, Object o) {
						// A response with no "name" key is treated as a failed upload, which shows
						// the retry message and re-enables sending.
						LinkedTreeMap ltm = JsonUtil.jsonToMap(jsonObject);
						if (ltm.get("name") == null) {
							onUploadFailure(o);
							return;
						}
						// Writing into the photo's own slot keeps local order however the uploads
						// finish: if photos 2, 0 and 1 complete in that order, names is still n0,
						// n1, n2. pics only counts completions, and the save starts once that
						// count reaches size.
						names[index] = String.valueOf(ltm.get("name"));
						pics.add(names[index]);
						if (pics.size() == size) {
							// Names are joined in the order of the local list.
							map.put("commentImg", StringUtils.list2String(Arrays.asList(names), ","));
							comment(map, list);
						}

					}

					@Override
					public void onUploadFailure(Object o) {
						showText("图片评论失败，请重试！");
						hideLoading();
						input_bt_send.setEnabled(true);
					}
				});
			}
		} else {
			comment(map, list);
		}
	}
}
