/*
 * Displays one image with an optional cover icon, a failure icon, a dimming mask and either a
 * horizontal or a circular progress view, and tracks an upload's UploadFileState to decide what is
 * shown and how clicks are reported. A caller supplies CommUploadFileParams and calls
 * startUploadFile, which resets the state to WAIT and hands the file to the upload service.
 * Progress fed through setProgress moves the state to UPLOADING and drives the active progress
 * view, whose completion callback sets COMPLETED and notifies OnProgressListener. setUploadFail
 * sets FAILURE, and clicks then go to onFailureClick, while every other state goes to
 * onSuccessClick. The turn methods and setVisiableModel set the overlays directly without starting
 * or stopping an upload.
 */
package com.norsanor.component.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvira.m.matchu.R;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.CommUploadFileParams;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.service.network.UploadFileState;
import com.norsanor.sdk.utils.StringUtils;

public class NorsanorUploadImageView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Values for borderModel, also read from the uploadImageBorderModel attribute; RECT applies no
	 * rounding.
	 */
	public static final int BORDER_MODEL_RECT = 0;
	public static final int BORDER_MODEL_ROUNDRECT = 1;
	public static final int BORDER_MODEL_CIRCLE = 2;
	
	/**
	 * Values for progressModel, choosing the horizontal bar or the circle view.
	 */
	public static final int PROGRESS_MODEL_HORIZ = 0;
	public static final int PROGRESS_MODEL_CIRCLE = 1;
	
	/**
	 * Values for the model argument of setImage, mapped to AutoImgView's FILE, NET and RES types.
	 */
	public static final int MODEL_LOCAL_IMAGE = 0;
	public static final int MODEL_WEB_IMAGE = 1;
	public static final int MODEL_RES_IMAGE = 2;
	
	/**
	 * 加载覆盖图位置
	 */
	public static enum CoverPosition {
		LEFTTOP, RIGHTTOP, LEFTBOTTOM, RIGHTBOTTOM, CENTER
	}
	
	/**
	 * Display modes for setVisiableModel, each mapped to one turn method.
	 */
	public static enum VisiableModel {
		NORMAL, PROGRESSING, FAILURE, SUCCESS,
		/**
		 * 预上传-->就绪
		 */
		PREUPLOAD
	}
	
	private Context mContext;
	private int borderModel = BORDER_MODEL_RECT;
	/**
	 * Corner radius used when borderModel is ROUNDRECT; it stays 10 unless XML or setBorderRedius
	 * changes it.
	 */
	private float borderRedius = 10.f;
	private Drawable coverDrawable;
	private int progressModel;

	private AutoImgView imageView;
	private ImageView coverIv;
	
	/**
	 * One of the two progress views below. Every progress, reset and visibility call goes through
	 * this reference.
	 */
	private NorsanorProgressView curProgress;
	private NorsanorHorizProgressBar horizProgressBar;
	private NorsanorCircleProgressView circleProgressView;
	private View maskView;
	private ImageView uploadFailImg;
	/**
	 * Cleared by setUploadFail and otherwise set only through setUploadFlag; isUploadTrue reads
	 * it.
	 */
	private boolean uploadFlag;
	
	private OnProgressListener listener;
	private CommUploadFileParams uploadFileParams;
	private IUploadFile uploadService;
	
	/**
	 * Starts at NONE. setProgress, onProgressCompleted, setUploadFail, reset and the turn methods
	 * move it, and onClick routes on it.
	 */
	private UploadFileState state = UploadFileState.NONE;
	
	private OnClickByResultListener clickListener;
	
	public NorsanorUploadImageView(Context context) {
		super(context);
		mContext = context;
		// Inflated without a parent and added afterwards, so the XML root's layout attributes are
		// dropped, unlike in the constructors that inflate into this.
		View view = LayoutInflater.from(mContext).inflate(R.layout.widget_norsanor_image_view, null, false);
		this.addView(view);
		init();
	}
	
	public NorsanorUploadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.NorsanorUploadImageView);
		// Attribute indexes are positional in R.styleable.NorsanorUploadImageView: 0 radius, 1
		// border model, 2 cover drawable, 3 progress model.
		borderModel = arr.getInt(R.styleable.NorsanorUploadImageView_uploadImageBorderModel, BORDER_MODEL_RECT);
		borderRedius = arr.getDimension(R.styleable.NorsanorUploadImageView_uploadImageBorderRadius, 10.f);
		coverDrawable = arr.getDrawable(R.styleable.NorsanorUploadImageView_uploadImageCover);
		progressModel = arr.getInteger(R.styleable.NorsanorUploadImageView_uploadImageProgressModel, PROGRESS_MODEL_HORIZ);
		arr.recycle();
		// Attributes are read before inflating because init() uses borderModel, borderRedius,
		// coverDrawable and progressModel.
		LayoutInflater.from(mContext).inflate(R.layout.widget_norsanor_image_view, this, true);
		init();
	}

	public NorsanorUploadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.widget_norsanor_image_view, this, true);
		init();
	}
	
	private void init() {
		// All six views must exist in widget_norsanor_image_view, and the casts fix their types.
		imageView = (AutoImgView) findViewById(R.id.iiv_image_iv);
		coverIv = (ImageView) findViewById(R.id.iiv_cover_iv);
		horizProgressBar = (NorsanorHorizProgressBar) findViewById(R.id.iiv_horiz_progress);
		circleProgressView = (NorsanorCircleProgressView) findViewById(R.id.iiv_circle_progress);
		uploadFailImg = (ImageView) findViewById(R.id.iiv_uploadFailImg);
		maskView = findViewById(R.id.iiv_mask_vi);
		
		// Only a cover from XML is shown here; setCoverDrawable handles later covers and also
		// positions them.
		if(coverDrawable != null) {
			coverIv.setImageDrawable(coverDrawable);
			coverIv.setVisibility(View.VISIBLE);
		}
		
		RoundingParams params = new RoundingParams();
		// RECT and unknown values fall through the switch with plain RoundingParams.
		switch (borderModel) {
		case BORDER_MODEL_ROUNDRECT:
			params.setCornersRadius(borderRedius);
			break;
		case BORDER_MODEL_CIRCLE:
			params.setRoundAsCircle(true);
			break;
		}
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
				.setRoundingParams(params).build();
		imageView.setHierarchy(hierarchy);
		
		// Starts as the view of progressModel (the field default or XML), so setProgressModel may
		// return early for an unchanged value; both stay hidden until progress shows.
		curProgress = progressModel == PROGRESS_MODEL_HORIZ ? horizProgressBar : circleProgressView;
		
		// Both progress views share one completion handler, so whichever view is current reports
		// completion in the same way.
		horizProgressBar.setOnCompleteListener(new NorsanorProgressView.ProgressCompleteListener() {
			@Override
			public void onProgressComplete() {
				onProgressCompleted();
			}
		});
		
		circleProgressView.setOnCompleteListener(new NorsanorProgressView.ProgressCompleteListener() {
			@Override
			public void onProgressComplete() {
				onProgressCompleted();
			}
		});
		
		// The whole view is the click target, and onClick decides which result callback fires.
		this.setOnClickListener(this);
		
		// Centres the failure icon at startup without replacing the drawable given in the layout.
		setFailDrawable(null, CoverPosition.CENTER);
	}
	
	public void setCoverDrawable(Drawable drawable, CoverPosition position) {
		coverDrawable = drawable;
		coverIv.setImageDrawable(coverDrawable);
		coverIv.setVisibility(View.VISIBLE);
		// The given position replaces any placement from XML on each call.
		coverIv.setLayoutParams(getLayoutParamsByPosition(position));
	}
	
	public void setFailDrawable(Drawable drawable, CoverPosition position) {
		if(drawable != null) {
			uploadFailImg.setImageDrawable(drawable);
		}
		uploadFailImg.setLayoutParams(getLayoutParamsByPosition(position));
	}
	
	private RelativeLayout.LayoutParams getLayoutParamsByPosition(CoverPosition position) {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each corner sets both the absolute LEFT or RIGHT rule and its START or END counterpart,
		// which follows the layout direction.
		switch (position) {
		case LEFTTOP:
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
			break;
		case RIGHTTOP:
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
			break;
		case LEFTBOTTOM:
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			
			rlp.addRule(RelativeLayout.ALIGN_PARENT_START);
			break;
		case RIGHTBOTTOM:
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			rlp.addRule(RelativeLayout.ALIGN_PARENT_END);
			break;
		case CENTER:
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		}
		return rlp;
	}
	
	public void setProgress(float percent) {
		// The first progress after NONE or WAIT marks the upload as running. For example, after
		// reset() a setProgress(0.2f) sets UPLOADING and shows the mask and the bar.
		if(state == UploadFileState.NONE || state == UploadFileState.WAIT) {
			state = UploadFileState.UPLOADING;
		}
		// Late progress after completion or failure is ignored, so the overlay does not come back.
		if(state == UploadFileState.COMPLETED || state == UploadFileState.FAILURE) {
			return;
		}
		maskView.setVisibility(View.VISIBLE);
		curProgress.setVisibility(View.VISIBLE);
		curProgress.setProgress(percent);
	}
	
	/**
	 * Called when the progress view reports completion, not by the upload service. The state is
	 * set before the listener runs, so the listener sees COMPLETED.
	 */
	private void onProgressCompleted() {
		curProgress.setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
		curProgress.reset();
		state = UploadFileState.COMPLETED;
		if(listener != null){
			listener.onProgressComplete(this);
		}
	}
	
	public void setUploadFail(){
		// Unlike turnFailure, this also clears uploadFlag, resets the progress view and notifies
		// the listener.
		state = UploadFileState.FAILURE;
		uploadFlag = false;
		uploadFailImg.setVisibility(View.VISIBLE);
		setMaskVisibility(true);
		curProgress.reset();
		curProgress.setVisibility(View.GONE);
		if(listener != null){
			listener.onProgressFailure(this);
		}
	}
	
	public void reset(){
		// WAIT lets the next setProgress start a new run. uploadFlag and curProgress's visibility
		// are left as they are.
		state = UploadFileState.WAIT;
		uploadFailImg.setVisibility(View.GONE);
		setMaskVisibility(false);
		curProgress.reset();
	}
	
	private void showProgressView() {
		// Unknown values change nothing and leave curProgress on the previous view.
		switch (progressModel) {
		case PROGRESS_MODEL_HORIZ:
			horizProgressBar.setVisibility(View.VISIBLE);
			circleProgressView.setVisibility(View.GONE);
			curProgress = horizProgressBar;
			break;
		case PROGRESS_MODEL_CIRCLE:
			circleProgressView.setVisibility(View.VISIBLE);
			horizProgressBar.setVisibility(View.GONE);
			curProgress = circleProgressView;
			break;
		}
	}
	
	private void hideProgressView() {
		curProgress.setVisibility(View.GONE);
	}
	
	public boolean isUploadTrue(){
		return uploadFlag;
	}
	
	public void setUploadFlag(boolean uploadFlag){
		this.uploadFlag = uploadFlag;
	}
	
	public void setMaskVisibility(boolean isVisible) {
		if(isVisible) {
			maskView.setVisibility(View.VISIBLE);
		} else {
			maskView.setVisibility(View.GONE);
		}
	}
	
	public void setBorderModel(int borderModel) {
		// Equal values return early, so the rounding is not set again.
		if(this.borderModel == borderModel) {
			return;
		}
		
		this.borderModel = borderModel;
		
		RoundingParams params = new RoundingParams();
		switch (borderModel) {
		case BORDER_MODEL_ROUNDRECT:
			params.setCornersRadius(borderRedius);
			break;
		case BORDER_MODEL_CIRCLE:
			params.setRoundAsCircle(true);
			break;
		}
		imageView.getHierarchy().setRoundingParams(params);
	}
	
	public void setBorderRedius(float borderRedius) {
		// A matching radius returns at once even when borderModel is CIRCLE, so in that case the
		// border stays circular.
		if(this.borderRedius == borderRedius) {
			return;
		}
		
		this.borderRedius = borderRedius;
		// Any new radius switches the mode to rounded corners.
		this.borderModel = BORDER_MODEL_ROUNDRECT;
		
		RoundingParams params = new RoundingParams();
		params.setCornersRadius(borderRedius);
		imageView.getHierarchy().setRoundingParams(params);
	}
	
	public void setProgressModel(int progressModel) {
		// The new view is shown at once, before any progress arrives.
		if(this.progressModel == progressModel) {
			return;
		}
		this.progressModel = progressModel;
		showProgressView();
	}
	
	public interface OnProgressListener {
		public void onProgressComplete(View view);
		
		public void onProgressFailure(View view);
	}
	
	public interface OnClickByResultListener {
		public void onSuccessClick(View view);
		
		public void onFailureClick(View view);
	}
	
	public void setOnProgressListener(OnProgressListener listener) {
		this.listener = listener;
	}
	
	public AutoImgView getDrawableImageView() {
		return imageView;
	}
	
	public void setImage(String url, int model) {
		setImage(url, model, false);
	}
	
	public void setImage(String url, int model, boolean keepLayout) {
		imageView.setVisibility(View.VISIBLE);
		// Without keepLayout the image is stretched to fill this view, replacing any earlier
		// params.
		if(!keepLayout)
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// An unknown model shows the image view but loads nothing into it.
		switch (model) {
		case MODEL_LOCAL_IMAGE:
			imageView.setImage(AutoImgView.ImageType.FILE, url, keepLayout);
			break;
		case MODEL_WEB_IMAGE:
			imageView.setImage(AutoImgView.ImageType.NET, url, keepLayout);
			break;
		case MODEL_RES_IMAGE:
			imageView.setImage(AutoImgView.ImageType.RES, url, keepLayout);
			break;
		}
		
	}
	
	public void startUploadFile() {
		// reset() clears a previous failure and sets WAIT before the new upload begins.
		reset();
		uploadService = ServiceProxy.getUploadFileService();
		// setUploadFileParams must have been called first; the file, type, URL, params and
		// listener all come from it.
		HttpUploadEntity httpUploadEntity = new HttpUploadEntity(uploadFileParams.getUploadFile(), uploadFileParams.getUploadType());
		httpUploadEntity.setParams(uploadFileParams.getParams());
		// The file's suffix is added after the caller's params have been set on the entity.
		httpUploadEntity.addParam("suffix", StringUtils.getFileSuffix(uploadFileParams.getUploadFile().getAbsolutePath()));
		// Progress and results go to the listener in the params. This view changes only through
		// setProgress, setUploadFail and its other public calls.
		uploadService.uploadFile(uploadFileParams.getUploadUrl(), httpUploadEntity, uploadFileParams.getUploadListener());
	}
	
	public void cancelUploadFile() {
		// Resets the overlays first. Before any upload has started, uploadService is null and only
		// the reset happens.
		reset();
		if(uploadService != null) {
			uploadService.cancelUpload();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only FAILURE goes to onFailureClick; NONE, WAIT, UPLOADING and COMPLETED all count as
		// success clicks.
		switch (state) {
		case FAILURE:
			if(clickListener != null) {
				clickListener.onFailureClick(v);
			}
			break;
		default:
			if(clickListener != null) {
				clickListener.onSuccessClick(v);
			}
			break;
		}
	}
	
	public void setOnClickByResultListener(OnClickByResultListener clickListener) {
		this.clickListener = clickListener;
	}

	public CommUploadFileParams getUploadFileParams() {
		return uploadFileParams;
	}

	public void setUploadFileParams(CommUploadFileParams uploadFileParams) {
		this.uploadFileParams = uploadFileParams;
	}
	
	public void turnNormal() {
		// Leaves state unchanged, as turnPreUpload does, while the other turn methods set it.
		curProgress.setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
		uploadFailImg.setVisibility(View.GONE);
	}
	
	public void turnProgressing() {
		state = UploadFileState.UPLOADING;
		curProgress.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
		uploadFailImg.setVisibility(View.GONE);
	}
	
	public void turnFailure() {
		state = UploadFileState.FAILURE;
		curProgress.setVisibility(View.GONE);
		maskView.setVisibility(View.VISIBLE);
		uploadFailImg.setVisibility(View.VISIBLE);
	}
	
	public void turnSuccess() {
		state = UploadFileState.COMPLETED;
		curProgress.setVisibility(View.GONE);
		maskView.setVisibility(View.GONE);
		uploadFailImg.setVisibility(View.GONE);
	}
	
	public void turnPreUpload() {
		// Keeps the mask over the image with no progress view or failure icon; state is untouched.
		curProgress.setVisibility(View.GONE);
		maskView.setVisibility(View.VISIBLE);
		uploadFailImg.setVisibility(View.GONE);
	}
	
	public void setVisiableModel(VisiableModel model) {
		switch (model) {
		case NORMAL:
			turnNormal();
			break;
		case PROGRESSING:
			turnProgressing();
			break;
		case FAILURE:
			turnFailure();
			break;
		case SUCCESS:
			turnSuccess();
			break;
		case PREUPLOAD:
			turnPreUpload();
			break;
		}
	}
	
	/**
	 * Sets the image first and then the overlays for the given mode. The state argument is a
	 * VisiableModel, not an UploadFileState.
	 */
	public void setImageAndVisibleMode(String imgUrl, int model, VisiableModel state) {
		setImage(imgUrl, model);
		setVisiableModel(state);
	}

	public void setUploadFileState(UploadFileState state) {
		// Changes only the field and no overlay, but it affects the setProgress gate and click
		// routing.
		this.state = state;
	}
	
	public UploadFileState getUploadFileState() {
		return state;
	}
	
	public NorsanorProgressView getProgressView() {
		// Returns whichever progress view is current, which setProgressModel can change.
		return curProgress;
	}
	
	public void setImageScaleType(ScalingUtils.ScaleType type) {
		imageView.getHierarchy().setActualImageScaleType(type);
	}
}
