/*
 * Holds one sample record: ids, type and status codes, usage, like and collect counts, creator,
 * content, and creation and update times. It also travels between Android components as a
 * Parcelable. writeToParcel and the CREATOR must move the same fields in the same order: eight
 * ints, one string, then two longs. The two spare string fields are never written to the parcel,
 * so a copy rebuilt from a parcel has them as null. getItemType always returns 0, so the
 * multi-type list adapter shows every sample with one view type.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/*
 * 样本信息
 * */
public class SampleInfo implements MultiItemEntity, Parcelable {

    /**
     * Rebuilds a SampleInfo by reading values back in exactly the order writeToParcel wrote them.
     * Fields are assigned directly because the creator is nested inside the class and can reach
     * the private fields.
     */
    public static final Parcelable.Creator<SampleInfo> CREATOR=new Parcelable.Creator<SampleInfo>(){

        @Override
        public SampleInfo createFromParcel(Parcel source) {
            // Starts from the implicit no-argument constructor, so any field not read below stays
            // null. That covers sampleOther1 and sampleOther2.
            SampleInfo sampleInfo = new SampleInfo();
            sampleInfo.sampleId = source.readInt();
            sampleInfo.sampleType = source.readInt();
            sampleInfo.sampleSubType = source.readInt();
            sampleInfo.sampleStatus = source.readInt();
            sampleInfo.sampleTimesUsed = source.readInt();
            sampleInfo.sampleTimesLiked = source.readInt();
            sampleInfo.sampleTimesCollect = source.readInt();
            sampleInfo.sampleUserId = source.readInt();
            // The content string sits between the last int and the two longs. Reading it anywhere
            // else would shift every later value, so its place here must match its place in
            // writeToParcel.
            sampleInfo.sampleContent = source.readString();
            sampleInfo.sampleDateCreate = source.readLong();
            sampleInfo.sampleDateUpdate = source.readLong();
            return sampleInfo;
        }

        @Override
        public SampleInfo[] newArray(int size) {
            return new SampleInfo[size];
        }

    };

    /*
     * 样本Id
     * */
    private Integer sampleId;

    /*
     * 样本类型
     * */
    private  Integer sampleType;

    /*
     * 二级样本类型
     * */
    private  Integer sampleSubType;

    /*
     * 样本状态
     * */
    private  Integer sampleStatus;

    /*
     * 被引用次数
     * */
    private  Integer sampleTimesUsed;

    /*
     * 被点赞次数
     * */
    private  Integer sampleTimesLiked;

    /*
     * 被收藏次数
     * */
    private  Integer sampleTimesCollect;

    /*
     * 创建者Id
     * */
    private Integer sampleUserId;

    /*
     * 创建日期
     * */
    private Long sampleDateCreate;

    /*
     * 更新日期
     * */
    private Long sampleDateUpdate;

    /*
     * 其他1
     * */
    private String sampleOther1;

    /*
     * 其他2
     * */
    private String sampleOther2;

    /*
     * 内容
     * */
    private String sampleContent;

    /**
     * Always 0, so the adapter never tells one sample from another by type. To give samples
     * different layouts, this would have to return something taken from the instance.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boxed Integer and Long is unboxed by writeInt and writeLong, so every one of those
     * fields must be non-null before parceling. A null, for example an unset sampleStatus, throws
     * NullPointerException on unboxing. sampleContent may be null, since writeString accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sampleId);
        dest.writeInt(sampleType);
        dest.writeInt(sampleSubType);
        dest.writeInt(sampleStatus);
        dest.writeInt(sampleTimesUsed);
        dest.writeInt(sampleTimesLiked);
        dest.writeInt(sampleTimesCollect);
        dest.writeInt(sampleUserId);
        dest.writeString(sampleContent);
        dest.writeLong(sampleDateCreate);
        dest.writeLong(sampleDateUpdate);
    }

    public Integer getSampleId() {
        return sampleId;
    }

    public void setSampleId(Integer sampleId) {
        this.sampleId = sampleId;
    }

    public Integer getSampleType() {
        return sampleType;
    }

    public void setSampleType(Integer sampleType) {
        this.sampleType = sampleType;
    }

    public Integer getSampleSubType() {
        return sampleSubType;
    }

    public void setSampleSubType(Integer sampleSubType) {
        this.sampleSubType = sampleSubType;
    }

    public Integer getSampleStatus() {
        return sampleStatus;
    }

    public void setSampleStatus(Integer sampleStatus) {
        this.sampleStatus = sampleStatus;
    }

    public Integer getSampleTimesUsed() {
        return sampleTimesUsed;
    }

    public void setSampleTimesUsed(Integer sampleTimesUsed) {
        this.sampleTimesUsed = sampleTimesUsed;
    }

    public Integer getSampleTimesLiked() {
        return sampleTimesLiked;
    }

    public void setSampleTimesLiked(Integer sampleTimesLiked) {
        this.sampleTimesLiked = sampleTimesLiked;
    }

    public Integer getSampleTimesCollect() {
        return sampleTimesCollect;
    }

    public void setSampleTimesCollect(Integer sampleTimesCollect) {
        this.sampleTimesCollect = sampleTimesCollect;
    }

    public Integer getSampleUserId() {
        return sampleUserId;
    }

    public void setSampleUserId(Integer sampleUserId) {
        this.sampleUserId = sampleUserId;
    }

    public Long getSampleDateCreate() {
        return sampleDateCreate;
    }

    public void setSampleDateCreate(Long sampleDateCreate) {
        this.sampleDateCreate = sampleDateCreate;
    }

    public Long getSampleDateUpdate() {
        return sampleDateUpdate;
    }

    public void setSampleDateUpdate(Long sampleDateUpdate) {
        this.sampleDateUpdate = sampleDateUpdate;
    }

    public String getSampleOther1() {
        return sampleOther1;
    }

    public void setSampleOther1(String sampleOther1) {
        this.sampleOther1 = sampleOther1;
    }

    public String getSampleOther2() {
        return sampleOther2;
    }

    public void setSampleOther2(String sampleOther2) {
        this.sampleOther2 = sampleOther2;
    }

    public String getSampleContent() {
        return sampleContent;
    }

    public void setSampleContent(String sampleContent) {
        this.sampleContent = sampleContent;
    }
}
