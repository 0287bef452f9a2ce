/*
 * Extends ProductUserInfo with history fields (two ids, a product id, type, status) and two long
 * values, historyData and praiseData. Its list item type comes from the inherited productItemType,
 * so one adapter can show different layouts per record. As a Parcelable it flattens twelve
 * inherited strings, ten inherited ints, five own ints and four longs (two inherited, two own) in
 * a fixed order. CREATOR reads them back in that same order, assigning inherited fields directly
 * and own fields through setters.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/***
 * 作品/历史记录 点赞 实体字段信息
 */
public class ProductUserHistoryInfo extends ProductUserInfo implements MultiItemEntity,Parcelable {
    private int          historyId;
    private int          historyUserId;
    private int          historyProductId;//历史记录商品ID
    private long         historyData;//历史记录时间
    private int          historyType;//历史记录类型
    private int          historyStatus;//历史记录状态
    private long         praiseData;//喜欢或收藏操作时间
    /**
     * Returns per-instance data rather than a constant; because productItemType is also parcelled,
     * a copy rebuilt from a Parcel keeps its item type.
     */
    @Override
    public int getItemType() {
        return productItemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are stored by position; each write here has a read at the same position in
        // createFromParcel, so adding or moving a field means changing both in step.
        dest.writeString(productArticleTitle);
        dest.writeString(productFileUrl);
        dest.writeString(productFilePath);
        dest.writeString(productArticleAuthor);
        dest.writeString(productArticleLrcUrl);
        dest.writeString(productBgImage);
        dest.writeString(productBgImages);
        dest.writeString(productMusicName);
        dest.writeString(productIconUrl);
        dest.writeString(productUserName);
        dest.writeString(productArticleContent);
        dest.writeString(productArticleLrcText);

        dest.writeInt(productId);
        dest.writeInt(productType);
        dest.writeInt(productTypeSub);
        dest.writeInt(productStatus);
        dest.writeInt(productPlayTimes);
        dest.writeInt(productCommentTimes);
        dest.writeInt(productPraiseTimes);
        dest.writeInt(productArticleId);
        dest.writeInt(productMusicId);
        dest.writeInt(productItemType);




        // historyData is a long, so it is not written among these five ints but in the trailing
        // long group; reading it with readInt would shift every later value.
        dest.writeInt(historyId);
        dest.writeInt(historyUserId);
        dest.writeInt(historyProductId);
        dest.writeInt(historyType);
        dest.writeInt(historyStatus);
        // The four longs go last: the inherited productDate and productTimeLength, then
        // historyData and praiseData.
        dest.writeLong(productDate);
        dest.writeLong(productTimeLength);
        dest.writeLong(historyData);
        dest.writeLong(praiseData);
    }

    public static final Parcelable.Creator<ProductUserHistoryInfo> CREATOR = new Parcelable.Creator<ProductUserHistoryInfo>() {

        @Override
        public ProductUserHistoryInfo createFromParcel(Parcel source) {
            // Starts from the no-arg constructor, so any field not read below keeps its
            // constructor default.
            ProductUserHistoryInfo productUserHistoryInfo = new ProductUserHistoryInfo();
            productUserHistoryInfo.productArticleTitle = source.readString();
            productUserHistoryInfo.productFileUrl = source.readString();
            productUserHistoryInfo.productFilePath = source.readString();
            productUserHistoryInfo.productArticleAuthor = source.readString();
            productUserHistoryInfo.productArticleLrcUrl = source.readString();
            productUserHistoryInfo.productBgImage = source.readString();
            productUserHistoryInfo.productBgImages = source.readString();
            productUserHistoryInfo.productMusicName = source.readString();
            productUserHistoryInfo.productIconUrl = source.readString();
            productUserHistoryInfo.productUserName = source.readString();
            productUserHistoryInfo.productArticleContent = source.readString();
            productUserHistoryInfo.productArticleLrcText = source.readString();


            // Ints follow the twelve strings in write order, ending with productItemType, which
            // getItemType returns.
            productUserHistoryInfo.productId = source.readInt();
            productUserHistoryInfo.productType = source.readInt();
            productUserHistoryInfo.productTypeSub = source.readInt();
            productUserHistoryInfo.productStatus = source.readInt();
            productUserHistoryInfo.productPlayTimes = source.readInt();
            productUserHistoryInfo.productCommentTimes = source.readInt();
            productUserHistoryInfo.productPraiseTimes = source.readInt();
            productUserHistoryInfo.productArticleId = source.readInt();
            productUserHistoryInfo.productMusicId = source.readInt();
            productUserHistoryInfo.productItemType = source.readInt();

            // Own fields go through setters; each only assigns, so this matches the direct
            // assignments used for inherited fields.
            productUserHistoryInfo.setHistoryId(source.readInt());
            productUserHistoryInfo.setHistoryUserId(source.readInt());
            productUserHistoryInfo.setHistoryProductId(source.readInt());
            productUserHistoryInfo.setHistoryType(source.readInt());
            productUserHistoryInfo.setHistoryStatus(source.readInt());
            productUserHistoryInfo.productDate = source.readLong();
            productUserHistoryInfo.productTimeLength = source.readLong();
            productUserHistoryInfo.setHistoryData(source.readLong());
            productUserHistoryInfo.setPraiseData(source.readLong());
            return productUserHistoryInfo;
        }

        @Override
        public ProductUserHistoryInfo[] newArray(int size) {
            // Returns an array of nulls of the given size, as the Parcelable contract expects for
            // newArray.
            return new ProductUserHistoryInfo[size];
        }

    };

    public int getHistoryId() {
        return historyId;
    }

    public void setHistoryId(int historyId) {
        this.historyId = historyId;
    }

    public int getHistoryUserId() {
        return historyUserId;
    }

    public void setHistoryUserId(int historyUserId) {
        this.historyUserId = historyUserId;
    }

    public int getHistoryProductId() {
        return historyProductId;
    }

    public void setHistoryProductId(int historyProductId) {
        this.historyProductId = historyProductId;
    }

    /**
     * Parcelled in the long group after productTimeLength, not beside the other history fields.
     */
    public long getHistoryData() {
        return historyData;
    }

    public void setHistoryData(long historyData) {
        this.historyData = historyData;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public int getHistoryStatus() {
        return historyStatus;
    }

    public void setHistoryStatus(int historyStatus) {
        this.historyStatus = historyStatus;
    }

    /**
     * Written and read last of all parcelled values.
     */
    public long getPraiseData() {
        return praiseData;
    }

    public void setPraiseData(long praiseData) {
        this.praiseData = praiseData;
    }
}
