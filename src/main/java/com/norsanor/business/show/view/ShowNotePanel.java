/*
 * A transparent overlay, laid out with absolute positions, where each note is a dot with a text
 * label placed at a point on the panel. In edit mode the flow works like this. A short tap on the
 * panel appends an empty ShowNote as the last child and opens an input bar inflated from a
 * ViewStub. Confirming writes the typed text into that last child, and cancelling removes it.
 * Notes can then be dragged around, or tapped to delete them. getNotes and setNotes convert
 * between pixel positions and PhotoDescription values, which hold the dot centre as fractions of
 * the panel width and height. setInputView must be called before the first edit tap, because
 * setInputVisiable uses the stub.
 */
package com.norsanor.business.show.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.PhotoDescription;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 穿搭备注工具
 * </p>
 */
public class ShowNotePanel extends AbsoluteLayout implements View.OnClickListener {
	/**
	 * Once noteCount reaches this number, further taps in edit mode only show a toast.
	 */
	private static final int MAX_NOTE_COUNT = 5;
	/**
	 * The most characters a note's text may hold, enforced by the input filter on et_input.
	 */
	private static final int MAX_NOTE_STRING_LENGTH = 20;
	/**
	 * Indices 0 and 1 of this array are read back in init as the width and the height.
	 */
	private static final int[] SIZE = new int[]{
			android.R.attr.layout_width,
			android.R.attr.layout_height
	};

	/** 方位：未设置、文在左、文在右 */
	private static final int X_NULL = -1;
	/**
	 * With X_LEFT the dot sits at the layout's left edge and the text follows it. With X_RIGHT the
	 * text is inserted before the dot, so the dot ends up at the right end.
	 */
	private static final int X_LEFT = 0;
	private static final int X_RIGHT = 1;

	/** 是否可编辑 */
	private boolean editable;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 宽、高 */
	private int width, height;
	/** 备注个数 */
	private int noteCount;
	/** 备注栏高度 */
	private int noteHeight;
	/** 备注左右填充gap */
	private int notePaddingHorizontal;
	/** 点的半径 */
	private int pointRadius;
	/** 点和文字间隔 */
	private int pointNoteSpace;
	/** 备注文字大小 */
	private float noteTextSize;
	/** 备注文字颜色 */
	private int noteTextColor;
	/** 输入框 */
	private EditText et_input;
	/** 取消、确认按钮 */
	private TextView tv_input_operate;
	/** 输入框布局 */
	private View vs_input;
	/** 输入框布局的ViewStub */
	private ViewStub viewStub;
	/**
	 * Shows and hides the keyboard for et_input in setInputVisiable.
	 */
	private InputMethodManager imm;

