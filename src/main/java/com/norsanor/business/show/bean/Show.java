/*
 * Holds one shared post together with its author, circle, photos, tags, comments and location,
 * plus UI state such as the gallery and comment positions, comment paging, and flags for video and
 * comment display. Derived getters combine these fields for display: the current photo or comment,
 * the shown address, a formatted distance, and tag strings. Identity rests on id alone through
 * equals and hashCode. formIMBean turns the post into a CShow for the IM layer, set copies a
 * chosen subset of fields from a refreshed copy, and delCommentById edits the comment list in
 * place.
 */
package com.norsanor.business.show.bean;

import android.text.TextUtils;

import com.valvira.m.matchu.bean.Action;
import com.valvira.m.matchu.bean.Circle;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.IdBean;
import com.valvira.m.matchu.bean.Location;
import com.valvira.m.matchu.bean.MicroAction;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.bean.Photo;
import com.valvira.m.matchu.bean.Tag;
import com.valvira.m.matchu.util.LBSDistanceUtil;
import com.norsanor.business.im.model.CShow;
import com.norsanor.sdk.bean.TagBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable lets the post be passed whole, and IdBean is met through getId and setId, so the id
 * field is its only identity.
 */
public class Show implements Serializable,IdBean{

	
	/*****************	公共 参数			******************/
	private static final long serialVersionUID = 2637326344451928232L;
	/**
	 * The only field that equals and hashCode read, so two posts with the same id count as the
	 * same post whatever their other fields hold.
	 */
	private Long id;//id
	private String content;//内容
	private Long userId;//发布者id
	private Long circleId;//圈子id
	private String createTime;//发布时间
	private String updateTime;//更新时间
	private Integer recommendCount;//推荐数
	private Integer viewCount;//浏览数
	private Integer commentCount;//评论数
	private Integer shareCount;//分享数
	private Integer upAcount;//点赞数
	private Integer isEditRec;//是否为精选
	private Integer isValid;// -1已删除  0无效    1 有效
	private Integer category;//0无标签    1早餐   2周边   3购物 4旅行 5美食 6家居 7学生族
	private String createTimeMsg;//创建时间的展示信息
	private Integer hotCount;//围观数
	private Integer collectionCount;//收藏数
	private Long locationId;/*位置id*/
	private String location;/*位置名称*/
	private String address;/*位置地址*/
	private String longitude;/*经度*/
	private String latitude;/*纬度*/
	private Boolean hasPraised;/*当前用户是否有点赞*/
	private boolean	isPraising;
	private Boolean hasCollected;/*当前用户是否收藏*/
	private Double distance;/*距离当前用户距离（米）*/
	private List<Location> locations;/*相关位置信息*/
	private List<Photo> photos;/*照片*/
	private People creator;/*分享的创建者*/
	private Circle circle;/*圈子*/
	/**
	 * Index into photos that getCurrentImgUrl reads; it starts at 0, so an untouched post points
	 * at the first photo.
	 */
	private int galleryPosition;/*图片画廊的位置*/
	/**
	 * Index into comments that getCurrentComment reads; set does not copy it, so it stays as it
	 * was after a refresh.
	 */
	private int commentPosition;//当前评论的位置，默认为0
	private List<Tag> tags;/*标签*/
	private List<People> praisedUsers;//已点赞用户
	/**
	 * Starts at 1, so the location shows unless a value of 0 is set or copied in by set.
	 */
	private Integer openLocal = 1;	//0为不显示数据，1表示显示
	private List<Comment> comments;//评论
	private boolean showNote=true;//是否显示Note
	private boolean showComment = true;//是否显示评论
	/**
	 * Starts at 1 and is moved only through its setter, addCommentPageNum and
	 * deleteCommentPageNum, so a fresh post is on page 1.
	 */
	private int commentPageNum = 1;//评论分页号
	private boolean noMoreComment;//是否没有更多评论
	private int praiseNum;
	private boolean isCommentOpened = true;//是否打开评论功能。
	
	/***************	微动参数		*********************/
	private boolean	isDownloadingVideo = false;
	private boolean	isPlayingVideo = false;
	private boolean	isDisplayComment = true;//是否显示评论按钮
	private Integer actId;
	private Integer actSource;
	private Integer actType;// 分享的类型   0 短文字分享  1 电商分享		2	长文字 		3 高清图			4 微动 
	private Object 	actObject;
	
