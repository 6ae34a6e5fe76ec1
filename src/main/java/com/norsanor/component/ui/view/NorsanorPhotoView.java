/*
 * Displays an editable photo with tag notes and pasted images layered over it. A
 * NorsanorPhotoEditView fills the frame as the first child, and note views and RichPasterView
 * stickers are added above it, so later children draw on top. A note's text is typed into an input
 * panel inflated lazily from the ViewStub passed to setInputView, which must be called before the
 * panel is first shown. Until completeNote tags the note being typed, or removeUnCompleteNote
 * drops it, that note is expected to be the last child. The notes map, keyed by each note view's
 * String tag, holds the PhotoDescription of every finished note; getPhotoNotes returns these and
 * notifyTagChange updates them.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.PhotoDescription;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NorsanorPhotoView extends FrameLayout implements View.OnClickListener, RichPasterView.OperateRichPasterListener {

    /**
     * canAddNote checks the note count against this limit, and the input filter cuts note text to
     * the length limit.
     */
    private static final int MAX_NOTE_COUNT = 5;
    private static final int MAX_NOTE_STRING_LENGTH = 10;
    private InputMethodManager imm;
    private Context mContext;
    private NorsanorPhotoEditView photoEditView;
    private EditText et_input;
    private TextView tv_input_operate;
    private View vs_input;
    private ViewStub viewStub;
    private FrameLayout shieldZoomFl;

    private boolean zoomable;//是否支持缩放
    private boolean canEditNote;//是否支持添加、修改标签
    private boolean canOperatePaster;//是否支持编辑、操作粘贴图
    /**
     * Maps a tag string to the description of each finished note. It is created on first use, so
     * null and empty both mean there are no notes.
     */
    Map<String, PhotoDescription> notes;

    private RichPasterView currentPasterView;//当前选中操作的粘贴图

    public NorsanorPhotoView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NorsanorPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NorsanorPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mContext = context;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Added first so it stays child 0, beneath every note and paster added later.
        photoEditView = new NorsanorPhotoEditView(mContext, this);
        photoEditView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        this.addView(photoEditView, lp);
    }

    public NorsanorPhotoEditView getPhotoEditView() {
        return photoEditView;
    }

    public void setInputView(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    public void setInputVisiable(boolean visiable) {
        if (visiable) {
            // The first show inflates the stub; later shows only make the existing panel visible
            // again.
            if (vs_input == null) {
                viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                    @Override
                    public void onInflate(ViewStub stub, View inflated) {
                        et_input = (EditText) inflated.findViewById(R.id.et_input);
                        tv_input_operate = (TextView) inflated.findViewById(R.id.tv_input_operate);
                        // Setting click listeners on the panel containers also makes them
                        // clickable, so taps on them are consumed. onClick ignores their ids and
                        // acts only on tv_input_operate.
                        tv_input_operate.setOnClickListener(NorsanorPhotoView.this);
                        inflated.findViewById(R.id.ll_input).setOnClickListener(NorsanorPhotoView.this);
                        inflated.findViewById(R.id.rl_input).setOnClickListener(NorsanorPhotoView.this);

                        et_input.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The action button shows the confirm label while there is text
                                // and the cancel label when the field is empty, matching the
                                // length check onClick uses.
                                if (s.length() > 0) {
                                    tv_input_operate.setText(R.string.default_sure);
                                } else {
                                    tv_input_operate.setText(R.string.default_cancel);
                                }
                            }
                        });

                        et_input.setFilters(new InputFilter[]{new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                // keep is how many chars still fit once the replaced range is
                                // removed. For example, with 8 chars in the field, no selection
                                // and "abc" typed, keep is 2, so a toast shows and "ab" is kept;
                                // with 10 chars already present keep is 0 and the input is
                                // dropped.
                                int keep = MAX_NOTE_STRING_LENGTH - (dest.length() - (dend - dstart));
                                if (keep <= 0) {
                                    UIHelper.toastMessage(getContext(), R.string.show_note_text_overflow);
                                    return "";
                                } else if (keep >= end - start) {
                                    return null; // keep original
                                } else {
                                    UIHelper.toastMessage(getContext(), R.string.show_note_text_overflow);
                                    // A two-char source arriving while the field holds 9 chars
                                    // gives keep 1; it is dropped whole rather than cut to its
                                    // first char.
                                    if (dest.length() == MAX_NOTE_STRING_LENGTH - 1 && source.length() == 2) {
                                        return "";
                                    }
                                    return source.subSequence(start, start + keep);
                                }
                            }
                        }});
                        et_input.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Returning false leaves the key event unconsumed after the
                                // pending note is removed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    removeUnCompleteNote();
                                }
                                return false;
                            }
                        });
                        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                switch (actionId) {
                                    // Done completes the note when there is text and otherwise
                                    // discards the pending note, the same choice the action button
                                    // makes.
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
                // ViewStub.inflate calls the listener above before it returns, so et_input and
                // tv_input_operate are set from here on.
                vs_input = viewStub.inflate();
                vs_input.setOnClickListener(this);
            } else {
                vs_input.setVisibility(View.VISIBLE);
            }
            // Focus and the soft keyboard are requested 10 ms later, after the panel has been made
            // visible.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    et_input.requestFocus();
                    imm.showSoftInput(et_input, 0);
                }
            }, 10);
        } else {
            // There is nothing to hide if the panel was never inflated. Clearing the text also
            // sets the button back to the cancel label through the watcher.
            if (vs_input != null) {
                et_input.setText("");
                imm.hideSoftInputFromWindow(et_input.getWindowToken(), imm.HIDE_NOT_ALWAYS);
                vs_input.setVisibility(View.GONE);
            }
        }
    }

    public void removeUnCompleteNote() {
        setInputVisiable(false);
        // Assumes the pending note is the top child. It has no tag or notes entry yet, because
        // only completeNote adds one.
        removeViewAt(getChildCount() - 1);
    }

    @Override
    public void removeView(View view) {
        // Each removal through this method also drops the view's notes entry by its tag; a view
        // without a tag leaves the map unchanged.
        super.removeView(view);
        String tag = (String) view.getTag();
        if (notes != null && notes.size() > 0) {
            notes.remove(tag);
        }
    }

    /**
     * The last child is taken as the note being edited and is cast to NorsanorPhotoNoteView, so this
     * only holds while that note is the top child.
     */
    public void completeNote() {
        if (notes == null) {
            notes = new HashMap<String, PhotoDescription>();
        }
        NorsanorPhotoNoteView noteViewTmp = (NorsanorPhotoNoteView) getChildAt(getChildCount() - 1);
        noteViewTmp.setText(et_input.getText().toString());
        // The current time in milliseconds becomes the key that ties this view to its notes entry,
        // and removeView and notifyTagChange later look it up by that key.
        String tag = System.currentTimeMillis() + "";
        noteViewTmp.setTag(tag);
        notes.put(tag, noteViewTmp.getPhotoDescription());
        // Hiding the panel also clears the input for the next note.
        NorsanorPhotoView.this.setInputVisiable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    public boolean canAddNote() {
        // Only finished notes count, so a note still being typed is not included.
        return (notes == null || notes.size() < MAX_NOTE_COUNT);
    }

    public int getMaxNoteCount() {
        return MAX_NOTE_COUNT;
    }

    public int getNoteCount() {
        return notes == null ? 0 : notes.size();
    }

    public boolean isZoomable() {
        return zoomable;
    }

    /**
     * 是否支持缩放
     *
     * @param zoomable
     */
    public void setZoomable(boolean zoomable, boolean update) {
        // The edit view is always called with true as its second argument, whatever update holds.
        this.zoomable = zoomable;
        if (zoomable) {
            photoEditView.setZoomable(true, true);
        } else {
            photoEditView.setZoomable(false, true);
        }
    }

    public boolean isCanEditNote() {
        return canEditNote;
    }

    /**
     * 是否支持添加、修改标签
     *
     * @param canEditNote
     */
    public void setCanEditNote(boolean canEditNote) {
        this.canEditNote = canEditNote;
        photoEditView.setCanEditNote(canEditNote);
    }

    public List<PhotoDescription> getPhotoNotes() {
        // Returns null rather than an empty list when there are no notes; otherwise it returns a
        // new list in the map's iteration order.
        if (notes == null || notes.size() == 0) {
            return null;
        }
        return new ArrayList<PhotoDescription>(notes.values());
    }

    public void addTags(List<PhotoDescription> tags) {
        if (tags != null) {
            for (PhotoDescription t : tags) {
                addTag(t);
            }
        }
    }

    private void addTag(PhotoDescription t) {
        if (notes == null) {
            notes = new HashMap<String, PhotoDescription>();
        }
        // x and y are fractions that are both scaled by screen width. With direction 0 the view
        // starts one point radius left of x and is centred vertically on y; direction 1 also moves
        // it left by the text width. For example, width 1080 and x 0.5 give leftMargin 540 minus
        // the point radius. Any other direction keeps zero margins.
        int screenWidth = DisplayUtil.getScreenWidth();
        double x = t.getX();
        double y = t.getY();

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int textWidth = LayoutParams.MATCH_PARENT;
        if (t.getDirection().intValue() == 0) {
            lp.leftMargin = (int) (x * screenWidth - NorsanorPhotoNoteView.getPointRadius());
            lp.topMargin = (int) (y * screenWidth - NorsanorPhotoNoteView.getNoteHeight() / 2);
        } else if (t.getDirection().intValue() == 1) {
            textWidth = NorsanorPhotoNoteView.measureTextWidth(getContext(), t.getDescription());
            lp.leftMargin = (int) (x * screenWidth - NorsanorPhotoNoteView.getPointRadius() - textWidth);
            lp.topMargin = (int) (y * screenWidth - NorsanorPhotoNoteView.getNoteHeight() / 2);
        }
        // The millisecond key is moved forward past any key already in notes, so tags added
        // quickly in a loop each keep their own entry.
        NorsanorPhotoNoteView noteView = new NorsanorPhotoNoteView(getContext(), (int) (screenWidth * x), (int) (screenWidth * y), t.getDirection(), t.getDescription(), this);

        long key = System.currentTimeMillis();
        while (notes.containsKey(key + "")) {
            key++;
        }
        String tag = key + "";
        noteView.setTag(tag);
        // The text child is fixed to the measured width so that the view's size matches the offset
        // used for its left margin.
        if (t.getDirection().intValue() == 1) {
            ((TextView) noteView.getChildAt(0)).setWidth(textWidth);
        }
        notes.put(tag, noteView.getPhotoDescription());

        addView(noteView, lp);
    }

    /**
     * viewTag must be a key in notes. The stored description is changed in place, so later
     * getPhotoNotes calls see the new position and direction.
     */
    public void notifyTagChange(String viewTag, double x, double y, int direction) {
        PhotoDescription des = notes.get(viewTag);
        des.setX(x);
        des.setY(y);
        des.setDirection(direction);
    }

    public void addImg(Bitmap bitmap) {
        // Any previously selected paster loses its frame, and the new one becomes the current
        // selection.
        hidePasterViewFrame();
        RichPasterView rp = new RichPasterView(getContext(), bitmap, this);
        rp.setOnCloseListener(new RichPasterView.OnCloseListener() {
            @Override
            public void onCloseClick(View view) {
                // This goes through the removeView override; a paster gets no tag here, so notes
                // is unaffected.
                NorsanorPhotoView.this.removeView(view);
                currentPasterView = null;
            }
        });
        rp.setOnViewTapListener(new RichPasterView.OnViewTapListener() {
            @Override
            public void onViewTap(RichPasterView view) {
                // Only a different, previously selected paster has its frame removed before the
                // tapped one becomes current.
                if (currentPasterView == null || currentPasterView == view) {

                } else {
                    currentPasterView.setNoFrame();
                }
                currentPasterView = view;
            }
        });
        currentPasterView = rp;
        addView(rp);
    }

    @Override
    public boolean canOperate() {
        return canOperatePaster;
    }

    public void setCanOperatePaster(boolean canOperatePaster) {
        this.canOperatePaster = canOperatePaster;
        if (!canOperatePaster) {
            hidePasterViewFrame();
        }
    }

    /**
     * Only note views are set to GONE; their notes entries stay, so getPhotoNotes still returns
     * them.
     */
    public void hideNoteView() {
        int len = getChildCount();
        View view;
        for (int i = 0; i < len; i++) {
            view = this.getChildAt(i);
            if (view instanceof NorsanorPhotoNoteView) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public void hidePasterViewFrame() {
        if (currentPasterView != null) {
            currentPasterView.setNoFrame();
        }
    }
}