	public ShowNotePanel(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ShowNotePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ShowNotePanel(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs, defStyleAttr);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
		// Styleable values are read by index: 0 editable, 1 horizontal padding, 2 note height, 3
		// text size, 4 text colour, 5 dot radius, 6 dot-to-text space, each with the default
		// given.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowNotePanel, defStyleAttr, 0);
		editable = typedArray.getBoolean(0, false);
		noteHeight = typedArray.getDimensionPixelSize(2, DisplayUtil.dip2px(20.0F));
		notePaddingHorizontal = typedArray.getDimensionPixelSize(1,
				getContext().getResources().getDimensionPixelSize(R.dimen.show_note_paddingHorizontal));
		pointRadius = typedArray.getDimensionPixelSize(5, DisplayUtil.dip2px(3.0F));
		pointNoteSpace = typedArray.getDimensionPixelSize(6, DisplayUtil.dip2px(1.0F));
		noteTextSize = typedArray.getDimension(3, DisplayUtil.dip2px(13.0F));
		noteTextColor = typedArray.getColor(4, Color.WHITE);
		typedArray.recycle();

		typedArray = context.obtainStyledAttributes(attrs, SIZE);
		screenWidth = DisplayUtil.getScreenWidth();
		// getLayoutDimension returns raw values, so match_parent and wrap_content arrive negative
		// and setPanelSize turns them into the screen width.
		width = typedArray.getLayoutDimension(0, screenWidth);
		height = typedArray.getLayoutDimension(1, screenWidth);
		// These fields are only the frame that note fractions are scaled against. They do not
		// change the view's own layout size.
		setPanelSize(width, height);
		typedArray.recycle();

		setBackgroundColor(Color.TRANSPARENT);

		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The panel consumes touches only while editable, so read-only panels let events pass
		// through.
		setOnTouchListener(new OnTouchListener() {
			private float pointX, pointY;

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (editable) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							pointX = event.getX();
							pointY = event.getY();
							break;
						case MotionEvent.ACTION_UP:
							if (noteCount >= MAX_NOTE_COUNT) {
								UIHelper.toastMessage(getContext(), getContext().getString(R.string.show_note_overflow, MAX_NOTE_COUNT));
								return true;
							}
							float endX = event.getX();
							float endY = event.getY();
							// This is the squared distance, so a tap counts when the finger moved
							// under 10 px. For example, a move of 6 and 7 gives 36 + 49 = 85,
							// which is below 100, so a note is added.
							final float distance = (float) (Math.pow(pointX - endX, 2) + Math.pow(pointY - endY, 2));
							if (distance < 10 * 10) {
								// The note is created with direction 0 and no text, and becomes
								// the last child, which is the one completeNote and
								// removeUnCompleteNote act on.
								ShowNote showNote = new ShowNote(getContext(), endX / width, endY / height, 0, null);
								addView(showNote);

								// noteCount is not raised here. It is raised only when the note is
								// confirmed in completeNote.
								setInputVisiable(true);
							}
							pointX = endX;
							pointY = endY;
							break;
						default:
							break;
					}
					// Returning true on ACTION_DOWN is what keeps the later UP event coming to
					// this listener.
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/** 设置panel是否可编辑 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** 用来设置相对布局的范围 */
	public void setPanelSize(int width, int height) {
		// A negative size falls back to the screen width, so the default panel is a square.
		if (width < 0) {
			width = screenWidth;
		}
		if (height < 0) {
			height = screenWidth;
		}
		this.width = width;
		this.height = height;
	}

	/**
	 * Every child is cast to ShowNote. Notes with empty text, such as a pending unconfirmed one,
	 * are left out.
	 */
	public ArrayList<PhotoDescription> getNotes() {
		ArrayList<PhotoDescription> notes = new ArrayList<>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ShowNote showNote = (ShowNote) getChildAt(i);
			PhotoDescription note = showNote.getPhotoDescription();
			if (!TextUtils.isEmpty(note.getDescription())) {
				notes.add(note);
			}
		}
		return notes;
	}

	/** 给展示的备注赋值 */
	public void setNotes(List<PhotoDescription> notes) {
		// noteCount is only tracked in edit mode, where it limits new taps.
		removeAllViews();
		if (editable) {
			noteCount = 0;
		}
		if (notes != null) {
			int size = notes.size();
			for (int i = 0; i < size; i++) {
				addView(new ShowNote(getContext(), notes.get(i)));
			}
			if (editable) {
				noteCount = size;
			}
		}
	}

	/** 只用于输入框的按钮触发（取消、确定、阻断事务、） */
	@Override
	public void onClick(View v) {
		// The tv_input_operate label reads confirm when text is present and cancel otherwise, and
		// this branch acts to match. Other ids, including rl_input, do nothing.
		switch (v.getId()) {
			case R.id.ll_input:
				removeUnCompleteNote();
				break;
			case R.id.tv_input_operate:
				if (et_input.length() > 0) {
					completeNote();
				} else {
					removeUnCompleteNote();
				}
				break;
			default:
				break;
		}
	}

	/** 完成一个添加事务 */
	public void completeNote() {
		((ShowNote) getChildAt(getChildCount() - 1)).setText(et_input.getText().toString());
		// Only confirmed notes are counted, so cancelled notes never use up the limit.
		noteCount++;
		setInputVisiable(false);
	}

	/** 取消一个添加事务 */
	public void removeUnCompleteNote() {
		// The input is cleared and hidden before the pending last child is removed. noteCount
		// stays as it is because that note was never counted.
		setInputVisiable(false);
		removeViewAt(getChildCount() - 1);
	}

	/** 指定输入框布局的loadder */
	public void setInputView(ViewStub viewStub) {
		this.viewStub = viewStub;
	}

	/** 用于设置输入框 */
	public void setInputVisiable(boolean visiable) {
		// The first call inflates the stub, and the listener is attached beforehand so it wires
		// et_input and its handlers during inflation. Later calls only make the bar visible again.
		if (visiable) {
			if (vs_input == null) {
				viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
					@Override
					public void onInflate(ViewStub stub, View inflated) {
						et_input = (EditText) inflated.findViewById(R.id.et_input);
						tv_input_operate = (TextView) inflated.findViewById(R.id.tv_input_operate);
						tv_input_operate.setOnClickListener(ShowNotePanel.this);
						inflated.findViewById(R.id.ll_input).setOnClickListener(ShowNotePanel.this);
						inflated.findViewById(R.id.rl_input).setOnClickListener(ShowNotePanel.this);
						et_input.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}

							@Override
							public void afterTextChanged(Editable s) {
								if (s.length() > 0) {
									tv_input_operate.setText(R.string.default_sure);
								} else {
									tv_input_operate.setText(R.string.default_cancel);
								}
							}
						});
						et_input.setFilters(new InputFilter[]{new InputFilter() {
							@Override
							public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
							                           int dstart, int dend) {
								// 获取原始文本的长度
								int destLength = dest.length();
								// 获取删除/替换文本的长度
								int dend_dstart = dend - dstart;
								// 根据原始文本长度和删除/替换文本的长度，计算出可用长度
								int maxLength = MAX_NOTE_STRING_LENGTH - (destLength - dend_dstart);
								// Room left is 20 minus the text kept outside the replaced range.
								// For example, with 18 characters and nothing selected the room is
								// 2, so pasting "abcde" keeps "ab" and shows a toast. With 20
								// characters and nothing selected the room is 0, so the input is
								// rejected.
								if (maxLength <= 0) {
									UIHelper.toastMessage(getContext(), R.string.show_note_text_overflow);
									return "";
								}
								// 若想输入文本的长度小于等于可用长度，正常输入；若大于可用长度，则取其中的一部分输入
								int srcLength = end - start;
								if (maxLength >= srcLength) {
									// Returning null accepts the source unchanged.
									return null;
								} else {
									UIHelper.toastMessage(getContext(), R.string.show_note_text_overflow);
									return source.subSequence(start, start + maxLength);
								}
							}
						}});
						et_input.setOnKeyListener(new OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
									removeUnCompleteNote();
								}
								// Returning false still lets the back key reach the rest of the
								// system after the pending note is dropped. This runs for both key
								// down and key up, but the note is dropped only on key up.
								return false;
							}
						});
						et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
								switch (actionId) {
									case EditorInfo.IME_ACTION_DONE:
										if (et_input.length() > 0) {
											completeNote();
										} else {
											removeUnCompleteNote();
										}
										break;
									default:
										break;
								}
								return false;
							}
						});
					}
				});
				// vs_input stays non-null from here on, which is how later calls skip inflating
				// again.
				vs_input = viewStub.inflate();
				vs_input.setOnClickListener(this);
			} else {
				vs_input.setVisibility(View.VISIBLE);
			}
			// Focus and the keyboard request are posted 10 ms later instead of running at once.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					et_input.requestFocus();
					imm.showSoftInput(et_input, 0);
				}
			}, 10);
		} else {
			// Before the first inflation there is nothing to hide. Clearing the text makes the
			// watcher reset the button label to cancel for the next note.
			if (vs_input != null) {
				et_input.setText("");
				imm.hideSoftInputFromWindow(et_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				vs_input.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A horizontal row of a dot and a TextView. noteX and noteY hold its top-left pixel position
	 * in the panel, applied through AbsoluteLayout params.
	 */
	class ShowNote extends LinearLayout {

		/** 记录最新的x、y坐标，再次作为数值的时候，直接初始化即可 */
		int noteX, noteY;
		/** 0:表示文在左；1:表示文在右 */
		private int direction;
		/** 文本 */
		private TextView textView;

		public ShowNote(Context context, PhotoDescription note) {
			super(context);
			Integer direction = note.getDirection();
			// A missing direction defaults to X_LEFT.
			create(note.getX().floatValue(), note.getY().floatValue(), direction == null ? X_LEFT : direction, note.getDescription());
		}

		public ShowNote(Context context, float noteX, float noteY, int direction, String text) {
			super(context);
			create(noteX, noteY, direction, text);
		}

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void create(float noteX, float noteY, int direction, String text) {
			if (text == null) {
				text = "";
			}
			// Shifting left by the radius centres the dot on the given x. The y value centres the
			// row on the given y, clamped to the range 0 to height − noteHeight. For example, with
			// height 1000, noteHeight 60 and y 0.99: 990 − 30 = 960, which is clamped to 940.
			this.noteX = (int) (width * noteX - pointRadius);
			this.noteY = (int) Math.min(height - noteHeight, Math.max(0, height * noteY - noteHeight / 2));
			View point = new View(getContext());
			LayoutParams param = new LayoutParams(pointRadius * 2, pointRadius * 2);
			param.gravity = Gravity.CENTER_VERTICAL;
			point.setLayoutParams(param);
			point.setBackgroundResource(R.mipmap.show_note_spot);
			addView(point);

			final TextView textView = new TextView(getContext());
			param = new LayoutParams(LayoutParams.WRAP_CONTENT, noteHeight);
			textView.setLayoutParams(param);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
			textView.setTextColor(noteTextColor);
			textView.setSingleLine(true);
			this.textView = textView;

			// In read-only mode the text width is capped to the space between the dot and the
			// panel edge on the text's side. For example, with width 1000 and x 0.8, X_LEFT allows
			// 1000 − 800 − radius − space. setDirection then adds ellipsizing.
			if (!editable) {
				int x = (int) (width * noteX + 0.5);
				int max;
				if (direction == X_LEFT) {
					max = width - x - pointRadius - pointNoteSpace;
				} else {
					max = x - pointRadius - pointNoteSpace;
				}
				textView.setMaxWidth(Math.max(0, max));
			}

			setOrientation(LinearLayout.HORIZONTAL);
			setTextAndDirection(text, direction);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				setElevation(DisplayUtil.dip2px(2.0F));
			}

			// A note with empty text shows only its dot until text arrives, and the watcher then
			// reveals the label.
			if (editable) {
				if (TextUtils.isEmpty(text)) {
					textView.setVisibility(View.GONE);
				}

				textView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.length() > 0) {
							textView.setVisibility(View.VISIBLE);
						}
					}
				});
				// Confirming the dialog removes this note and takes one from noteCount.
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View showNote) {
						Context context = getContext();
						UIHelper.showCenterDialog(context,
								context.getString(R.string.show_note_delete, textView.getText()), null,
								context.getString(R.string.show_note_delete_look), new OnClickListener() {
									@Override
									public void onClick(View v) {
										ShowNotePanel.this.removeView(showNote);
										noteCount--;
									}
								}, true);
					}
				});
				setOnTouchListener(new OnTouchListener() {
					private boolean isDragStatus;
					private int initX, initY;
					private boolean isMoved;
					private long initTimeMillis;
					int currentX, currentY;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Raw screen coordinates are used so that moving the view does not shift
						// the frame the deltas are measured in.
						int eventX = (int) (event.getRawX() + 0.5);
						int eventY = (int) (event.getRawY() + 0.5);
						switch (event.getAction()) {
							case MotionEvent.ACTION_CANCEL:
								break;
							case MotionEvent.ACTION_UP:
								ShowNote.this.noteX = v.getLeft();
								ShowNote.this.noteY = v.getTop();
								// A release without a drag, within 500 ms, counts as a click and
								// opens the delete dialog.
								if (!isMoved && System.currentTimeMillis() - initTimeMillis < 500) {
									v.performClick();
								}
								break;
							case MotionEvent.ACTION_DOWN:
								// bringToFront reorders the panel's children so that this note
								// draws above the others.
								v.bringToFront();
								isDragStatus = true;
								initX = eventX;
								initY = eventY;
								currentX = eventX;
								currentY = eventY;
								ShowNote.this.noteX = v.getLeft();
								ShowNote.this.noteY = v.getTop();
								isMoved = false;
								initTimeMillis = System.currentTimeMillis();
								break;
							case MotionEvent.ACTION_MOVE:
								if (!isMoved) {
									// A drag starts only after the finger travels more than 5 px,
									// measured as a squared distance above 25.
									if (((initX - eventX) * (initX - eventX) + (initY - eventY) * (initY - eventY)) > 25) {
										isMoved = true;
									}
								}
								if (isMoved) {
									if (isDragStatus) {
										final int dx = eventX - currentX;
										final int dy = eventY - currentY;
										int l, r, t, b;
										l = dx + v.getLeft();
										b = dy + v.getBottom();
										r = dx + v.getRight();
										t = dy + v.getTop();

										// Hitting the left edge flips the note to X_LEFT and
										// hitting the right edge flips it to X_RIGHT, which swaps
										// which end the dot is on. Top and bottom are clamped so
										// the note stays inside.
										if (l < 0) {
											l = 0;
											setDirection(X_LEFT);
										}
										if (t < 0) t = 0;
										if (r > width) {
											l = width - v.getWidth();
											setDirection(X_RIGHT);
										}
										if (b > height) t = height - v.getHeight();
										final AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
										layoutParams.x = l;
										layoutParams.y = t;
										v.setLayoutParams(layoutParams);

										currentX = eventX;
										// currentY is left unchanged while the note is pinned at
										// the top or bottom, so the finger has to return past its
										// pinned point before vertical movement resumes.
										if (t > 0 && b < height) currentY = eventY;
									}
								}
								break;
							case MotionEvent.ACTION_POINTER_DOWN:
							case MotionEvent.ACTION_POINTER_UP:
								// A second finger ends dragging for the rest of the gesture, since
								// only ACTION_DOWN sets isDragStatus again.
								isDragStatus = false;
								break;
							default:
								break;
						}
						return true;
					}
				});
			}
		}

		/**
		 * This undoes the pixel offsets applied in create and setTextAndDirection. For X_LEFT the
		 * dot centre is noteX + radius, for example (395 + 5) / 1000 = 0.4. Otherwise the dot is
		 * at the right end, past the text width, padding and space.
		 */
		public PhotoDescription getPhotoDescription() {
			PhotoDescription note = new PhotoDescription();
			String description = textView.getText().toString();
			if (direction == X_LEFT) {
				note.setX((noteX + pointRadius) * 1.0 / width);
			} else {
				note.setX((noteX + textView.getPaint().measureText(description) + notePaddingHorizontal + pointNoteSpace + pointRadius) * 1.0 / width);
			}
			note.setY((noteY + noteHeight / 2) * 1.0 / height);
			note.setDirection(direction);
			note.setDescription(description);
			return note;
		}

		public void setText(String text) {
			setTextAndDirection(text, X_NULL);
		}

		/**
		 * 设置字符串
		 * 设置direction的状态，当direction == X_NULL时，说明第一次进行设置，自动计算文本的展示方位
		 */
		public void setTextAndDirection(String text, int direction) {
			textView.setText(text);
			int length = 0;
			// Text is measured only when the right side is still possible, which is what the
			// automatic choice below needs.
			if (direction != X_LEFT) {
				length = (int) (textView.getPaint().measureText(text) + notePaddingHorizontal + 0.5);
			}
			if (direction == X_NULL) {
				// For example, with width 1000, noteX 900, radius 5 and a text length of 120: 900
				// + 10 + 120 = 1030, which is over 1000, so the text goes on the other side.
				if (noteX + pointRadius * 2 + length > width) {
					direction = X_RIGHT;
				} else {
					direction = X_LEFT;
				}
			}
			// For X_RIGHT the row starts left of the dot by the text, padding and space, which
			// keeps the dot where it was placed.
			if (direction == X_RIGHT) {
				noteX -= (int) (textView.getPaint().measureText(text) + notePaddingHorizontal + pointNoteSpace + 0.5);
			}
			AbsoluteLayout.LayoutParams abLayoutParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, noteHeight, noteX, noteY);
			setDirection(direction, true);
			setLayoutParams(abLayoutParams);
		}

		public void setDirection(int direction) {
			setDirection(direction, false);
		}

		/** 设置方位 */
		private void setDirection(int direction, boolean isForceUpdate) {
			// Non-forced calls from dragging skip the work when nothing changed, so views are not
			// re-added on every move.
			if (!isForceUpdate) {
				if (this.direction == direction) {
					return;
				}
			}
			this.direction = direction;
			// The text view is removed and re-added after the dot for X_LEFT, or at index 0,
			// before the dot, for X_RIGHT.
			removeView(textView);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
			if (direction == X_LEFT) {
				// 文本左侧
				layoutParams.leftMargin = pointNoteSpace;
				textView.setBackgroundResource(R.drawable.show_note_left);
				if (!editable) {
					textView.setEllipsize(TextUtils.TruncateAt.END);
				}
				addView(textView);
			} else {
				// 文本右侧
				layoutParams.rightMargin = pointNoteSpace;
				textView.setBackgroundResource(R.drawable.show_note_right);
				if (!editable) {
					textView.setEllipsize(TextUtils.TruncateAt.START);
				}
				addView(textView, 0);
			}
		}
	}
}
