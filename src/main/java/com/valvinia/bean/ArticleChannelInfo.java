/*
 * Channel entry holding a title, a numeric code, a type, a string typeId and a checked flag, which
 * Android can pass between components as a Parcelable. Each constructor fills a different subset
 * of fields, and any field it leaves out keeps its default of 0, null or false. A Parcel is read
 * back by position, so writeToParcel and CREATOR must keep the same field order.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 文章栏目实体类
 */

public class ArticleChannelInfo implements Parcelable {
    private int code;//编码
    private String title;//栏目标题
    private boolean isChecked;//是否选中
    private int type;//栏目分类

    public ArticleChannelInfo() {
    }

    /**
     * Leaves type at 0, typeId null and isChecked false.
     */
    public ArticleChannelInfo(String title, int code) {
        this.title = title;
        this.code = code;
    }

    /**
     * The arguments here come in the order title, type, code. The String-typeId overload below
     * puts type last and leaves code at 0.
     */
    public ArticleChannelInfo(String title, int type, int code) {
        this.title = title;
        this.type = type;
        this.code = code;
    }

    public ArticleChannelInfo(String title, String typeId, int type) {
        this.title = title;
        this.typeId = typeId;
        this.type = type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    private String typeId;

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    /**
     * Parcelable序列化
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(isChecked ? 1 : 0);//如果为true则序列化成1，否则序列化成0
        dest.writeInt(type);
        dest.writeInt(code);
        dest.writeString(typeId);
    }

    //反序列化
    public static final Parcelable.Creator<ArticleChannelInfo> CREATOR = new Parcelable.Creator<ArticleChannelInfo>() {
        @Override
        public ArticleChannelInfo createFromParcel(Parcel source) {
            // Built with the no-argument constructor, then filled in the order writeToParcel
            // wrote: title, checked flag, type, code, typeId.
            ArticleChannelInfo articleInfo = new ArticleChannelInfo();
            articleInfo.title = source.readString();
            // Any stored value other than 1 reads back as false.
            articleInfo.isChecked = source.readInt() == 1 ? true : false;
            articleInfo.type = source.readInt();
            articleInfo.code = source.readInt();
            articleInfo.typeId = source.readString();
            return articleInfo;
        }

        @Override
        public ArticleChannelInfo[] newArray(int size) {
            return new ArticleChannelInfo[size];
        }
    };
}
