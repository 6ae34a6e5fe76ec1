/*
 * Holds up to four children in one FrameLayout and makes at most one of them visible through show,
 * hiding the rest. The content view sits at index 0, under the others. The progress, empty and
 * error views are created the first time they are asked for and are reused after that. The top and
 * bottom space live in fields and are applied as padding to the views that exist when setSpace
 * runs and to each view as it is created. So setSpace may come before or after a state is first
 * shown.
 */
package com.valvira.m.matchu.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvira.m.matchu.R;

/**
 * Shows one of four states over the same area: the content view, a progress view, an empty view
 * and an error view. The empty and error views are inflated from their layout resources the first
 * time they are shown; subclasses prepare them in initEmptyView and initErrorView. The text of the
 * empty view goes into its TextView with id state_text.
 */
public class MultiStateLayout extends FrameLayout {

    protected View contentView;
    protected ViewGroup emptyView;
    protected ViewGroup errorView;
    protected View progressView;

    /** Space kept free at the top and bottom for floating bars. */
    protected int topSpace;
    protected int bottomSpace;

    private int emptyLayoutResource;
    private int errorLayoutResource;

    private CharSequence emptyText;
    /**
     * Tells a caller's text apart from no text at all, so an inflated view keeps its default text
     * until setEmptyText is called, even if it is called with null.
     */
    private boolean hasEmptyText;

    public MultiStateLayout(Context context) {
        this(context, null);
    }

    public MultiStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(View view) {
        // Index 0 keeps the content beneath any state view already added, since a FrameLayout
        // draws later children on top. The previous content view is removed first, so only one is
        // ever held.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEmptyLayoutResource(int layoutResource) {
        this.emptyLayoutResource = layoutResource;
    }

    public void setErrorLayoutResource(int layoutResource) {
        this.errorLayoutResource = layoutResource;
    }

    /**
     * Replaces the empty view with one of the caller's; it is shown as it is.
     */
    public void setEmptyView(ViewGroup view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        // Hidden until showEmpty. Text from an earlier setEmptyText is not put into this view and
        // initEmptyView is not called for it; a later setEmptyText reaches it only if it has a
        // TextView with the id state_text.
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applySpace(emptyView);
    }

    public void setEmptyText(CharSequence text) {
        emptyText = text;
        hasEmptyText = true;
        updateEmptyText();
    }

    public void setEmptyText(int resId) {
        setEmptyText(getContext().getText(resId));
    }

    /**
     * Called once, right after the empty view is inflated.
     */
    protected void initEmptyView(ViewGroup emptyView) {
        // An override should call this, or the inflated empty view loses its top and bottom space.
        applySpace(emptyView);
    }

    /**
     * Called once, right after the error view is inflated.
     */
    protected void initErrorView(ViewGroup errorView) {
        // The same holds for an override here: without this call the error view is not padded.
        applySpace(errorView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showProgress() {
        if (progressView == null) {
            FrameLayout frame = new FrameLayout(getContext());
            ProgressBar bar = new ProgressBar(getContext());
            frame.addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Being clickable, the frame takes the touches that would otherwise reach the content
            // beneath it while loading.
            frame.setClickable(true);
            progressView = frame;
            addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            applySpace(progressView);
        }
        show(progressView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflateState(emptyLayoutResource, R.string.multi_state_empty);
            initEmptyView(emptyView);
            // The text is applied after initEmptyView, so a caller's setEmptyText wins over
            // whatever the subclass put into state_text.
            updateEmptyText();
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = inflateState(errorLayoutResource, R.string.multi_state_error);
            initErrorView(errorView);
        }
        show(errorView);
    }

    /**
     * Sets the free space at the top and bottom. The state views are padded by it, and the
     * recycler view of the content gets the bottom space as padding so its last row can scroll
     * clear of a bottom bar; subclasses give the top space to the list itself.
     */
    public void setSpace(int top, int bottom) {
        this.topSpace = top;
        this.bottomSpace = bottom;
        // Views not created yet are null here and are skipped; each one gets the space when it is
        // created.
        applySpace(emptyView);
        applySpace(errorView);
        applySpace(progressView);
        RecyclerView list = findRecyclerView(contentView);
        if (list != null) {
            // Only the list's bottom padding changes. With clipToPadding off, rows draw into that
            // padding and can scroll out from under a bottom bar.
            list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottom);
            list.setClipToPadding(false);
        }
    }

    private ViewGroup inflateState(int layoutResource, int defaultText) {
        ViewGroup view;
        if (layoutResource != 0) {
            // Inflating against this layout without attaching it resolves the root's layout
            // attributes. The root must be a ViewGroup or the cast fails. The MATCH_PARENT params
            // added below replace whatever the root declared.
            view = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResource, this, false);
        } else {
            FrameLayout frame = new FrameLayout(getContext());
            TextView text = new TextView(getContext());
            // The id lets updateEmptyText find this TextView. The error view gets the id too, but
            // updateEmptyText only looks in the empty view.
            text.setId(R.id.state_text);
            text.setGravity(Gravity.CENTER);
            text.setText(defaultText);
            frame.addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view = frame;
        }
        // Added hidden, so creating a state does not show it; the caller's show does that.
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void updateEmptyText() {
        // Does nothing before the empty view exists; showEmpty calls it again once the view is
        // inflated.
        if (hasEmptyText && emptyView != null) {
            View text = emptyView.findViewById(R.id.state_text);
            if (text instanceof TextView) {
                ((TextView) text).setText(emptyText);
            }
        }
    }

    private void applySpace(View view) {
        if (view != null) {
            // Only the top and bottom are overwritten; the view's own left and right padding are
            // kept.
            view.setPadding(view.getPaddingLeft(), topSpace, view.getPaddingRight(), bottomSpace);
        }
    }

    /**
     * Looks only at the view itself and its direct children. A RecyclerView nested two levels down
     * is not found, and setSpace then leaves the list's padding alone.
     */
    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof RecyclerView) {
                    return (RecyclerView) group.getChildAt(i);
                }
            }
        }
        return null;
    }

    private void show(View target) {
        // Views not created yet are skipped. A null target, as with showContent before
        // setContentView, hides every view that exists.
        View[] views = {contentView, progressView, emptyView, errorView};
        for (View view : views) {
            if (view != null) {
                view.setVisibility(view == target ? VISIBLE : GONE);
            }
        }
    }
}
