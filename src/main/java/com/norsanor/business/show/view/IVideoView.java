/*
 * A VideoView whose measuring depends on a scale type read from the first attribute of the
 * IVideoView styleable, defaulting to inside. Inside keeps VideoView's own measuring. Fit takes
 * the size the parent offers, ignoring the video's aspect ratio. Crop starts from VideoView's
 * measured size and scales it so its shorter side equals the screen width, letting the longer side
 * go past it.
 */
package com.norsanor.business.show.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.util.DisplayUtil;

public class IVideoView extends VideoView {
	
	private static final int SCALETYPE_INSIDE = 0;
	private static final int SCALETYPE_FIT = 1;
	private static final int SCALETYPE_CROP = 2;
	private int videoScaleType;
	
	public IVideoView(Context context) {
		super(context);
		init(context, null);
	}

	public IVideoView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context, attr);
	}	

    public IVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
    
    private void init(Context context, AttributeSet attrs) {
       TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IVideoView);
       videoScaleType = typedArray.getInt(0, SCALETYPE_INSIDE);
       typedArray.recycle();
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	switch (videoScaleType) {
		case SCALETYPE_INSIDE:
			super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
			break;
		case SCALETYPE_FIT:
			// getDefaultSize returns the spec size for EXACTLY and AT_MOST, and 0 for UNSPECIFIED.
			int width = getDefaultSize(0, widthMeasureSpec); 
		    int height = getDefaultSize(0, heightMeasureSpec); 
		    setMeasuredDimension(width, height);
			break;
		case SCALETYPE_CROP:
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int videoWidth = getMeasuredWidth();
			int videoHeight = getMeasuredHeight();
			if (videoWidth == 0 || videoHeight == 0) {
				// Keeps the size measured above until both sides are known.
				break;
			}
			// The target comes from the screen width, not from the size the parent offers.
			int surfaceWidth = DisplayUtil.getScreenWidth();
			int resultWidth;
			int resultHeight;
			// For example, 540x960 on a 1080px screen becomes 1080x1920. A landscape 960x540
			// becomes 1920x1080, and a square is handled by the else branch.
			if(videoWidth < videoHeight) {
				resultWidth = surfaceWidth;
				// Both measured sides are non-zero here, as zero sizes return earlier.
				resultHeight = videoHeight * surfaceWidth / videoWidth;
			} else {
				resultHeight = surfaceWidth;
				resultWidth = videoWidth * surfaceWidth / videoHeight;
			}
			setMeasuredDimension(resultWidth, resultHeight);
			break;
		default:
			break;
		}
    }
}
