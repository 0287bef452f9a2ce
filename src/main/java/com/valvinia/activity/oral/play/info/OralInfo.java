/*
 * Holds one spoken-evaluation record (ids, status, dates, text, audio path, overall score,
 * like/comment/collect/play counters) and passes it between Android components as a Parcelable.
 * writeToParcel and CREATOR must use the same field order: eleven ints, then seven strings, then
 * two longs. The four sub-scores and the per-word details list are set only through setters and
 * are not written to the parcel, so a copy rebuilt from a parcel has them at zero and null.
 */
package com.valvinia.activity.oral.play.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Also an item for the adapter library's multi-type lists through MultiItemEntity.
 */
public class OralInfo implements MultiItemEntity, Parcelable{
    private Integer oralId;/*评测id*/
    private Integer oralType;/*评测类型*/
    private Integer oralSampleType;/*评测样本类型*/
    private Integer oralSampleId;/*评测样本id*/
    private Integer oralStatus;/*评测状态*/
    private Long oralDateCreate;/*创建日期*/
    private Long oralDateResult;/*评测结果返回日期*/
    private Integer oralUserId;/*评测人id*/
    private String oralModelId;/*评测维度*/
    private String oralRefText;/*评测内容*/
    private String oralFileLink;/*评测音频存储相对路径*/
    private String oralTaskId;/*评测结果唯一码*/
    private Integer oralOverall;/*评测分数*/
    private Integer oralTimesLiked;/*评测点赞次数*/
    private Integer oralTimesComment;/*评测评论次数*/
    private Integer oralTimesCollect;/*评测收藏次数*/
    private Integer oralTimesPlay;/*评测播放次数*/
    private String oralResult;/*评测结果*/
    private String oralOther1;/*备用字段*/
    private String oralOther2;/*备用字段*/
    /**
     * Sub-scores kept as primitive ints, so unset values read as 0 rather than null.
     */
    private int fluency;
    private int integrity;
    private int phn;
    private int tone;
    /**
     * Per-character results, each with its own pinyin phone scores; not parceled.
     */
    private List<OralWordInfo> details;


    @Override
    public int getItemType() {
        // Every instance reports view type 0, so a multi-type adapter puts all of them under one
        // layout.
        return 0;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven int fields are written in this order, and createFromParcel reads them back in
        // the same order; moving one line here without moving its twin there shifts every later
        // value.
        dest.writeInt(oralId);
        dest.writeInt(oralType);
        dest.writeInt(oralSampleType);
        dest.writeInt(oralSampleId);
        dest.writeInt(oralStatus);
        dest.writeInt(oralUserId);
        dest.writeInt(oralOverall);
        dest.writeInt(oralTimesLiked);
        dest.writeInt(oralTimesComment);
        dest.writeInt(oralTimesCollect);
        dest.writeInt(oralTimesPlay);

        // The strings follow the ints; writeString accepts null and readString returns it again.
        dest.writeString(oralModelId);
        dest.writeString(oralRefText);
        dest.writeString(oralFileLink);
        dest.writeString(oralTaskId);
        dest.writeString(oralResult);
        dest.writeString(oralOther1);
        dest.writeString(oralOther2);

        // The two dates go last, as longs.
        dest.writeLong(oralDateCreate);
        dest.writeLong(oralDateResult);

    }

