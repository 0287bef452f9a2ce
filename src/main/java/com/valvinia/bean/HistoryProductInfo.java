/*
 * Combines one history record with the product fields it inherits and makes the whole object
 * Parcelable, so it can be passed between Android components in an Intent or Bundle. writeToParcel
 * flattens twelve strings, fifteen ints and three longs in a fixed order. CREATOR.createFromParcel
 * rebuilds a fresh instance by reading them back in exactly that order. As a list item it reports
 * the inherited productItemType, so its view type follows the product rather than the history
 * record.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 历史记录bean，历史记录信息与产品信息合并在一个bean中
 */

public class HistoryProductInfo extends ProductInfo implements MultiItemEntity,Parcelable {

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
     * historyData is the only boxed history field, so it can be null while the int fields default
     * to 0.
     */
    public Long getHistoryData() {
        return historyData;
    }

    public void setHistoryData(Long historyData) {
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
     * 历史记录id
     */
    private int historyId;

    /**
     * 操作用户id
     */
    private int historyUserId;

    /**
     * 产品id
     */
    private int historyProductId;

    /**
     * 操作类型
     */
    private int historyType;

    /**
     * 历史记录状态
     */
    private int historyStatus;

    /**
     * 历史记录日期
     */
    private Long historyData;



    /**
     * Delegates to the inherited productItemType, so a record whose product has item type 2 is
     * laid out with the adapter's view for type 2.
     */
    @Override
    public int getItemType() {
        return productItemType;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire format. createFromParcel reads the same fields in the same
     * sequence, so any field added, removed or moved here must be changed there too, or every
     * later value lands in the wrong field. Only the fields listed here survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productArticleTitle);
        dest.writeString(this.productFileUrl);
        dest.writeString(this.productFilePath);
        dest.writeString(this.productArticleAuthor);
        dest.writeString(this.productArticleLrcUrl);
        dest.writeString(this.productBgImage);
        dest.writeString(this.productBgImages);
        dest.writeString(this.productMusicName);
        dest.writeString(this.productIconUrl);
        dest.writeString(this.productUserName);
        dest.writeString(this.productArticleContent);
        dest.writeString(this.productArticleLrcText);
        dest.writeInt(this.productId);
        dest.writeInt(this.productType);
        dest.writeInt(this.productTypeSub);
        dest.writeInt(this.productStatus);
        dest.writeInt(this.productPlayTimes);
        dest.writeInt(this.productCommentTimes);
        dest.writeInt(this.productPraiseTimes);
        dest.writeInt(this.productArticleId);
        dest.writeInt(this.productMusicId);
        dest.writeInt(this.productItemType);
        dest.writeInt(this.historyId);
        dest.writeInt(this.historyUserId);
        dest.writeInt(this.historyProductId);
        dest.writeInt(this.historyType);
        dest.writeInt(this.historyStatus);
        dest.writeLong(this.productDate);
        dest.writeLong(this.productTimeLength);
        // historyData is a Long and writeLong unboxes it, so a null value throws
        // NullPointerException here.
        dest.writeLong(this.historyData);
    }


    public static final Parcelable.Creator<HistoryProductInfo> CREATOR = new Parcelable.Creator<HistoryProductInfo>() {
        @Override
        public HistoryProductInfo createFromParcel(Parcel source) {
            // Starts from the no-argument constructor and assigns fields directly, so any field
            // not read below keeps that constructor's default.
            HistoryProductInfo entity = new HistoryProductInfo();
            entity.productArticleTitle = source.readString();
            entity.productFileUrl = source.readString();
            entity.productFilePath = source.readString();
            entity.productArticleAuthor = source.readString();
            entity.productArticleLrcUrl = source.readString();
            entity.productBgImage = source.readString();
            entity.productBgImages = source.readString();
            entity.productMusicName = source.readString();
            entity.productIconUrl = source.readString();
            entity.productUserName = source.readString();
            entity.productArticleContent = source.readString();
            entity.productArticleLrcText = source.readString();
            entity.productId = source.readInt();
            entity.productType = source.readInt();
            entity.productTypeSub = source.readInt();
            entity.productStatus = source.readInt();
            entity.productPlayTimes = source.readInt();
            entity.productCommentTimes = source.readInt();
            entity.productPraiseTimes = source.readInt();
            entity.productArticleId = source.readInt();
            entity.productMusicId = source.readInt();
            entity.productItemType = source.readInt();
            // The history ints come after productItemType and before the three longs, matching the
            // write order.
            entity.historyId = source.readInt();
            entity.historyUserId = source.readInt();
            entity.historyProductId = source.readInt();
            entity.historyType = source.readInt();
            entity.historyStatus = source.readInt();
            entity.productDate = source.readLong();
            entity.productTimeLength = source.readLong();
            entity.historyData = source.readLong();
            return entity;
        }

        @Override
        public HistoryProductInfo[] newArray(int size) {
            // Required by Parcelable for unparcelling arrays; the new array's entries start as
            // null.
            return new HistoryProductInfo[size];
        }
    };

}
