/*
 * Backs a RecyclerView of photos attached to a new post, followed by one trailing "add" cell. Each
 * photo cell shows the local file when there is one, otherwise the remote URL. On bind, a photo
 * that is neither uploaded nor uploading starts an upload. The upload callbacks write the
 * uploading flag, the success flag and the returned name, seconds and expires onto the photo, and
 * drive that cell's progress ring and fail icon. Tapping a photo either offers a retry or opens
 * the note editor, and isAllUploadSuccess lets the caller check the list before publishing.
 */
package com.norsanor.business.show.adapter;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.activity.base.BaseActivity;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.Constants;
import com.valvira.m.matchu.util.ImageLoaderUtil;
import com.valvira.m.matchu.util.UIHelper;
import com.valvira.m.matchu.view.RoundProgressBarFrameLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.norsanor.business.show.ShowUiHelper;
import com.norsanor.business.show.bean.ShowCreaterPhoto;
import com.norsanor.sdk.invoke.network.IUploadFile;
import com.norsanor.sdk.invoke.network.IUploadFileListener;
import com.norsanor.sdk.service.ServiceProxy;
import com.norsanor.sdk.service.network.HttpUploadEntity;
import com.norsanor.sdk.utils.FileUtils;
import com.norsanor.sdk.utils.JsonUtil;
import com.meg7.widget.RoundRectImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布show多图上传列表
 *
 */
