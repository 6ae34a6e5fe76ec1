/*
 * Carries one image under edit between Android components as a Parcelable: its path, a network
 * flag, a crop rectangle, a filter, text marks and an int upload marker. Only the path, network
 * flag, upload marker and text marks cross the parcel, so the crop rectangle and filter come back
 * null. Equality and hashing rest on the path alone.
 */
package com.norsanor.business.show.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvira.m.matchu.bean.PhotoDescription;
import com.valvira.m.matchu.util.photo.filters.ImageFilterHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 可传递的编辑图片工具类
 */
public class ShowPhotoEdit implements Parcelable {
	private String imageUrl;// 原图路径
	private boolean isNetwork;// 是否网络图片
	private RectF rectF;// 裁剪区域
	private ImageFilterHelper.FilterType filterType;// 滤镜效果
	private List<PhotoDescription> descriptions; // 文字标记
	private int isUploaded;// 是否已上传标示

	public ShowPhotoEdit() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them (string, int, int,
	 * serializable); changing one side without the other misreads every later value. The text
	 * marks arrive as an ArrayList, empty rather than null when none were written.
	 */
	public ShowPhotoEdit(Parcel source) {
		imageUrl = source.readString();
		// Any value other than 1 reads as false.
		isNetwork = source.readInt() == 1;
		isUploaded = source.readInt();
		descriptions = (List<PhotoDescription>) source.readSerializable();

	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public RectF getRectF() {
		return rectF;
	}

	public void setRectF(RectF rectF) {
		this.rectF = rectF;
	}

	public ImageFilterHelper.FilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(ImageFilterHelper.FilterType filterType) {
		this.filterType = filterType;
	}

	public List<PhotoDescription> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<PhotoDescription> descriptions) {
		this.descriptions = descriptions;
	}

	public boolean isNetwork() {
		return isNetwork;
	}

	public void setNetwork(boolean isNetwork) {
		this.isNetwork = isNetwork;
	}

	/**
	 * Returns the raw int marker, not a boolean; it is stored and parcelled unchanged.
	 */
	public int isUploaded() {
		return isUploaded;
	}
	public void setIsUploaded(int isUploaded) {
		this.isUploaded = isUploaded;
	}

	/**
	 * Android uses this to rebuild instances from a parcel and to size typed arrays.
	 */
	public static final Parcelable.Creator<ShowPhotoEdit> CREATOR = new Parcelable.Creator<ShowPhotoEdit>() {

		@Override
		public ShowPhotoEdit[] newArray(int size) {
			return new ShowPhotoEdit[size];
		}

		@Override
		public ShowPhotoEdit createFromParcel(Parcel source) {
			return new ShowPhotoEdit(source);
		}
	};

	@Override
	public String toString() {
		return "ShowPhotoEdit [imageUrl=" + imageUrl + ", isNetwork=" + isNetwork + ", rectF=" + rectF
				+ ", filter=" + filterType + ", descriptions=" + descriptions + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((imageUrl == null) ? 0 : imageUrl.hashCode());

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		ShowPhotoEdit other = (ShowPhotoEdit) obj;

		if (imageUrl == null) {
			if (other.imageUrl != null) {
				return false;
			}
		} else if (!imageUrl.equals(other.imageUrl)) {
			return false;
		}

		return true;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeInt(isNetwork ? 1 : 0);
		dest.writeInt(isUploaded);

		// Copying into an ArrayList gives writeSerializable a Serializable list whatever List type
		// was set; null or empty marks are written as an empty list.
		ArrayList<PhotoDescription> descriptionArrayList = new ArrayList<PhotoDescription>();
		if (descriptions != null && !descriptions.isEmpty()) {
			for (int i = 0, len = descriptions.size(); i < len; i++) {
				descriptionArrayList.add(descriptions.get(i));
			}
		}

		dest.writeSerializable(descriptionArrayList);
	}
}