	/*********** 委托发布时的  修改 start********************/
	private Long ctime;//实际发布时间
	private People forwardUser;//委托人
	private Long forwardUserId;//委托人的ID
	private Integer forwardNum;//预期转发次数
	
	private Integer topicIndexType;// 1圈子 圈子分享（圈子话题实现） 2用户 3系统话题 4 标签话题 5我的收藏
	private Long topicIndexId; //  具体id
	
	private MicroAction microAction;//每个微动详情
	
	private Action publicAction;//视频详情
	/**
	 * 标签转化
	 */
	public List<TagBean> getTagBeans(){
		// A new list is built on each call, so callers may change it without touching tags; null
		// tags give an empty list instead of null.
		List<TagBean> tagBeans = new ArrayList<TagBean>();
		// Each Tag is converted by its own transToTagBean, and the order of tags is kept.
		for(Tag tag : tags == null ? new ArrayList<Tag>() : tags){
			tagBeans.add(tag.transToTagBean());
		}
		return tagBeans;
	}
	public Integer getForwardNum() {
		return forwardNum;
	}

	public void setForwardNum(Integer forwardNum) {
		this.forwardNum = forwardNum;
	}
	public Long getForwardUserId() {
		return forwardUserId;
	}

	public void setForwardUserId(Long forwardUserId) {
		this.forwardUserId = forwardUserId;
	}

	public People getForwardUser() {
		return forwardUser;
	}

	public void setForwardUser(People forwardUser) {
		this.forwardUser = forwardUser;
	}

	public Integer getTopicIndexType() {
		return topicIndexType;
	}

	public void setTopicIndexType(Integer topicIndexType) {
		this.topicIndexType = topicIndexType;
	}

	public Long getTopicIndexId() {
		return topicIndexId;
	}

	public void setTopicIndexId(Long topicIndexId) {
		this.topicIndexId = topicIndexId;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}


	/****************** 微动 start *****************************/
	public boolean isPlayingVideo() {
		return isPlayingVideo;
	}

	public void setIsPlayingVideo(boolean isPlayingVideo) {
		this.isPlayingVideo = isPlayingVideo;
	}

	/********************** 微动 end ***************************/
	

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Long getCircleId() {
		return circleId;
	}

	public void setCircleId(Long circleId) {
		this.circleId = circleId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

	public Integer getViewCount() {
		return viewCount;
	}

	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public Integer getShareCount() {
		return shareCount;
	}

	public void setShareCount(Integer shareCount) {
		this.shareCount = shareCount;
	}

	public Integer getUpAcount() {
		return upAcount;
	}

	public void setUpAcount(Integer upAcount) {
		this.upAcount = upAcount;
	}

	public Integer getIsEditRec() {
		return isEditRec;
	}

	public void setIsEditRec(Integer isEditRec) {
		this.isEditRec = isEditRec;
	}

	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}

	public Integer getCategory() {
		return category;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public String getCreateTimeMsg() {
		return createTimeMsg;
	}

	public void setCreateTimeMsg(String createTimeMsg) {
		this.createTimeMsg = createTimeMsg;
	}

	public Integer getHotCount() {
		return hotCount;
	}

	public void setHotCount(Integer hotCount) {
		this.hotCount = hotCount;
	}

	public Integer getCollectionCount() {
		return collectionCount;
	}

	public void setCollectionCount(Integer collectionCount) {
		this.collectionCount = collectionCount;
	}

	public Long getLocationId() {
		return locationId;
	}

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public Boolean getHasPraised() {
		return hasPraised;
	}

	public void setHasPraised(Boolean hasPraised) {
		this.hasPraised = hasPraised;
	}

	public Boolean getHasCollected() {
		return hasCollected;
	}

	public boolean isPraising() {
		return isPraising;
	}
	public void setPraising(boolean isPraising) {
		this.isPraising = isPraising;
	}

	public void setHasCollected(Boolean hasCollected) {
		this.hasCollected = hasCollected;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}

	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}

	public People getCreator() {
		return creator;
	}

	public void setCreator(People creator) {
		this.creator = creator;
	}

	public Circle getCircle() {
		return circle;
	}

	public void setCircle(Circle circle) {
		this.circle = circle;
	}