@Deprecated
public class PublishShowPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	// view holder常量
	public static final int ITEM_TYPE_ADD = 0;
	/**
	 * The add cell always takes the last position; every earlier position is a photo.
	 */
	public static final int ITEM_TYPE_IMG = 1;

	private BaseActivity activity;
	private ArrayList<ShowCreaterPhoto> data;
	/**
	 * Caps how many photo cells are shown; the list itself may hold more, and only the first
	 * MAX_ITEM_COUNT are displayed.
	 */
	private int MAX_ITEM_COUNT;
	private LayoutInflater inflater;
	/**
	 * One shared LayoutParams instance applied to every inflated cell: full width, a fixed height
	 * from dimens, and the same margin on all four sides.
	 */
	private FrameLayout.LayoutParams params;
	private Resources resource;
	/**
	 * Placeholder colour shown while a thumbnail loads.
	 */
	private Drawable mDefaultImageDrawable;

	/**
	 * Only read through getCoverPosition; nothing here changes it from 0.
	 */
	private int coverPosition = 0;

	public PublishShowPhotoAdapter(BaseActivity ac, int max) {
		activity = ac;
		MAX_ITEM_COUNT = max;
		inflater = LayoutInflater.from(ac);
		resource = activity.getResources();
		mDefaultImageDrawable = new ColorDrawable(resource.getColor(R.color.holo_blue_light));
		data = new ArrayList<ShowCreaterPhoto>();
		int marti_size = resource.getDimensionPixelOffset(R.dimen.publish_upload_pic_marti);
		int comment_grid_height = resource.getDimensionPixelOffset(R.dimen.publish_upload_pic_height);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, comment_grid_height);
		params.setMargins(marti_size, marti_size, marti_size, marti_size);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Both view types inflate the same layout and differ only in which child views their
		// holder looks up.
		View contentView = inflater.inflate(R.layout.adapter_add_pic, viewGroup, false);
		contentView.setLayoutParams(params);
		// A view type other than the two constants leaves the holder null.
		switch (viewType) {
		case ITEM_TYPE_ADD:
			holder = new AddViewHolder(contentView);
			break;
		case ITEM_TYPE_IMG:
			holder = new ImgsViewHolder(contentView);
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		switch (getItemViewType(position)) {
		case ITEM_TYPE_ADD:
			AddViewHolder avh = (AddViewHolder) viewholder;
			avh.addImg.setImageResource(R.mipmap.ic_add);
			avh.addImg.setOnClickListener(new OnAddMore());
			break;
		case ITEM_TYPE_IMG:
			// position is below min(size, MAX_ITEM_COUNT) here, so the index is always within the
			// list.
			final ShowCreaterPhoto photo = data.get(position);
			final ImgsViewHolder holder = (ImgsViewHolder) viewholder;
			final String localUrl = photo.getLocalUrl();
			// The local path is preferred so a newly picked image appears before its upload has
			// finished.
			if (!TextUtils.isEmpty(localUrl)) {
				ImageLoaderUtil.displayImage(localUrl, holder.contentImg, mDefaultImageDrawable, Constants.ImageloadType.LOCALURL);
			} else {
				ImageLoaderUtil.displayImage(photo.getImgUrl(), holder.contentImg, mDefaultImageDrawable, Constants.ImageloadType.WHOLE);
			}

			// 判断上传图片
			if (!photo.isUploadSuccess() && !photo.isUploading()) {
				// Runs on bind only when the photo is neither uploaded nor currently uploading.
				uploadCoverImg(photo, holder);
			}

			// A fresh listener is bound on each bind, so it always holds the photo currently shown
			// in this recycled holder.
			holder.contentImg.setOnClickListener(new OnImgClick(holder, photo));
			break;
		}
	}

	private final class OnAddMore implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// When the list is null or already at the cap, a message containing the cap is shown.
			if (data == null || data.size() >= MAX_ITEM_COUNT) {
				activity.showText(resource.getString(R.string.show_photo_max_num, MAX_ITEM_COUNT));
			}
		}
	}

	/**
	 * 图片点击事件
	 */
	private final class OnImgClick implements View.OnClickListener {
		private final ImgsViewHolder imgsViewHolder;
		private final ShowCreaterPhoto photo;

		private OnImgClick(ImgsViewHolder imgsViewHolder, ShowCreaterPhoto photo) {
			this.imgsViewHolder = imgsViewHolder;
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			// A photo that is neither uploaded nor uploading has failed (or never started), so a
			// dialog offers to upload it again through the same holder.
			if (!photo.isUploadSuccess() && !photo.isUploading()) {
				UIHelper.showCenterDialog(activity, resource.getString(R.string.activity_poster_upload_fail), null, null
				, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadCoverImg(photo, imgsViewHolder);
					}
				}, true);
			} else {
				// indexOf returns -1 when the photo is no longer in the list, and Math.max turns
				// that into 0.
				ShowUiHelper.goEditShowPhotoNote(activity, data, Math.max(0, data.indexOf(photo)), 2);
			}
		}
	}

	/**
	 * 获取数据数目
	 */
	@Override
	public int getItemCount() {
		// Photo cells are capped, then one is added for the add cell: 3 photos with a cap of 9
		// give 4 cells, while 12 photos with a cap of 9 give 10 cells (photos at 0–8, add at 9).
		return Math.min(data == null ? 0 : data.size(), MAX_ITEM_COUNT) + 1;
	}

	/**
	 * 获取数据的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// The last cell is the add cell whether or not the cap has been reached.
		if (position == getItemCount() - 1) {
			return ITEM_TYPE_ADD;
		} else {
			return ITEM_TYPE_IMG;
		}
	}

	/**
	 * 获取item的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores the caller's list itself, so later removals here also change the caller's list; null
	 * is ignored.
	 */
	public void setItems(ArrayList<ShowCreaterPhoto> _data) {
		if (_data != null) {
			data = _data;
			notifyDataSetChanged();
		}
	}

	/**
	 * Only newly visible rows are announced: with 7 photos, a cap of 9 and 4 added, _size is 7,
	 * the size becomes 11, and min(11, 9) - 7 = 2 rows are inserted at 7.
	 */
	public void addItems(ArrayList<ShowCreaterPhoto> _data) {
		if (_data != null) {
			int _size = Math.min(data.size(), MAX_ITEM_COUNT);
			data.addAll(_data);
			notifyItemRangeInserted(_size, Math.min(data.size(), MAX_ITEM_COUNT) - _size);
		}
	}

	/**
	 * Matches photos by equals: each kept photo takes the descriptions of its match in _data, and
	 * photos missing from _data are removed. Photos only in _data are not added, and a null _data
	 * throws a NullPointerException.
	 */
	public void updateItems(ArrayList<ShowCreaterPhoto> _data) {
		ArrayList<ShowCreaterPhoto> _del_arr = new ArrayList<ShowCreaterPhoto>();
		ArrayList<ShowCreaterPhoto> _datas = data;
		for (ShowCreaterPhoto poster : _datas) {
			if (_data.contains(poster)) {
				poster.setDescriptions(_data.get(_data.indexOf(poster)).getDescriptions());
			} else {
				_del_arr.add(poster);
			}
		}

		if (_del_arr.size() > 0) {
			data.removeAll(_del_arr);
			notifyDataSetChanged();
		}
	}

	/**
	 * position must be a valid index into the list, or remove throws.
	 */
	public void deleteImg(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public ArrayList<ShowCreaterPhoto> getDatas() {
		return data;
	}

	public int getCoverPosition() {
		return coverPosition;
	}

	/**
	 * 确认是否全部上传完成
	 */
	public boolean isAllUploadSuccess () {
		boolean success = true;
		for (ShowCreaterPhoto poster : data) {
			if (!poster.isUploadSuccess()) {
				success = false;
				break;
			}
		}
		return success;
	}


	private static class AddViewHolder extends RecyclerView.ViewHolder {
		private RoundRectImageView addImg;

		public AddViewHolder(View itemView) {
			super(itemView);
			addImg = (RoundRectImageView) itemView.findViewById(R.id.add_pic_img);
		}
	}

	public static class ImgsViewHolder extends RecyclerView.ViewHolder {
		public RoundRectImageView contentImg;
		public TextView coverTv;
		public RoundProgressBarFrameLayout progressLayout;
		public ImageView uploadFailImg;
		public ImgsViewHolder(View itemView) {
			super(itemView);
			contentImg = (RoundRectImageView) itemView.findViewById(R.id.add_pic_img);
			coverTv = (TextView) itemView.findViewById(R.id.add_pic_cover_tv);
			progressLayout = (RoundProgressBarFrameLayout) itemView.findViewById(R.id.add_pic_progress);
			uploadFailImg = (ImageView) itemView.findViewById(R.id.add_pic_fail_img);
		}
	}

	// 上传封面图片
	public synchronized void uploadCoverImg(final ShowCreaterPhoto photo, final ImgsViewHolder imgsViewHolder) {
		imgsViewHolder.progressLayout.setStatus(RoundProgressBarFrameLayout.Status.RUNNING);
		String localUrl = photo.getLocalUrl();
		if (!TextUtils.isEmpty(localUrl)) {
			File _file = new File(localUrl);
			FileUtils.getMd5Hash(_file);
			IUploadFile service = ServiceProxy.getUploadFileService();
			HttpUploadEntity entity = new HttpUploadEntity(_file, HttpUploadEntity.UPLOAD_TYPE_IMAGE);
			entity.addParam("imageType", "topic");
			String url = ServerConfig.WSHOSTNAME.concat("p/ua");
			service.uploadFile(url, entity, new IUploadFileListener() {
				@Override
				public void onUploadSuccess(String _msg, Object tag) {
					imgsViewHolder.progressLayout.setStatus(RoundProgressBarFrameLayout.Status.NONE);
					// The server reply is read as a JSON map; a reply without the address
					// counts as a failed upload.
					LinkedTreeMap<String, Object> ltm = JsonUtil.jsonToMap(_msg);
					// The callback calls its own onUploadFailure directly, so a reply without a
					// name is handled like a failed upload.
					if (ltm.get("name") == null) {
						onUploadFailure(tag);
						return;
					}
					// String.valueOf turns a missing key into the text "null" rather than
					// throwing.
					photo.setImgUrl(String.valueOf(ltm.get("name")));
					photo.setSeconds(String.valueOf(ltm.get("seconds")));
					photo.setExpires(String.valueOf(ltm.get("expires")));
					photo.setUploadSuccess(true);
					// onProgressUpdate ignores values of 1 or more, so the ring is filled only
					// here, after a reply that includes a name.
					imgsViewHolder.progressLayout.setPercent(1.f);
				}

				@Override
				public void onUploadFailure(Object tag) {
					imgsViewHolder.uploadFailImg.setVisibility(View.VISIBLE);
					photo.setUploadSuccess(false);
					imgsViewHolder.progressLayout.setPercent(0.0f);
				}

				@Override
				public void onStart(Object tag) {
					// Setting uploading here stops onBindViewHolder from starting a second upload
					// for the same photo while this one runs.
					photo.setUploading(true);
					imgsViewHolder.progressLayout.setPercent(0.001f);
					imgsViewHolder.uploadFailImg.setVisibility(View.GONE);
				}

				@Override
				public void onProgressUpdate(float current) {
					if (current < 1.f) {
						imgsViewHolder.progressLayout.setPercent(current);
					}
				}

				@Override
				public void onFinish(Object tag) {
					// Clears the flag after either success or failure; after a failure the photo
					// is then neither uploaded nor uploading, so the next bind or tap retries it.
					photo.setUploading(false);
				}
			});
		}
	}
}
