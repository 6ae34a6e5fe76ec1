/*
 * An image view that, when note editing is on, turns each tap into a new note tag placed at the
 * tap point inside a square area. Only the constructor that takes the parent layout installs the
 * tap listener. The tap listener clamps the tap point using the note's static sizes, then either
 * adds a note to this view's parent or shows a limit message. Width and height start as -1 and are
 * filled with the screen width on the first editing tap unless the setters ran first. setRectF
 * restores a saved display rectangle.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.photoview.ClipPhotoView;
import com.valvira.m.matchu.view.photoview.PhotoViewAttacher;

public class NorsanorPhotoEditView extends ClipPhotoView implements View.OnClickListener {
    /**
     * -1 means unset; the first editing tap replaces it with the screen width.
     */
    private int width = -1;

    /**
     * Also falls back to the screen width, not the height, so the area is a square.
     */
    private int height = -1;

    private boolean canEditNote = false;
    /**
     * Only set by the constructor that takes it; the other constructors leave it null and install
     * no tap listener.
     */
    private NorsanorPhotoView parentLayout;
    public NorsanorPhotoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NorsanorPhotoEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NorsanorPhotoEditView(Context context, final NorsanorPhotoView parentLayout) {
        super(context);
        this.parentLayout = parentLayout;
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                // Runs on every tap, even when editing is off.
                NorsanorPhotoEditView.this.parentLayout.hidePasterViewFrame();

                if (canEditNote) {
                    int screenWidth = DisplayUtil.getScreenWidth();
                    if (width == -1) {
                        width = screenWidth;
                    }
                    if (height == -1) {
                        height = screenWidth;
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    int noteHeight = NorsanorPhotoNoteView.getNoteHeight();
                    int noteRadius = NorsanorPhotoNoteView.getPointRadius();
                    int left = (int) x;
                    int top = (int) y;
                    // Keeps the point's circle inside the area horizontally. With radius 9 and
                    // width 1080, x=4 becomes 9 and x=1078 becomes 1071.
                    if (left - noteRadius < 0) {
                        left = noteRadius;
                    } else if (left + noteRadius > width) {
                        left = width - noteRadius;
                    }
                    lp.leftMargin = left;
                    // Keeps the vertically centred note inside the area. With note height 60 and
                    // radius 9, a top below 21 becomes 21, and a top over height-39 becomes
                    // height-39.
                    if (top - noteHeight / 2 + noteRadius < 0) {
                        top = noteHeight / 2 - noteRadius;
                    } else if (top + noteRadius + noteHeight / 2 > height) {
                        top = height - noteHeight / 2 - noteRadius;
                    }
                    lp.topMargin = top;

                    // Over the limit, only a message with the maximum count appears. Otherwise the
                    // note is added with direction 0 and no text, so its label starts hidden.
                    if (!parentLayout.canAddNote()) {
                        UIHelper.toastMessage(getContext(), getContext().getString(R.string.show_note_overflow, parentLayout.getMaxNoteCount()));
                    } else {
                        ((FrameLayout) getParent()).addView(new NorsanorPhotoNoteView(getContext(), lp.leftMargin, lp.topMargin, 0, null, parentLayout), lp);
                        parentLayout.setInputVisiable(true);
                    }
                }
            }
        });
    }

    public NorsanorPhotoEditView(Context context, boolean init) {
        super(context, init);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 按保存的显示区域(getDisplayRect 的值)重新放置图片
     */
    public void setRectF(RectF rectF) {
        Drawable d = getDrawable();
        // Without a drawable with positive intrinsic size, there is no source rectangle to map
        // from.
        if (d == null || rectF == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // FILL scales x and y independently. A 100x50 drawable mapped onto (0,0,200,100) gets
        // scale 2 in both axes and no offset.
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), rectF, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanEditNote() {
        return this.canEditNote;
    }

    public void setCanEditNote(boolean canEditNote) {
        this.canEditNote = canEditNote;
    }
}