	public int getGalleryPosition() {
		return galleryPosition;
	}

	public void setGalleryPosition(int galleryPosition) {
		this.galleryPosition = galleryPosition;
	}

	public int getCommentPosition() {
		return commentPosition;
	}

	public void setCommentPosition(int commentPosition) {
		this.commentPosition = commentPosition;
	}

	

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	

	public List<People> getPraisedUsers() {
		return praisedUsers;
	}

	public void setPraisedUsers(List<People> praisedUsers) {
		this.praisedUsers = praisedUsers;
	}
	
	public Integer getOpenLocal() {
		return openLocal;
	}

	public void setOpenLocal(Integer openLocal) {
		this.openLocal = openLocal;
	}
	

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public boolean isShowNote() {
		return showNote;
	}

	public void setShowNote(boolean showNote) {
		this.showNote = showNote;
	}

	public boolean isShowComment() {
		return showComment;
	}

	public void setShowComment(boolean showComment) {
		this.showComment = showComment;
	}

	public int getCommentPageNum() {
		return commentPageNum;
	}

	public void setCommentPageNum(int commentPageNum) {
		this.commentPageNum = commentPageNum;
	}



	public boolean isNoMoreComment() {
		return noMoreComment;
	}

	public void setNoMoreComment(boolean noMoreComment) {
		this.noMoreComment = noMoreComment;
	}

	/**
	 * 增加评论的页数
	 */
	public int addCommentPageNum() {
		// Pre-increment changes the field and returns the new value, so from the default 1 the
		// first call returns 2.
		return ++commentPageNum;
	}
	
