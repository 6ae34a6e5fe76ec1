/*
 * A note tag on a photo: a horizontal row holding a round point and a single-line label. The row
 * is positioned by FrameLayout margins inside a square area as wide as the screen. Direction 0
 * puts the label right of the point and direction 1 puts it left. setTextAndDirection measures the
 * text, picks a direction when asked, reorders the children through setDirection, and recomputes
 * the margins from the point centre. The touch listener drags the tag, clamps it to the area and
 * flips the direction at the side edges. On release it reports the point centre as fractions of
 * the area. A short touch that has not moved counts as a click, which asks whether to delete the
 * tag.
 */
package com.norsanor.component.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.PhotoDescription;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;

public class NorsanorPhotoNoteView extends LinearLayout {
    /**
     * Gap between the point and the label.
     */
    private int pointNoteSpace = DisplayUtil.dip2px(1);
    /**
     * Shared by all instances. Each constructor sets it from a dimension resource, and
     * measureTextWidth reads it.
     */
    private static int notePaddingHorizontal;
    /**
     * The point is drawn as a square of twice this size.
     */
    private static int pointRadius = DisplayUtil.dip2px(3);
    /**
     * Label height, also used to centre the row vertically on noteY.
     */
    private static int noteHeight = DisplayUtil.dip2px(20);
    private static float noteTextSize = DisplayUtil.dip2px(13);
    private static int noteTextColor = Color.parseColor("#ffffff");
    /**
     * noteX and noteY are the point centre in pixels inside the area. They drive the margins and
     * the fractions reported to the parent.
     */
    private int noteX;
    private int noteY;
    /**
     * 0 means the label is right of the point, and 1 means it is left of the point.
     */
    private int direction;
    private TextView textView;
    private Context mContext;
    /**
     * Both are set to the screen width, giving a square area.
     */
    private int width;
    private int height;
    private NorsanorPhotoView parentLayout;
    /**
     * Set only by setDirection for direction 1; setTextAndDirection measures into its own local
     * instead.
     */
    private int textWidth;
    public NorsanorPhotoNoteView(Context context, int x, int y, int direction, String noteText, NorsanorPhotoView parentLayout) {
        super(context);
        this.mContext = context;
        this.parentLayout = parentLayout;
        this.notePaddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.show_note_paddingHorizontal);
        width = DisplayUtil.getScreenWidth();
        height = width;
        create(x, y, direction, noteText);
    }

    /**
     * Coordinates are stored as fractions of the area. With width 1080 and noteX 540, x is 0.5.
     */
    public PhotoDescription getPhotoDescription() {
        PhotoDescription note = new PhotoDescription();
        String description = textView.getText().toString();
        note.setX(noteX * 1.0 / width);
        note.setY(noteY * 1.0 / height);
        note.setDirection(direction);
        note.setDescription(description);
        return note;
    }

    public void setText(String text) {
        setTextAndDirection(text, -1);
    }

    /**
     * A target of -1 lets the code choose. With noteX 900, radius 9, text width 200 and width
     * 1080, 1109 exceeds 1080, so the label goes left (direction 1). For direction 0 the text is
     * not measured, because only direction 1 shifts the margin by the text width.
     */
    public void setTextAndDirection(String text, int targetDirection) {
        textView.setText(text);
        int textWidth = 0;
        if (targetDirection != 0) {
            textWidth = (int) (textView.getPaint().measureText(text) + notePaddingHorizontal + 0.5);
        }
        if (targetDirection == -1) {
            if (noteX + pointRadius + textWidth > width) { // 右边空间不够
                targetDirection = 1;
            } else {
                targetDirection = 0;
            }
        }
        // Forced, because the text may have changed even if the direction has not.
        setDirection(targetDirection, true);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (targetDirection == 0) {
            // The left margin puts the circle's left edge at noteX minus the radius. For direction
            // 1, it is shifted further left by the label width.
            fl.leftMargin = noteX - pointRadius;
        } else if (targetDirection == 1) {
            fl.leftMargin = noteX - pointRadius - textWidth;
        }
        // Centres the row on noteY, with rounding. With noteY 300 and height 60, (int)(300-30.5)
        // gives 269.
        fl.topMargin = (int) (noteY - (noteHeight / 2f + 0.5));
        this.setLayoutParams(fl);
    }

    public void setDirection(int targetDirection) {
        setDirection(targetDirection, false);
    }

    /**
     * The label is removed and re-added so it sits after the point for direction 0 and before it
     * (index 0) for direction 1. Ellipsizing trims the end far from the point. The cast relies on
     * create having given the label LinearLayout parameters first.
     */
    private void setDirection(int targetDirection, boolean force) {
        if (force || this.direction != targetDirection) {
            this.direction = targetDirection;
            this.removeView(textView);
            LayoutParams textLayoutParams = (LayoutParams) textView.getLayoutParams();
            if (targetDirection == 0) { // 左
                textLayoutParams.leftMargin = pointNoteSpace;
                textView.setMinWidth(0);
                textView.setMaxWidth(Integer.MAX_VALUE);
                textView.setBackgroundResource(R.drawable.show_note_left);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(textLayoutParams);
                this.addView(textView);
            } else { // 右
                textLayoutParams.rightMargin = pointNoteSpace;
                String note = textView.getText().toString();
                // The label gets a fixed width equal to the measured text plus padding, without
                // the 0.5 rounding used elsewhere.
                textWidth = (int) (textView.getPaint().measureText(note) + notePaddingHorizontal);
                textView.setWidth(textWidth);
                textView.setBackgroundResource(R.drawable.show_note_right);
                textView.setEllipsize(TextUtils.TruncateAt.START);
                textView.setLayoutParams(textLayoutParams);
                this.addView(textView, 0);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void create(int x, int y, int direction, String noteText) {
        if (noteText == null) {
            noteText = "";
        }
        // Shifts the given point by the radius and caps it at the far edge. With radius 9 and
        // width 1080, x=100 gives 109 and x=1075 gives 1071.
        this.noteX = pointRadius + x > width ? width - pointRadius : pointRadius + x;
        this.noteY = pointRadius + y > height ? height - pointRadius : pointRadius + y;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View showNote) {
                Context context = getContext();
                // Confirming the dialog removes this tag from the parent layout.
                UIHelper.showCenterDialog(context, context.getString(R.string.show_note_delete, textView.getText()), null, context.getString(R.string.show_note_delete_look), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parentLayout.removeView(showNote);
                    }
                }, true);
            }
        });

        View point = new View(mContext);
        LayoutParams pointLayoutParams = new LayoutParams(pointRadius * 2, pointRadius * 2);
        pointLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        point.setLayoutParams(pointLayoutParams);
        point.setBackgroundResource(R.mipmap.show_note_spot);
        this.addView(point);

        final TextView textView = new TextView(mContext);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, noteHeight);

        textView.setLayoutParams(textLayoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
        textView.setTextColor(noteTextColor);
        textView.setSingleLine(true);

        this.textView = textView;
        int textViewMaxWidth;
        if (direction == 0) { // 左
            textViewMaxWidth = width - noteX - pointRadius - pointNoteSpace;
        } else { // 右
            textViewMaxWidth = noteX - pointRadius - pointNoteSpace;
        }
        textView.setMaxWidth(Math.max(0, textViewMaxWidth));

        setOrientation(HORIZONTAL);

        setTextAndDirection(noteText, direction);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(DisplayUtil.dip2px(2));
        }

        // An empty label stays hidden. The watcher shows it once text appears and never hides it
        // again.
        if (TextUtils.isEmpty(noteText)) {
            textView.setVisibility(GONE);
        }
        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    textView.setVisibility(VISIBLE);
                }
            }
        });

        this.setOnTouchListener(new OnTouchListener() {
            private boolean isDragStatus;
            private int initX;
            private int initY;
            private int currentX;
            private int currentY;
            private boolean isMoved;
            private long initTimeMillis;
            // The row width recorded at the first touch event and reused for direction-1 labels
            // while dragging.
            private int viewWidth = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Screen coordinates, rounded to whole pixels, so moving the view does not shift
                // the reference frame.
                int rawX = (int) (event.getRawX() + 0.5);
                int rawY = (int) (event.getRawY() + 0.5);
                if (viewWidth == -1) {
                    viewWidth = v.getWidth();
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Draws the touched tag above its siblings.
                        v.bringToFront();
                        isDragStatus = true;
                        initX = rawX;
                        initY = rawY;

                        currentX = rawX;
                        currentY = rawY;
                        isMoved = false;
                        initTimeMillis = System.currentTimeMillis();
                        break;

                    // A second finger stops dragging until the next ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        isDragStatus = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A drag starts only after moving more than 5 pixels, since the squared
                        // distance must exceed 25.
                        if (!isMoved && ((initX - rawX) * (initX - rawX) + (initY - rawY) * (initY - rawY) > 25)) {
                            isMoved = true;
                        }
                        if (isMoved && isDragStatus) {
                            int dx = rawX - currentX;
                            int dy = rawY - currentY;

                            int l = v.getLeft() + dx;
                            int b = v.getBottom() + dy;
                            int r = v.getRight() + dx;
                            int t = v.getTop() + dy;

                            // Hitting the left edge moves the label to the right side. Passing the
                            // right edge pins the row to the edge and moves the label left.
                            if (l < 0) {
                                l = 0;
                                setDirection(0);
                            }
                            if (t < 0) {
                                t = 0;
                            }
                            if (r > width) {
                                l = width - v.getWidth(); // 不能让右边超过最右边
                                setDirection(1);
                            }
                            if (b > height) {
                                t = height - v.getHeight(); // 不能让下边超过最下边
                            }
                            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) v.getLayoutParams();
                            flp.leftMargin = l;
                            flp.topMargin = t;
                            v.setLayoutParams(flp);
                            if (NorsanorPhotoNoteView.this.direction == 1) {
                                LinearLayout parent = (LinearLayout) v;
                                TextView child = (TextView) parent.getChildAt(0);
                                child.setWidth(viewWidth);
                            }
                            currentX = rawX;
                            // Vertical reference advances only while the tag is strictly inside.
                            // When it is pinned at the top or bottom, the finger must first return
                            // to where the clamp began.
                            if (t > 0 && b < height) {
                                currentY = rawY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Rebuilds the point centre from the row edges, using the left edge for
                        // direction 0 and the right edge for direction 1.
                        if (NorsanorPhotoNoteView.this.direction == 0) {
                            noteX = v.getLeft() + pointRadius;
                            noteY = v.getTop() + noteHeight / 2;
                        } else if (NorsanorPhotoNoteView.this.direction == 1) {
                            noteX = v.getRight() - pointRadius;
                            noteY = v.getTop() + noteHeight / 2;
                        }
                        // The view must carry a tag before it is touched, since its string form
                        // identifies the note to the parent.
                        parentLayout.notifyTagChange(getTag()
                                        .toString(),
                                noteX * 1.0 / width,
                                noteY * 1.0 / height,
                                NorsanorPhotoNoteView.this.direction);
                        if (!isMoved) {
                            // An unmoved touch under 500 ms becomes a click, which opens the
                            // delete dialog.
                            if ((System.currentTimeMillis() - initTimeMillis) < 500) {
                                v.performClick();
                            }
                        }
                        break;
                }
                // Consumes every event so drags are not passed to the photo underneath.
                return true;
            }
        });
    }

    /**
     * Measures text the same way the label does: the same text size plus padding, rounded to the
     * nearest pixel.
     */
    public static int measureTextWidth(Context context, String text) {
        TextView tTmp = new TextView(context);
        tTmp.setGravity(Gravity.CENTER_VERTICAL);
        tTmp.setTextSize(TypedValue.COMPLEX_UNIT_PX, noteTextSize);
        tTmp.setTextColor(noteTextColor);
        tTmp.setSingleLine(true);
        return (int) (tTmp.getPaint().measureText(text) + notePaddingHorizontal + 0.5);
    }

    /**
     * Used by the edit view to clamp new notes.
     */
    public static int getPointRadius() {
        return pointRadius;
    }

    public static int getNoteHeight() {
        return noteHeight;
    }
}
