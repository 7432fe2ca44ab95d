/*
 * Holds one posted moment as a serializable bean that Gson fills from JSON, using the
 * @SerializedName keys where field and JSON names differ. Type codes 1 to 7 are declared as
 * constants, and supportType lets callers reject any other code. The assign method refreshes an
 * existing instance in place from another one. It copies the scalar fields and merges the nested
 * user and ext objects into this instance's own copies, so references held elsewhere see the new
 * values.
 */
package com.belribex.ouo.bean;

import com.google.gson.annotations.SerializedName;
import com.app.main.model.MomentExtBean;
import com.app.main.model.UserBean;
import com.app.main.model.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MomentBean extends BaseBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds as long as
     * this value is left unchanged.
     */
    public static final long serialVersionUID = 5739094916983696500L;
    public static final int MST_TYPE_ONLY_TEXT = 1;     // 纯文本
    public static final int MST_TYPE_POSE = 2;          // 神Pose
    public static final int MST_TYPE_VIDEO = 3;         // 视频
    public static final int MST_TYPE_STAR = 4;          // 明星动
    public static final int MST_TYPE_RECORD = 5;        // 语音
    public static final int MST_TYPE_IMG = 6;           // 图片
    public static final int MST_TYPE_GIF = 7;           // GIF图片

    /**
     * Returns true only for the seven codes listed; 0 or 8, for example, give false, so a newly
     * added type constant must also be added here.
     */
    public static boolean supportType(int type) {
        return type == MST_TYPE_ONLY_TEXT ||
                type == MST_TYPE_POSE ||
                type == MST_TYPE_VIDEO ||
                type == MST_TYPE_STAR ||
                type == MST_TYPE_GIF ||
                type == MST_TYPE_RECORD ||
                type == MST_TYPE_IMG;
    }

    /**
     * The JSON key, not the Java name, drives parsing here: renaming the field keeps Gson working,
     * but changing the annotated key does not.
     */
    @SerializedName("id")
    public long momentId;//	动态id
    @SerializedName("type")
    public int msgType;
    @SerializedName("created_at")
    public long timeStamp;//	动态发表时间，格式：时间戳
    @SerializedName("info")
    public String textContent;//内容
    @SerializedName("commentnum")
    public int commentCount;//	动态的评论数
    @SerializedName("agreenum")
    public int likeCount;//	动态获得的点赞数
    @SerializedName("transpondnum")
    public int transpondCount;//转发数
    @SerializedName("agree")
    public boolean isAlreadyLike;//	是否已经赞过
    public String city;//	发布的城市
    public String country;//	发布的国家
    public String province;//	发布的省
    public String lal;//	经纬度
    /**
     * Elements are typed as Object, so Gson gives generic structures rather than a model class;
     * assign does not copy this field.
     */
    @SerializedName("tags")
    public List<Object> topicLists;//	动态中的话题
    public int verify;

    public UserBean user;

    public MomentExtBean ext;

    /**
     * A null source leaves this instance untouched. Strings and primitives are copied directly.
     * The nested beans are merged through their own assign methods rather than replaced.
     */
    public void assign(MomentBean moment) {
        if (moment == null) return;
        this.momentId = moment.momentId;
        this.msgType = moment.msgType;
        this.timeStamp = moment.timeStamp;
        this.textContent = moment.textContent;
        this.commentCount = moment.commentCount;
        this.likeCount = moment.likeCount;
        this.transpondCount = moment.transpondCount;
        this.isAlreadyLike = moment.isAlreadyLike;
        this.city = moment.city;
        this.country = moment.country;
        this.province = moment.province;
        this.lal = moment.lal;
        this.verify = moment.verify;

        // A fresh UserBean is created only when the source has a user and this instance has none,
        // so values are copied into an object owned by this bean instead of sharing the source's
        // reference; an existing user is always passed moment.user, even when that is null.
        if (moment.user != null && this.user == null) this.user = new UserBean();
        if (this.user != null) this.user.assign(moment.user);

        if (moment.ext != null && this.ext == null) this.ext = new MomentExtBean();
        if (this.ext != null) this.ext.assign(moment.ext);
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public long getTimeStamp() { return timeStamp; }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getTranspondCount() {
        return transpondCount;
    }

    public void setTranspondCount(int transpondCount) {
        this.transpondCount = transpondCount;
    }

    public boolean isAlreadyLike() {
        return this.isAlreadyLike;
    }

    public void setAlreadyLike(boolean alreadyLike) {
        this.isAlreadyLike = alreadyLike;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MomentExtBean getExt() {
        return ext;
    }

    public void setExt(MomentExtBean ext) {
        this.ext = ext;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getLal() {
        return lal;
    }

    public void setLal(String lal) {
        this.lal = lal;
    }

    public int getVerify() {
        return verify;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean.
     */
    public List<Object> getTopicLists() {
        return topicLists;
    }

    public void setTopicLists(List<Object> topicLists) {
        this.topicLists = topicLists;
    }
}