	/**
	 * 减少评论页数
	 */
	public int deleteCommentPageNum() {
		// Pre-decrement returns the new value and has no lower bound; from 1 it gives 0.
		return --commentPageNum;
	}


	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}
	/**
	 * 初始化评论
	 */
	public void initComments() {
		// An empty list is also replaced with a fresh ArrayList, while a non-empty list is kept,
		// so the list is non-null after the call and can be added to.
		if(comments == null || comments.isEmpty()) {
			comments = new ArrayList<Comment>();
		}
	}

	
	/****************************** 当前Show独特的属性start ********************************************/

	//在微动下标写表情的时候用着，如果在播放就不显示
	private boolean	isPlayingComment = true;

	public boolean isPlayingComment() {
		return isPlayingComment;
	}

	/**
	 * Returns this so the setter can be chained onto other calls on the same post.
	 */
	public Show setIsPlayingComment(boolean isPlayingComment) {
		this.isPlayingComment = isPlayingComment;
		return this;
	}

	/**
	 * 获取当前commentPosition位置的评论
	 */
	public Comment getCurrentComment() {
		// Returns null when there are no comments or commentPosition is at or past the end; with 3
		// comments, position 2 gives the last one and position 3 gives null.
		return comments != null && comments.size() > commentPosition ? comments.get(commentPosition) : null;
	}
	
	/**
	 * 获取当前图片浏览位置的图片地址
	 */
	public String getCurrentImgUrl() {
		// Same bounds rule as getCurrentComment, applied to photos and galleryPosition, and the
		// Photo's image URL is returned instead of the Photo.
		return photos != null && photos.size() > galleryPosition ? photos.get(galleryPosition).getImgUrl() : null;
	}
	
	/**
	 * 获取实际显示的地址
	 * @return
	 */
	public String getFinalAddress() {
		// address wins unless it is null or empty, in which case the location name is shown, even
		// if that is null as well.
		return TextUtils.isEmpty(address) ? location : address;
	}
	
	/**
	 * 获取距离字符串（换算了单位）
	 * @return
	 */
	public String getDistanceString() {
		// Starts as the empty string so any exception from formatting leaves "" as the result
		// instead of passing the error on.
		String result = "";
		try {
			// Unit conversion and wording come from LBSDistanceUtil; distance is kept in meters.
			result = LBSDistanceUtil.distanceFormat(distance);
		}catch (Exception e) {
			//ignore
		}
		return result;
	}
	
	/**
	 * 获取[广义上的]标签，确保显示至少一个标签
	 * @return
	 */
	public String getGeneralTag() {
		// Only the first tag is used here; getTagsString starts from the second tag, so the two
		// methods together cover up to four tags with no overlap.
		return tags != null && tags.size() > 0 ? tags.get(0).getName() : "";
	}
	
	/**
	 * 获取标签用|分开的字符串
	 * @return
	 */
	public String getTagsString() {
		StringBuilder sb = new StringBuilder();
		String result = "";
		// At most four tags are considered, and index 0 is left out because getGeneralTag shows
		// it.
		int maxNum = 4;
		if(tags != null){
			// Caps the count at the list size; with 6 tags maxNum stays 4, and with 2 tags it
			// becomes 2.
			maxNum = tags.size() >maxNum ?  maxNum : tags.size();
			// With 0 or 1 tags the loop would add nothing, so the result stays "" and the
			// substring below never runs on an empty builder.
			if(maxNum > 1){
				for (int j = 1; j < maxNum; j++) {
					sb.append(tags.get(j).getName());
					sb.append(" | ");
				}
				// Removes the trailing three-character " | "; for tags A, B, C, D, E the builder
				// holds "B | C | D | " and the result is "B | C | D".
				result = sb.substring(0, sb.length() - 3);
			}
		}
		return result;
	}
	/****************************** 当前Show独特的属性end ********************************************/
	
	

	@Override
	public int hashCode() {
		// Standard 31-based hash over id only, which keeps it consistent with equals; a null id
		// hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance never equals a plain Show even with the
		// same id.
		if (getClass() != obj.getClass())
			return false;
		Show other = (Show) obj;
		// Two posts whose ids are both null count as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	
	@Override
	public String toString() {
		// Lists fields only up to noMoreComment; later fields such as praiseNum, the video flags,
		// type, title and coverLink are not printed.
		return "Show [id=" + id + ", content=" + content + ", userId="
				+ userId + ", circleId=" + circleId + ", createTime="
				+ createTime + ", updateTime=" + updateTime
				+ ", recommendCount=" + recommendCount + ", viewCount="
				+ viewCount + ", commentCount=" + commentCount
				+ ", shareCount=" + shareCount + ", upAcount=" + upAcount
				+ ", isEditRec=" + isEditRec + ", isValid=" + isValid
				+ ", category=" + category + ", hotCount=" + hotCount
				+ ", collectionCount=" + collectionCount + ", locationId="
				+ locationId + ", location=" + location + ", address="
				+ address + ", longitude=" + longitude + ", latitude="
				+ latitude + ", hasPraised=" + hasPraised + ", isPraising="
				+ isPraising + ", hasCollected=" + hasCollected
				+ ", distance=" + distance + ", locations=" + locations
				+ ", photos=" + photos + ", creator=" + creator + ", circle="
				+ circle + ", galleryPosition=" + galleryPosition
				+ ", commentPosition=" + commentPosition + ", tags=" + tags
				+ ", praisedUsers=" + praisedUsers + ", openLocal="
				+ openLocal + ", comments=" + comments + ", showNote="
				+ showNote + ", showComment=" + showComment
				+ ", commentPageNum=" + commentPageNum + ", noMoreComment="
				+ noMoreComment + "]";
	}

	/**
	 * 转换为自己的IM用的 Show
	 * 
	 * @return
	 */
	public CShow formIMBean() {
		// Only id, background, type, name and image URL are filled; the rest of CShow is left at
		// its defaults.
		CShow show = new CShow();
		show.setId(getId());
		Photo facePhoto = getFacePhoto();
		// The background is the first photo's URL, taken through getFacePhoto, or null when there
		// are no photos.
		show.setBackgroundUrl(facePhoto == null ? null : facePhoto.getImgUrl());
		// 标记是背景的类型 type->0 为图像  type->1 为圈子
		People creator4Topic = getCreator();
		// The creator takes precedence over the circle; when both are null, type, name and image
		// URL are never set on the CShow.
		if (creator4Topic == null) {
			Circle circle4Topic = getCircle();
			if (circle4Topic != null) {
				show.setType(1);
				show.setName(circle4Topic.getName());
				show.setImgUrl(circle4Topic.getImgUrl());
			}
		} else {
			show.setType(0);
			show.setName(creator4Topic.getNickname());
			show.setImgUrl(creator4Topic.getImgUrl());
		}
		return show;
	}
	
	/**	
	 * 部分属性的复制
	 * @param show
	 */
	public void set(Show show){
		// Only the assigned fields are taken over; id, userId, the counts other than hotCount and
		// collectionCount, comments, paging and position fields keep their current values.
		this.latitude = show.latitude;
		this.longitude = show.longitude;
		this.locationId = show.locationId;
		this.location = show.location;
		this.address = show.address;
		// The lists and objects are assigned by reference, so this post and the source share the
		// same tags, photos, locations and praisedUsers instances afterwards.
		this.tags = show.tags;
		this.openLocal = show.openLocal;
		this.photos = show.photos;
		this.content = show.content;
		this.hotCount = show.hotCount;
		this.collectionCount = show.collectionCount;
		this.hasPraised = show.hasPraised;
		this.isPraising = show.isPraising;
		this.hasCollected = show.hasCollected;
		this.distance = show.distance;
		this.locations = show.locations;
		this.creator = show.creator;
		this.circle = show.circle;
		this.tags = show.tags;
		this.praisedUsers = show.praisedUsers;
		// type, title and coverLink are declared further down but are copied here together with
		// the rest.
		this.type=show.type;
		this.title=show.title;
		this.coverLink=show.coverLink;
	}
	/**
	 * 根据id删除链表的指定元素
	 */
	public void delCommentById(Long id){
		// Needs comments to be non-null, for example after initComments, because the list is
		// iterated directly.
		List<Comment> l=this.getComments();
		for(Comment c:l){
			// Ids are compared by their int values through intValue on both sides, so the
			// comment's id and the argument must both be non-null.
			if(c.getId().intValue()==id.intValue()){
				// Leaving the loop right after the removal avoids going on iterating a list that
				// was changed during the for-each; only the first match is removed.
				l.remove(c);
				break;
			}	
		}
	}

	/**
	 * Read by getType and also copied by set; there is no default beyond 0.
	 */
	private int	type;
	private String	title;
	/**
	 * Has no setter beside its getter; setCoverLink appears further down.
	 */
	private String	coverLink;//小图地址

	/**
	 * 区分普通的是否是高清图
	 */
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 普通的类型是图文。标题就是内容	，高清图的标题
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 小图地址
	 */
	public String getCoverLink() {
		return coverLink;
	}
	
	public boolean isDownloadingVideo() {
		return	isDownloadingVideo;
	}
	
	public void setIsDownloadingVideo(boolean isDownloadingVideo) {
		this.isDownloadingVideo = isDownloadingVideo;
	}
	
	/**
	 * 获取master图
	 * @return
	 */
	public Photo getFacePhoto() {
		// The first photo counts as the main one; null is returned instead of an exception when
		// there are no photos.
		return	photos == null || photos.size() == 0 ? null : photos.get(0);
	}
	
	public void setCoverLink(String coverLink) {
		this.coverLink = coverLink;
	}

	
	/*************			点赞新加的需求start ****************************/
	public boolean isDisplayComment() {
		return isDisplayComment;
	}

	public void setIsDisplayComment(boolean isDisplayComment) {
		this.isDisplayComment = isDisplayComment;
	}
	
	public Integer getActId() {
		return	actId;
	}
	
	public void setActId(Integer actId) {
		this.actId = actId;
	}

	public Integer getActSource() {
		return actSource;
	}

	public void setActSource(Integer actSource) {
		this.actSource= actSource;
	}
	

	public Integer getActType() {
		return	actType;
	}
	
	public void setActType(Integer actType) {
		this.actType = actType;
	}
	
	public Object getActObject() {
		return	actObject;
	}
	
	public void setActObject(Object actObject) {
		this.actObject = actObject;
	}
	
	
	public MicroAction getMicroAction() {
		return microAction;
	}

	public void setMicroAction(MicroAction microAction) {
		this.microAction= microAction;
	}
	
	
	public Action getPublicAction() {
		return publicAction;
	}

	public void setPublicAction(Action publicAction) {
		this.publicAction= publicAction;
	}
	

	
	/*************			点赞新加的需求end****************************/

	
	/*****************控制评论的显示隐藏*/
	public boolean isCommentOpened() {
		return isCommentOpened;
	}

	/**
	 * Defaults to true, so comments stay open unless this is set to false; set does not copy it.
	 */
	public void setIsCommentOpened(boolean isCommentOpened) {
		this.isCommentOpened = isCommentOpened;
	}
}
