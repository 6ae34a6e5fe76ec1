/*
 * Serializable data holder for a comment sticker: its background id, type and URL, its position,
 * its text and the reply context it came from. valueOf copies these from a server Comment,
 * including the author and parent names used for display. getWholeContent and getSpanContent turn
 * the text into spans with emoticons as images, prefixing a gray parent name when one is present.
 * setWholeContent4ParseContent strips the formatted reply title back off edited text, and getHint
 * picks the input prompt from whether a reply name is present.
 */
package com.norsanor.business.show.bean;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.valvira.m.matchu.R;
import com.valvira.m.matchu.bean.Comment;
import com.valvira.m.matchu.bean.People;
import com.valvira.m.matchu.http.ServerConfig;
import com.valvira.m.matchu.util.String2Stringspan;

import java.io.Serializable;

public class Paster implements Serializable {

    /**
     * 评论贴纸号
     */
    private int bgId;
    /**
     * 贴纸类型
     */
    private int bgType;
    /**
     * 贴纸链接地址
     */
    private String bgUrl;

    /**
     * Sticker position, copied as-is from the comment in valueOf.
     */
    private float x;
    private float y;

    /**
     * 贴纸文字内容
     */
    private String content;

    /**
     * 被回复人名称
     */
    private String replyPeopleName;

    /**
     * 父评论者名称
     */
    private String parentPeopleName;

    /**
     * 被回复的评论选项ID
     */
    private Long replyCommentId;
    /**
     * 对应评论者的ID
     */
    private Long commentPeopleId;

    /**
     * Fixed serialization id; changing it stops previously serialized stickers from being read
     * back.
     */
    private static final long serialVersionUID = -5796431930393463994L;

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    /**
     * Image URL built from the server host and bgId. E.g. bgId 3 gives host +
     * "img/topic/fields003.png", and bgId 12 gives "...fields0012.png".
     */
    public String getTextPasterUrl() {
        return ServerConfig.WSHOSTNAME.concat("img/topic/fields00").concat(String.valueOf(bgId)).concat(".png");
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyPeopleName() {
        return replyPeopleName;
    }

    public void setReplyPeopleName(String replyPeopleName) {
        this.replyPeopleName = replyPeopleName;
    }

    @Override
    public String toString() {
        // Leaves out the reply and people fields.
        return "Paster [bgId=" + bgId + ", bgType=" + bgType + ", bgUrl=" + bgUrl + ", x=" + x + ", y=" + y + ", content=" + content + "]";
    }

    /**
     * 根据评论从服务器返回的数据，新建一个贴纸数据
     */
    public static Paster valueOf(Comment comment) {
        // A null comment yields a null sticker instead of an empty one.
        Paster paster;
        if (comment == null) {
            paster = null;
        } else {
            paster = new Paster();
            paster.x = comment.getX();
            paster.y = comment.getY();
            paster.bgId = comment.getBgId();
            paster.bgType = comment.getBgType();
            paster.bgUrl = comment.getBgUrl();
            paster.content = comment.getCommentContent();
            paster.replyCommentId = comment.getId();
            // Uses the embedded user's id when the user object is present, otherwise the comment's
            // own userId field.
            paster.commentPeopleId = comment.getUser() != null ? comment.getUser().getId() : comment.getUserId();
            People user = comment.getUser();
            paster.replyPeopleName = user != null ? user.getFinalName() : null;
            People parUser = comment.getParUser();
            // parentPeopleName stays null when the comment has no parent user, which makes
            // getWholeContent skip the prefix.
            if (parUser != null) {
                paster.parentPeopleName = parUser.getFinalName();
            }
        }
        return paster;
    }

    /**
     * 获取贴纸文字的整段内容
     */
    public CharSequence getWholeContent(Context context) {
        // The gray span is set before the content is appended, so it covers only the parent name;
        // the content after it keeps its default color.
        SpannableStringBuilder sBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(parentPeopleName)) {
            sBuilder.append(String2Stringspan.convert2imagespan(context, getContent()));
        } else {
            sBuilder.append(parentPeopleName);
            sBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_gray)), 0, sBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sBuilder.append(String2Stringspan.convert2imagespan(context, getContent()));
        }
        return sBuilder;
    }

    /**
     * 获取贴纸文字内容（表情转为图片）
     */
    public CharSequence getSpanContent(Context context) {
        return String2Stringspan.convert2imagespan(context, getContent());
    }

    /**
     * 获取解析后的内容，除去其中的回复xxx部分，将剩下的部分作为内容
     */
    public void setWholeContent4ParseContent(Context context, String content) {
        // A content that starts with the formatted reply title for replyPeopleName loses that
        // title. E.g. if the title renders as T, then T + "hi" is stored as "hi". Any other
        // content, including null, is stored unchanged.
        if (content != null && this.replyPeopleName != null) {
            String title = context.getString(R.string.show_comment_paster_reply, this.replyPeopleName);
            if (content.startsWith(title)) {
                this.content = content.substring(title.length());
            } else {
                this.content = content;
            }
        } else {
            this.content = content;
        }
    }

    /**
     * 获取提示文字
     */
    public CharSequence getHint(Context context) {
        // With no reply name (null or empty) the default hint is shown; otherwise a reply hint
        // formatted with that name.
        if (TextUtils.isEmpty(replyPeopleName)) {
            return context.getResources().getString(R.string.show_comment_paster_default_hint);
        } else {
            return context.getResources().getString(R.string.show_comment_paster_reply_hint, replyPeopleName);
        }
    }

    /**
     * Id of the comment this sticker was built from, set by valueOf.
     */
    public Long getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(Long replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public Long getCommentPeopleId() {
        return commentPeopleId;
    }

    public void setCommentPeopleId(Long commentPeopleId) {
        this.commentPeopleId = commentPeopleId;
    }

    public String getParentPeopleName() {
        return parentPeopleName;
    }

    public void setParentPeopleName(String parentPeopleName) {
        this.parentPeopleName = parentPeopleName;
    }
}