    /**
     * Rebuilds an OralInfo by reading fields in exactly the write order.
     */
    public static final Creator<OralInfo> CREATOR = new Creator<OralInfo>() {
        @Override
        public OralInfo createFromParcel(Parcel in) {
            // Built through the default constructor, so fluency, integrity, phn and tone stay 0
            // and details stays null.
            OralInfo info = new OralInfo();
            // Fields are assigned directly, bypassing the setters; each read int is boxed into its
            // Integer field.
            info.oralId = in.readInt();
            info.oralType = in.readInt();
            info.oralSampleType = in.readInt();
            info.oralSampleId = in.readInt();
            info.oralStatus = in.readInt();
            info.oralUserId = in.readInt();
            info.oralOverall = in.readInt();
            info.oralTimesLiked = in.readInt();
            info.oralTimesComment = in.readInt();
            info.oralTimesCollect = in.readInt();
            info.oralTimesPlay = in.readInt();

            // Reads the seven strings in the same order they were written.
            info.oralModelId = in.readString();
            info.oralRefText = in.readString();
            info.oralFileLink = in.readString();
            info.oralTaskId = in.readString();
            info.oralResult = in.readString();
            info.oralOther1 = in.readString();
            info.oralOther2 = in.readString();

            // Dates are read last to match their position in writeToParcel.
            info.oralDateCreate = in.readLong();
            info.oralDateResult = in.readLong();
            return info;
        }

        @Override
        public OralInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new OralInfo[size];
        }
    };


    public int getIntegrity() {
        return integrity;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }



    public int getPhn() {
        return phn;
    }


    public void setDetails(List<OralWordInfo> details) {
        this.details = details;
    }

    /**
     * Takes an Integer but stores it in an int field, so the value is unboxed here.
     */
    public void setTone(Integer tone) {
        this.tone = tone;
    }

    public void setPhn(Integer phn) {
        this.phn = phn;
    }

    /**
     * Boxes the stored int, so the result is never null and is 0 if never set.
     */
    public Integer getTone() {
        return tone;
    }

    public List<OralWordInfo> getDetails() {
        return details;
    }

    public Integer getOralId() {
        return oralId;
    }

    public void setOralId(Integer oralId) {
        this.oralId = oralId;
    }

    public Integer getOralType() {
        return oralType;
    }

    public void setOralType(Integer oralType) {
        this.oralType = oralType;
    }

    public Integer getOralSampleId() {
        return oralSampleId;
    }

    public void setOralSampleId(Integer oralSampleId) {
        this.oralSampleId = oralSampleId;
    }

    public Integer getOralStatus() {
        return oralStatus;
    }

    public void setOralStatus(Integer oralStatus) {
        this.oralStatus = oralStatus;
    }

    public Long getOralDateCreate() {
        return oralDateCreate;
    }

    public void setOralDateCreate(Long oralDateCreate) {
        this.oralDateCreate = oralDateCreate;
    }

    public Long getOralDateResult() {
        return oralDateResult;
    }

    public void setOralDateResult(Long oralDateResult) {
        this.oralDateResult = oralDateResult;
    }

    public Integer getOralUserId() {
        return oralUserId;
    }

    public void setOralUserId(Integer oralUserId) {
        this.oralUserId = oralUserId;
    }

    public String getOralModelId() {
        return oralModelId;
    }

    public void setOralModelId(String oralModelId) {
        this.oralModelId = oralModelId;
    }

    public String getOralRefText() {
        return oralRefText;
    }

    public void setOralRefText(String oralRefText) {
        this.oralRefText = oralRefText;
    }

    public String getOralFileLink() {
        return oralFileLink;
    }

    public void setOralFileLink(String oralFileLink) {
        this.oralFileLink = oralFileLink;
    }

    public String getOralTaskId() {
        return oralTaskId;
    }

    public void setOralTaskId(String oralTaskId) {
        this.oralTaskId = oralTaskId;
    }

    public Integer getOralOverall() {
        return oralOverall;
    }

    public void setOralOverall(Integer oralOverall) {
        this.oralOverall = oralOverall;
    }

    public Integer getOralTimesLiked() {
        return oralTimesLiked;
    }

    public void setOralTimesLiked(Integer oralTimesLiked) {
        this.oralTimesLiked = oralTimesLiked;
    }

    public Integer getOralTimesComment() {
        return oralTimesComment;
    }

    public void setOralTimesComment(Integer oralTimesComment) {
        this.oralTimesComment = oralTimesComment;
    }

    public Integer getOralTimesCollect() {
        return oralTimesCollect;
    }

    public void setOralTimesCollect(Integer oralTimesCollect) {
        this.oralTimesCollect = oralTimesCollect;
    }

    public Integer getOralTimesPlay() {
        return oralTimesPlay;
    }

    public void setOralTimesPlay(Integer oralTimesPlay) {
        this.oralTimesPlay = oralTimesPlay;
    }

    public void setOralSampleType(Integer oralSampleType) {
        this.oralSampleType = oralSampleType;
    }

    public Integer getOralSampleType() {
        return oralSampleType;
    }

    public void setOralResult(String oralResult) {
        this.oralResult = oralResult;
    }

    public String getOralResult() {
        return oralResult;
    }

    public String getOralOther1() {
        return oralOther1;
    }

    public void setOralOther1(String oralOther1) {
        this.oralOther1 = oralOther1;
    }

    public String getOralOther2() {
        return oralOther2;
    }

    public void setOralOther2(String oralOther2) {
        this.oralOther2 = oralOther2;
    }

}
