/*
 * Article record carrying text, author, source, background music, images, lyrics and counters. It
 * is used both as a Parcelable passed between Android components and as a multi-type list item
 * (MultiItemEntity). The list adapter calls getItemType to choose a row layout. That method
 * returns articleItemType, which starts at 0 and changes only through setArticleItemType or when
 * read from a parcel. Callers fill fields with setters after calling the empty constructor.
 * writeToParcel and CREATOR share one fixed positional order of 27 values, so both must change
 * together.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArticleInfo implements Parcelable, MultiItemEntity {
    private int articleId;//文章id
    private String articleTitle;//文章标题
    private String articleAuthor;//作者名称
    private String articleBgMusicName;//音乐名称
    private int articleBgMusicId;
    private String articleBgMusicUrl;//背景音乐URL
    private String articleBgImage;//背景图片横版
    private String articleBgImages;//背景图片竖版
    private String articleLrcUrl;//歌词url
    private int articleType;//文章主题
    private long articleCreateTimeStamp;//创建时间戳
    private long articleUpdateTimeStamp;//更新时间戳
    private String articleOriginName;//文章来源
    private String articleOriginHead;//文章头像地址
    private int articleOriginId;//文章来源主页
    private int articleReadTimes;//阅读次数
    /**
     * Set and read only through its accessors and the parcel. This class never derives it from
     * articleContent.
     */
    private int articleContentNum;
    private String articleContent;
    private String articleLrcText;//本地歌词
    private int articleFontId;//字体样式id
    /**
     * Free-form extra strings with no logic in this class. They are still parcelled like every
     * other field.
     */
    private String articleOther1;
    private String articleOther2;
    private long articleLrcLength;//记录歌词音频时长
    private int articleStatus;//文章状态
    /**
     * This default of 0 is the layout type getItemType reports for any article not given another
     * type.
     */
    private int articleItemType = 0;//Item栏目布局类型
    private String articleRecommendation;//文章推荐分类
    private String articleEditorRecommend;//编辑精选分类

    /**
     * Leaves every number at 0 and every string null. Callers fill fields through setters, and
     * CREATOR also starts from this constructor before reading a parcel.
     */
    public ArticleInfo() {

    }

    /**
     * Required by MultiItemEntity. It reads the same field as getArticleItemType, so the two
     * always agree.
     */
    @Override
    public int getItemType() {
        return articleItemType;
    }

    @Override
    public int describeContents() {
        // 0 because only plain longs, strings and ints are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values are written grouped by type rather than in declaration order: 3 longs, then 15
        // strings, then 9 ints. A Parcel carries no field names, so CREATOR must read exactly this
        // sequence. Swapping two writes of the same type silently swaps their values, and a type
        // mismatch shifts every later value.
        dest.writeLong(articleCreateTimeStamp);
        dest.writeLong(articleUpdateTimeStamp);
        dest.writeLong(articleLrcLength);
        // Strings that were never set are written as null and read back as null, so unset text
        // survives the round trip unchanged.
        dest.writeString(articleTitle);
        dest.writeString(articleAuthor);
        dest.writeString(articleBgMusicName);
        dest.writeString(articleBgMusicUrl);
        dest.writeString(articleBgImage);
        dest.writeString(articleBgImages);
        dest.writeString(articleLrcUrl);
        dest.writeString(articleOriginName);
        dest.writeString(articleOriginHead);
        dest.writeString(articleContent);
        dest.writeString(articleLrcText);
        dest.writeString(articleOther1);
        dest.writeString(articleOther2);
        dest.writeString(articleRecommendation);
        dest.writeString(articleEditorRecommend);
        // The ints start here. articleItemType is written last, so the list layout type is kept
        // through the parcel.
        dest.writeInt(articleId);
        dest.writeInt(articleContentNum);
        dest.writeInt(articleBgMusicId);
        dest.writeInt(articleType);
        dest.writeInt(articleFontId);
        dest.writeInt(articleStatus);
        dest.writeInt(articleOriginId);
        dest.writeInt(articleReadTimes);
        dest.writeInt(articleItemType);
    }

    public static final Parcelable.Creator<ArticleInfo> CREATOR = new Parcelable.Creator<ArticleInfo>() {
        @Override
        public ArticleInfo createFromParcel(Parcel source) {
            // Reads mirror writeToParcel value for value. For example, the fourth read is the
            // first string, articleTitle, because three longs come before it.
            ArticleInfo articleInfo = new ArticleInfo();
            articleInfo.articleCreateTimeStamp = source.readLong();
            articleInfo.articleUpdateTimeStamp = source.readLong();
            articleInfo.articleLrcLength = source.readLong();
            articleInfo.articleTitle = source.readString();
            articleInfo.articleAuthor = source.readString();
            articleInfo.articleBgMusicName = source.readString();
            articleInfo.articleBgMusicUrl = source.readString();
            articleInfo.articleBgImage = source.readString();
            articleInfo.articleBgImages = source.readString();
            articleInfo.articleLrcUrl = source.readString();
            articleInfo.articleOriginName = source.readString();
            articleInfo.articleOriginHead = source.readString();
            articleInfo.articleContent = source.readString();
            articleInfo.articleLrcText = source.readString();
            articleInfo.articleOther1 = source.readString();
            articleInfo.articleOther2 = source.readString();
            articleInfo.articleRecommendation = source.readString();
            articleInfo.articleEditorRecommend = source.readString();
            articleInfo.articleId = source.readInt();
            articleInfo.articleContentNum = source.readInt();
            articleInfo.articleBgMusicId = source.readInt();
            articleInfo.articleType = source.readInt();
            articleInfo.articleFontId = source.readInt();
            articleInfo.articleStatus = source.readInt();
            articleInfo.articleOriginId = source.readInt();
            articleInfo.articleReadTimes = source.readInt();
            // Restores the layout type, so a rebuilt item is shown with the same row kind in a
            // multi-type list.
            articleInfo.articleItemType = source.readInt();
            return articleInfo;
        }

        @Override
        public ArticleInfo[] newArray(int size) {
            return new ArticleInfo[size];
        }
    };

    public void setArticleEditorRecommend(String articleEditorRecommend) {
        this.articleEditorRecommend = articleEditorRecommend;
    }

    public void setArticleRecommendation(String articleRecommendation) {
        this.articleRecommendation = articleRecommendation;
    }

    public String getArticleEditorRecommend() {
        return articleEditorRecommend;
    }

    public String getArticleRecommendation() {
        return articleRecommendation;
    }

    /**
     * The only setter that changes what getItemType returns.
     */
    public void setArticleItemType(int articleItemType) {
        this.articleItemType = articleItemType;
    }

    public int getArticleItemType() {
        return articleItemType;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    /**
     * Stores the value as given. Nothing here checks it against articleLrcText or articleLrcUrl.
     */
    public void setArticleLrcLength(long articleLrcLength) {
        this.articleLrcLength = articleLrcLength;
    }

    public void setArticleFontId(int articleFontId) {
        this.articleFontId = articleFontId;
    }

    public int getArticleFontId() {
        return articleFontId;
    }

    public void setArticleOther1(String articleOther1) {
        this.articleOther1 = articleOther1;
    }

    public String getArticleOther1() {
        return articleOther1;
    }

    public void setArticleOther2(String articleOther2) {
        this.articleOther2 = articleOther2;
    }

    public String getArticleOther2() {
        return articleOther2;
    }


    public void setArticleStatus(int articleStatus) {
        this.articleStatus = articleStatus;
    }

    public int getArticleStatus() {
        return articleStatus;
    }

    public long getArticleLrcLength() {
        return articleLrcLength;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public String getArticleBgMusicName() {
        return articleBgMusicName;
    }

    public String getArticleBgMusicUrl() {
        return articleBgMusicUrl;
    }

    public String getArticleBgImage() {
        return articleBgImage;
    }

    public String getArticleBgImages() {
        return articleBgImages;
    }

    public String getArticleLrcUrl() {
        return articleLrcUrl;
    }

    public int getArticleType() {
        return articleType;
    }

    public long getArticleCreateTimeStamp() {
        return articleCreateTimeStamp;
    }

    public long getArticleUpdateTimeStamp() {
        return articleUpdateTimeStamp;
    }

    public String getArticleOriginName() {
        return articleOriginName;
    }

    public String getArticleOriginHead() {
        return articleOriginHead;
    }

    public int getArticleOriginId() {
        return articleOriginId;
    }

    public int getArticleReadTimes() {
        return articleReadTimes;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleBgMusicId(int articleBgMusicId) {
        this.articleBgMusicId = articleBgMusicId;
    }

    public int getArticleBgMusicId() {
        return articleBgMusicId;
    }

    public String getArticleLrcText() {
        return articleLrcText;
    }

    /**
     * No check for zero or duplicate ids; whoever assigns the id is responsible for keeping it
     * unique.
     */
    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public void setArticleBgMusicName(String articleBgMusicName) {
        this.articleBgMusicName = articleBgMusicName;
    }

    /**
     * Independent of articleContent; setting one never updates the other.
     */
    public void setArticleContentNum(int articleContentNum) {
        this.articleContentNum = articleContentNum;
    }

    public int getArticleContentNum() {
        return articleContentNum;
    }

    public void setArticleBgMusicUrl(String articleBgMusicUrl) {
        this.articleBgMusicUrl = articleBgMusicUrl;
    }

    public void setArticleBgImage(String articleBgImage) {
        this.articleBgImage = articleBgImage;
    }

    public void setArticleBgImages(String articleBgImages) {
        this.articleBgImages = articleBgImages;
    }

    public void setArticleLrcUrl(String articleLrcUrl) {
        this.articleLrcUrl = articleLrcUrl;
    }

    public void setArticleType(int articleType) {
        this.articleType = articleType;
    }

    public void setArticleCreateTimeStamp(long articleCreateTimeStamp) {
        this.articleCreateTimeStamp = articleCreateTimeStamp;
    }

    public void setArticleUpdateTimeStamp(long articleUpdateTimeStamp) {
        this.articleUpdateTimeStamp = articleUpdateTimeStamp;
    }

    public void setArticleOriginName(String articleOriginName) {
        this.articleOriginName = articleOriginName;
    }

    public void setArticleOriginHead(String articleOriginHead) {
        this.articleOriginHead = articleOriginHead;
    }

    public void setArticleOriginId(int articleOriginId) {
        this.articleOriginId = articleOriginId;
    }

    public void setArticleReadTimes(int articleReadTimes) {
        this.articleReadTimes = articleReadTimes;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleLrcText(String articleLrcText) {
        this.articleLrcText = articleLrcText;
    }
}
