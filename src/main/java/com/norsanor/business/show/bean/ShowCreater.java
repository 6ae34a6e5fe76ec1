/*
 * Collects the fields of a show being composed: its text, its type (picture by default), location,
 * circle, tags, photo entries, local video paths and activity ids. The object can be serialized as
 * a whole. The location getters fill their field from the attached LocationBean on first read and
 * keep that value. A LocationBean set after such a read therefore changes nothing until the field
 * is reset to null, or to empty for the address. valueOf turns an existing Show into such a draft,
 * copying its tags and marking each photo as already uploaded. Identity for equals and hashCode
 * rests on id alone.
 */
package com.norsanor.business.show.bean;

import android.text.TextUtils;

import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.IdBean;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.db.CityMappingDao;
import com.valvira.m.matchu.util.baidu.LocationBean;
import com.norsanor.sdk.bean.TagBean;
import com.norsanor.sdk.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowCreater implements Serializable,IdBean {
	private static final long serialVersionUID = 4650204112356851112L;

	public static final int PUBLISH_SHOW_TYPE_PICTURE = 2;
	public static final int PUBLISH_SHOW_TYPE_VIDEO = 4;
	private Long id;
	private String token;
	/**
	 * New drafts start as pictures; valueOf also forces the picture type whatever the source show
	 * is.
	 */
	private Integer type = PUBLISH_SHOW_TYPE_PICTURE;
	private String title;
	private String content;
	private String coverLink;
	private Long locationId;
	private String address;
	private Double longitude;
	private Double latitude;
	private Long circleId;
	/**
	 * Starts at 1 unless overwritten, as valueOf does with the show's own value.
	 */
	private Integer openLocal = 1;
	/**
	 * Photo entries in order; null until set or built by valueOf.
	 */
	private ArrayList<ShowCreaterPhoto> photoTips;
	private List<TagBean> tags;
	private String localVideoPath;
	private String localFacePath;//视频封面缓存地址
	/**
	 * Plain flag with no logic here; written by setIsFileUploaded and read by isFileUploaded.
	 */
	private boolean isFileUploaded;
	/**
	 * Source for the lazy location getters below; it is read only while the matching field is
	 * still unset.
	 */
	private LocationBean locationBean;
	private int initMode;
	private int actSource;
	private int actType;
	private int actId;
	private int isComment = 1;//评论权限
	private MicroAction microAction;
	private Action publicAction;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCoverLink() {
		return coverLink;
	}

	public void setCoverLink(String coverLink) {
		this.coverLink = coverLink;
	}

	public Long getLocationId() {
		// Computed only when no id was set and a LocationBean exists, and the result is written
		// back, so the first call fixes the value. Example: a bean with locationId 0 falls through
		// to the city-name lookup, and that mapped id is kept even if the bean is replaced later.
		if(locationId==null&&locationBean!=null){
			if(locationBean.getLocationId()>0){
				locationId=Long.valueOf(locationBean.getLocationId());
			}else{
				locationId=(long)CityMappingDao.getCityIdByName(locationBean.getCity());
			}
		}
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getAddress() {
		// TextUtils.isEmpty treats both null and "" as unset, so an empty address is replaced by
		// the first POI, which is then cached.
		if (TextUtils.isEmpty(address) && locationBean != null) {
			address = locationBean.getFirstPOI();
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Double getLongitude() {
		// Only null counts as unset here, so a 0.0 stored by valueOf for a missing coordinate is
		// never replaced from the LocationBean.
		if (longitude == null && locationBean != null) {
			longitude = locationBean.getLongitude();
		}
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		// Same rule as for longitude: the bean's value is copied only while the field is null.
		if (latitude == null && locationBean != null) {
			latitude = locationBean.getLatitude();
		}
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public List<Tag> getTags() {
		// Builds a fresh list of converted Tag objects on each call; a null or empty tag list
		// gives null rather than an empty list, so callers must check for null.
		List<Tag> tagsTmp = new ArrayList<Tag>();

		if (tags != null && !tags.isEmpty()) {
			TagBean tagBean;

			for (int i = 0, len = tags.size(); i < len; i++) {
				tagBean = tags.get(i);

				tagsTmp.add(tagBean.transToTagBean());
			}
		} else {
			tagsTmp = null;
		}

		return tagsTmp;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this draft.
	 */
	public List<TagBean> getTagBeans() {
		return tags;
	}

	public void setTags(List<TagBean> tags) {
		this.tags = tags;
	}

	public Long getCircleId() {
		return circleId;
	}

	public void setCircleId(Long circleId) {
		this.circleId = circleId;
	}

	public Integer getOpenLocal() {
		return openLocal;
	}

	public void setOpenLocal(Integer openLocal) {
		this.openLocal = openLocal;
	}

	public ArrayList<ShowCreaterPhoto> getPhotoTips() {
		return photoTips;
	}

	public void setPhotoTips(ArrayList<ShowCreaterPhoto> photoTips) {
		this.photoTips = photoTips;
	}

	public MicroAction getMicroAction() {
		return microAction;
	}

	public void setMicroAction(MicroAction microAction) {
		this.microAction = microAction;
	}

	public Action getPublicAction() {
		return publicAction;
	}

	public void setPublicAction(Action publicAction) {
		this.publicAction = publicAction;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so lazily derived location values appear only after a getter
		// has filled them. It leaves out the local paths, the LocationBean, the upload flag and
		// the activity fields.
		return "ShowCreater [id=" + id + ", token=" + token + ", type=" + type + ", title=" + title + ", content=" + content + ", coverLink="
				+ coverLink + ", locationId=" + locationId + ", address=" + address + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", circleId=" + circleId + ", openLocal=" + openLocal + ", photoTips=" + photoTips + ", tags=" + tags + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id contributes, matching equals; a draft with a null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());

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

		ShowCreater other = (ShowCreater) obj;

		// Two drafts with null ids count as equal even when every other field differs.
		if (id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}

		return true;
	}

	/**
	 * Expects a non-null show whose getPhotos() list is non-null, since the loop below iterates it
	 * directly.
	 */
	public static ShowCreater valueOf(Show show) {
		ShowCreater showCreater = new ShowCreater();
		showCreater.setId(show.getId());
		showCreater.setAddress(show.getAddress());
		showCreater.setCircleId(show.getCircleId());
		showCreater.setContent(show.getContent());

		String lat = show.getLatitude();
		// Blank coordinates become "0" so Double.valueOf gets a number; a string such as "abc"
		// would still throw NumberFormatException.
		if (StringUtils.isEmpty(lat)) {
			lat = "0";
		}

		String lon = show.getLongitude();
		if (StringUtils.isEmpty(lon)) {
			lon = "0";
		}

		showCreater.setLatitude(Double.valueOf(lat));
		showCreater.setLongitude(Double.valueOf(lon));
		showCreater.setType(ShowCreater.PUBLISH_SHOW_TYPE_PICTURE);
		showCreater.setOpenLocal(show.getOpenLocal());

		// Tags always end up as a non-null list here, possibly empty; the TagBean objects are
		// shared with the show, not copied.
		showCreater.tags = new ArrayList<TagBean>();
		if (show.getTags() != null) {
			for (TagBean tag : show.getTagBeans()) {
				showCreater.tags.add(tag);
			}
		}

		showCreater.photoTips = new ArrayList<ShowCreaterPhoto>();
		List<Photo> photos = show.getPhotos();

		for (Photo photo : photos) {
			// Each copied photo is marked uploaded and not uploading, and only its imgUrl and
			// descriptions are carried over. localUrl stays null, so equality between these
			// entries rests on imgUrl.
			ShowCreaterPhoto photoTip = new ShowCreaterPhoto();

			photoTip.setImgUrl(photo.getImgUrl());
			photoTip.setDescriptions(photo.getDescriptions());
			photoTip.setUploadSuccess(true);
			photoTip.setUploading(false);
			showCreater.photoTips.add(photoTip);
		}

		return showCreater;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public void setLocalVideoPath(String localVideoPath) {
		this.localVideoPath = localVideoPath;
	}

	public String getLocalFacePath() {
		return localFacePath;
	}

	public void setLocalFacePath(String localFacePath) {
		this.localFacePath = localFacePath;
	}

	public boolean isFileUploaded() {
		return isFileUploaded;
	}

	public void setIsFileUploaded(boolean isFileUploaded) {
		this.isFileUploaded = isFileUploaded;
	}

	/**
	 * 用于记录定位信息，其中address使用LocationBean第一个POI，locationId使用LocationBean的locationId，否则按城市名映射
	 * @return
	 */
	public LocationBean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(LocationBean locationBean) {
		this.locationBean = locationBean;
	}

	/**
	 * 初始化来源
	 * @return
	 */
	public int getInitMode() {
		return initMode;
	}

	public void setInitMode(int initMode) {
		this.initMode = initMode;
	}

	/**
	 * 记录活动来源
	 * @return
	 */
	public int getActSource() {
		return actSource;
	}

	public void setActSource(int actSource) {
		this.actSource = actSource;
	}

	/**
	 * 记录活动类型
	 * @return
	 */
	public int getActType() {
		return actType;
	}

	public void setActType(int actType) {
		this.actType = actType;
	}

	/**
	 * 记录活动id
	 * @return
	 */
	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}
}
