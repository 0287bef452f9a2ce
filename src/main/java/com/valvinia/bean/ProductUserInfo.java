/*
 * Holds one work (作品) and its author's user data as public fields, so a multi-item list can show
 * it and the object can travel through an Android Parcel. getItemType passes productItemType
 * through ProductConstants.checkLegalType and returns the result as the view type the multi-item
 * adapter uses. writeToParcel and CREATOR.createFromParcel handle a fixed subset of the fields in
 * one shared order. That order is one int, the work's strings, the user's strings, ints, two
 * longs, two doubles and a final group of ints. Fields declared after writeToParcel, such as
 * targetObjectJson, productRaceId, the oral evaluation texts and the long user block, are outside
 * that order and come back as defaults after a parcel round trip.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.valvinia.bean.constant.ProductConstants;

/**
 * 作品信息整合 + 作品啊用户信息
 */

public class ProductUserInfo<T> implements MultiItemEntity, Parcelable {

    //客户端可以使用----------------------------

    //客户端 显示使用
    public int productItemType;
    //文章标题
    public String productArticleTitle;
    //文件链接地址  字典  专辑 朗读
    public String productFileUrl;
    //视频地址
    public String productFileMp4Url;
    //保存片段本地资源地址
    public String productFilePath;
    //mp4 本地资源地址
    public String productFileMp4Path;
    //文章作者
    public String productArticleAuthor;
    //字典 LRC  歌词本地资源地址
    public String productArticleLrcUrl;
    //背景图  伴读  拍图  作者签名
    public String productBgImage;
    //句子封面拼接 字符以逗号分隔
    public String productBgImages;
    //音乐名字
    public String productMusicName;
    //作者头像
    public String productIconUrl;
    //作者名称
    public String productUserName;
    //阅读文章内容
    public String productArticleContent;
    //字典lrc 歌词文字内容
    public String productArticleLrcText;

    //官方推荐 标识
    public String productRecommendation;

    //编辑人推荐信息
    public String productEditorRecommends;

    //拍照地点
    public String productLocation;
    //拍照地点地址 描述
    public String productLocationValue;

    //用户模块---------------------------


    //朗读 头部用户 背景图片
    public String userHeadImageBg;
    //用户说明
    public String userAuth;
    //用户 头像地址
    public String userHeadImage;
    //用户个性签名
    public String userSign;

    //认证状态
    public int userAuthStatus;
    //用户认证 附加数据
    public int userAuthId;


    //客户端可以不使用----------------------------

    //作品ID
    public int productId;
    //作品分类类型 ProductConstants
    public int productType;
    //作品分类类型细
    public int productTypeSub;
    //作品状态
    public int productStatus;
    //播放次数
    public int productPlayTimes;
    //评论次数
    public int productCommentTimes;
    //点赞次数
    public int productPraiseTimes;
    //文章ID
    public int productArticleId;
    //音乐 ID
    public int productMusicId;
    //用户ID
    public int productUserId;
    //是否保存本地
    public int productIsSaveLocal;
    //评分人数
    public int productGradePeopleNum;
    //作品质量标签
    public int productQualityFlags;
    //标识 是否标记推荐
    private int isTopObject;

    //发布时间
    public long productDate;
    //作品时长 秒
    public long productTimeLength;
    //作品评分
    public double productGrade;
    //作品评分加权分数
    public double productGradeWeights;

    //推荐 表id
    public int productOralId;
    //推荐 表 状态
    public int productOralStatus;
    //推荐 评语整体分值
    public int productOralOverall;
    //推荐 勋章ID
    public int productMedalId;
    //推荐 勋章类型
    public int productMedalType;
    //推荐 字体ID
    public int productFontId;

    /**
     * Leaves every int, long, float and double at zero and every String and Long field at null.
     * CREATOR uses this no-arg form and then fills only the parceled fields, so all other fields
     * keep these defaults.
     */
    public ProductUserInfo() {
    }


    @Override
    public int getItemType() {
        // The stored productItemType is not returned as it is but passed through
        // ProductConstants.checkLegalType. The adapter therefore receives whatever that method
        // maps the value to, while getProductItemType still returns the unmapped number.
        return ProductConstants.checkLegalType(productItemType);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order and with exactly the types
     * writeToParcel wrote them. A read of the wrong type, or a skipped read, shifts every later
     * value, so a field added on one side has to be added at the same position on the other.
     */
    public static final Creator<ProductUserInfo> CREATOR = new Creator<ProductUserInfo>() {
        @Override
        public ProductUserInfo createFromParcel(Parcel source) {
            // Built with the no-arg constructor and then filled field by field. The private
            // isTopObject can be assigned here because this anonymous class is nested inside
            // ProductUserInfo.
            ProductUserInfo info = new ProductUserInfo();
            //作品显示类型
            info.productItemType = source.readInt();
            //文章标题
            info.productArticleTitle = source.readString();
            //文件链接地址  字典  专辑 视频
            info.productFileUrl = source.readString();
            //视频地址
            info.productFileMp4Url = source.readString();
            //保存片段本地资源地址
            info.productFilePath = source.readString();
            //保存mp4片段本地资源地址
            info.productFileMp4Path = source.readString();
            //作者
            info.productArticleAuthor = source.readString();
            //Lrc 歌词本地资源地址
            info.productArticleLrcUrl = source.readString();
            //背景图  伴读  拍图  作者签名 详情地址
            info.productBgImage = source.readString();
            //句子封面拼接 字符以逗号分隔
            info.productBgImages = source.readString();
            //音乐名字
            info.productMusicName = source.readString();
            //作者头像
            info.productIconUrl = source.readString();
            //作者名称
            info.productUserName = source.readString();
            //文章内容
            info.productArticleContent = source.readString();
            //字典lrc 歌词文字内容
            info.productArticleLrcText = source.readString();

            // These four strings follow the lyric text as the last of the work's string block and
            // mirror the same four writes in writeToParcel. readString gives back null wherever
            // null was written.
            info.productRecommendation = source.readString();

            info.productEditorRecommends = source.readString();

            info.productLocation = source.readString();

            info.productLocationValue = source.readString();


            //用户背景图片
            info.userHeadImageBg = source.readString();
            //用户说明
            info.userAuth = source.readString();
            //用户 头像地址
            info.userHeadImage = source.readString();
            //用户个性签名
            info.userSign = source.readString();
            //认证状态
            info.userAuthStatus = source.readInt();

            // userAuthId closes the user block. From the next read on, the stream holds the work's
            // int fields, starting with productId.
            info.userAuthId = source.readInt();

            //作品Id
            info.productId = source.readInt();
            //作品分类类型 ProductConstants
            info.productType = source.readInt();

            info.productTypeSub = source.readInt();
            //作品状态
            info.productStatus = source.readInt();
            //播放次数
            info.productPlayTimes = source.readInt();
            //评论次数
            info.productCommentTimes = source.readInt();
            //点赞次数
            info.productPraiseTimes = source.readInt();

            info.productArticleId = source.readInt();

            info.productMusicId = source.readInt();

            // productUserId is parceled here among the work ints. It is separate from the
            // unparceled id field declared further down.
            info.productUserId = source.readInt();
            //是否保存本地
            info.productIsSaveLocal = source.readInt();
            //评分人数
            info.productGradePeopleNum = source.readInt();

            info.productQualityFlags = source.readInt();

            // isTopObject is the last int of this block and the only private field in the parcel.
            // The values after it are longs, so they must be read with readLong to stay aligned
            // with writeLong.
            info.isTopObject = source.readInt();


            // productDate and productTimeLength travel as longs in this order. Swapping them, or
            // reading either as an int, would misplace every value that follows.
            info.productDate = source.readLong();

            info.productTimeLength = source.readLong();

            // Both grade values are read as doubles, matching writeDouble, so fractional scores
            // such as 4.5 come back unchanged.
            info.productGrade = source.readDouble();

            info.productGradeWeights = source.readDouble();

            // The recommendation, medal and font ints form the tail of the stream. A newly
            // parceled field placed after productFontId here must also be written after
            // productFontId in writeToParcel.
            info.productOralId = source.readInt();

            info.productOralStatus = source.readInt();

            info.productOralOverall = source.readInt();

            info.productMedalId = source.readInt();

            info.productMedalType = source.readInt();

            info.productFontId = source.readInt();

            // Fields outside the parceled set, for example productRaceId, productOther1 or
            // userName, are still at their constructor defaults in the returned object.
            return info;
        }

        @Override
        public ProductUserInfo[] newArray(int size) {
            // Parcel uses this to size typed arrays. The array comes back with every slot null.
            return new ProductUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the content holds no file descriptors, which fits the ints, longs,
        // doubles and strings written below.
        return 0;
    }

    /**
     * flags is never read, so the output is the same in every case. The write order here is the
     * contract createFromParcel reads back: one int, eighteen work strings, four user strings, two
     * user ints, fourteen work ints, two longs, two doubles and six trailing ints.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //作品显示类型
        dest.writeInt(productItemType);

        //文章标题
        dest.writeString(productArticleTitle);

        //文件链接地址  字典  专辑  视频
        dest.writeString(productFileUrl);

        //MP4视频
        dest.writeString(productFileMp4Url);

        //保存片段本地资源地址
        dest.writeString(productFilePath);

        //保存mp4片段本地资源地址
        dest.writeString(productFileMp4Path);

        //作者
        dest.writeString(productArticleAuthor);

        //Lrc 歌词本地资源地址
        dest.writeString(productArticleLrcUrl);

        //背景图  伴读  拍图  作者签名 详情地址
        dest.writeString(productBgImage);

        //句子封面拼接 字符以逗号分隔
        dest.writeString(productBgImages);

        //音乐名字
        dest.writeString(productMusicName);

        //作者头像
        dest.writeString(productIconUrl);

        //作者名称
        dest.writeString(productUserName);

        //文章内容
        dest.writeString(productArticleContent);

        //字典lrc 歌词文字内容
        dest.writeString(productArticleLrcText);

        // productRecommendation starts the group of four strings written after the lyric text.
        // createFromParcel reads the same four right after productArticleLrcText.
        dest.writeString(productRecommendation);

        //文章专家推荐
        dest.writeString(productEditorRecommends);

        //拍照地点
        dest.writeString(productLocation);
        //拍照地点 地址描述
        dest.writeString(productLocationValue);

        //用户背景图片
        dest.writeString(userHeadImageBg);
        //用户说明
        dest.writeString(userAuth);
        //用户 头像地址
        dest.writeString(userHeadImage);
        //用户个性签名
        dest.writeString(userSign);

        //认证状态
        dest.writeInt(userAuthStatus);

        //用户认证表ID
        dest.writeInt(userAuthId);

        //作品Id
        dest.writeInt(productId);
        //作品分类类型 ProductConstants
        dest.writeInt(productType);
        //作品分类类型 细
        dest.writeInt(productTypeSub);

        //作品状态
        dest.writeInt(productStatus);

        //播放次数
        dest.writeInt(productPlayTimes);
        //评论次数
        dest.writeInt(productCommentTimes);
        //点赞次数
        dest.writeInt(productPraiseTimes);
        //文章Id
        dest.writeInt(productArticleId);
        //音乐 ID
        dest.writeInt(productMusicId);
        //用户ID
        dest.writeInt(productUserId);
        //是否保存本地
        dest.writeInt(productIsSaveLocal);
        //评分人数
        dest.writeInt(productGradePeopleNum);
        //作品质量特征
        dest.writeInt(productQualityFlags);
        //标识 是否标记推荐
        dest.writeInt(isTopObject);

        //作品发布时间
        dest.writeLong(productDate);
        //作品时长
        dest.writeLong(productTimeLength);
        //作品评分
        dest.writeDouble(productGrade);
        //作品评分加权分数
        dest.writeDouble(productGradeWeights);

        // These are the last six ints, from productOralId to productFontId. createFromParcel reads
        // them in the same sequence after the two doubles.
        dest.writeInt(productOralId);

        dest.writeInt(productOralStatus);

        dest.writeInt(productOralOverall);

        dest.writeInt(productMedalId);

        dest.writeInt(productMedalType);
        //推荐字体
        dest.writeInt(productFontId);
    }

    //-- 客户端公用
    private String targetObjectJson;

    /**
     * targetObjectJson is reached only through these two methods and is not part of writeToParcel.
     * A copy built by CREATOR therefore has it as null.
     */
    public void setTargetObjectJson(String targetObjectJson) {
        this.targetObjectJson = targetObjectJson;
    }

    public String getTargetObjectJson() {
        return targetObjectJson;
    }

    public int getIsTopObject() {
        // isTopObject is private, so outside code reaches it only here and through setIsTopObject.
        // Unlike the neighbouring accessed fields, it is also carried through the parcel.
        return isTopObject;
    }

    public void setIsTopObject(int isTopObject) {
        this.isTopObject = isTopObject;
    }

    public void setProductMedalId(int productMedalId) {
        this.productMedalId = productMedalId;
    }

    public void setProductMedalType(int productMedalType) {
        this.productMedalType = productMedalType;
    }

    public void setProductFontId(int productFontId) {
        this.productFontId = productFontId;
    }

    public int getProductFontId() {
        return productFontId;
    }

    public int getProductMedalId() {
        return productMedalId;
    }

    public int getProductMedalType() {
        return productMedalType;
    }

    //比赛 ID
    private int productRaceId;

    public void setProductRaceId(int productRaceId) {
        // productRaceId is private and not parceled. An instance rebuilt from a Parcel returns 0
        // here until the value is set again.
        this.productRaceId = productRaceId;
    }

    public int getProductRaceId() {
        return productRaceId;
    }

    public int getProductOralOverall() {
        return productOralOverall;
    }

    public int getProductOralStatus() {
        return productOralStatus;
    }

    public void setProductOralStatus(int productOralStatus) {
        this.productOralStatus = productOralStatus;
    }

    public void setProductOralOverall(int productOralOverall) {
        this.productOralOverall = productOralOverall;
    }

    public void setProductOralEvaluate(String productOralEvaluate) {
        // Both oral evaluation texts are public fields declared further down. Neither is parceled,
        // so both are null after createFromParcel unless set again.
        this.productOralEvaluate = productOralEvaluate;
    }

    public void setProductOralEvaluateBrief(String productOralEvaluateBrief) {
        this.productOralEvaluateBrief = productOralEvaluateBrief;
    }

    public String getProductOralEvaluateBrief() {
        return productOralEvaluateBrief;
    }

    //朗读 互评最终评语  簡版
    public String productOralEvaluateBrief;

    public String getProductOralEvaluate() {
        return productOralEvaluate;
    }

    //朗读 互评最终评语  完整
    public String productOralEvaluate;

    public int getProductOralId() {
        return productOralId;
    }

    public void setProductOralId(int productOralId) {
        this.productOralId = productOralId;
    }

    public void setProductGrade(double productGrade) {
        this.productGrade = productGrade;
    }

    public String getProductLocationValue() {
        return productLocationValue;
    }

    public double getProductGradeWeights() {
        return productGradeWeights;
    }

    public void setProductLocationValue(String productLocationValue) {
        this.productLocationValue = productLocationValue;
    }

    public void setProductGradeWeights(double productGradeWeights) {
        this.productGradeWeights = productGradeWeights;
    }

    public void setProductRecommendation(String productRecommendation) {
        this.productRecommendation = productRecommendation;
    }

    public void setProductQualityFlags(int productQualityFlags) {
        this.productQualityFlags = productQualityFlags;
    }

    public String getProductRecommendation() {
        return productRecommendation;
    }

    public String getProductLocation() {
        return productLocation;
    }

    /**
     * productQualityFlags is returned as the raw int. It is parceled right after
     * productGradePeopleNum.
     */
    public int getProductQualityFlags() {
        return productQualityFlags;
    }

    public int getProductIsSaveLocal() {
        return productIsSaveLocal;
    }

    public int getProductGradePeopleNum() {
        return productGradePeopleNum;
    }

    public double getProductGrade() {
        return productGrade;
    }

    public void setProductLocation(String productLocation) {
        this.productLocation = productLocation;
    }

    public void setProductIsSaveLocal(int productIsSaveLocal) {
        this.productIsSaveLocal = productIsSaveLocal;
    }

    public void setProductGradePeopleNum(int productGradePeopleNum) {
        this.productGradePeopleNum = productGradePeopleNum;
    }

    public void setProductUserId(int productUserId) {
        this.productUserId = productUserId;
    }

    //作品用户ID
    public int getProductUserId() {
        return productUserId;
    }

    //作品显示 Item类型
    //-- 客户端公用
    public void setProductItemType(int productItemType) {
        this.productItemType = productItemType;
    }

    //作品显示 Item类型
    //-- 客户端公用
    public int getProductItemType() {
        // This returns the value exactly as stored, before the checkLegalType mapping that
        // getItemType applies.
        return productItemType;
    }

    //阅读内容
    public String getProductArticleContent() {
        return productArticleContent;
    }

    //阅读内容
    public void setProductArticleContent(String productArticleContent) {
        this.productArticleContent = productArticleContent;
    }

    //阅读文件链接地址
    public String getProductFileUrl() {
        return productFileUrl;
    }

    //阅读文件链接地址
    public void setProductFileUrl(String productFileUrl) {
        this.productFileUrl = productFileUrl;
    }

    //字典lrc 歌词文字内容
    public String getProductArticleLrcText() {
        return productArticleLrcText;
    }

    //字典lrc 歌词文字内容
    public void setProductArticleLrcText(String productArticleLrcText) {
        this.productArticleLrcText = productArticleLrcText;
    }

    //本地资源地址
    public void setProductFilePath(String productFilePath) {
        // productFilePath is parceled directly after productFileMp4Url and before
        // productFileMp4Path.
        this.productFilePath = productFilePath;
    }

    //作品Id
    public int getProductId() {
        return productId;
    }

    //作品Id
    public void setProductId(int productId) {
        this.productId = productId;
    }

    //作品分类类型 ProductConstants
    public int getProductType() {
        return productType;
    }

    //作品分类类型 ProductConstants
    public void setProductType(int productType) {
        this.productType = productType;
    }

    //作品分类类型 细
    public int getProductTypeSub() {
        return productTypeSub;
    }

    //作品分类类型 细
    public void setProductTypeSub(int productTypeSub) {
        this.productTypeSub = productTypeSub;
    }

    //作品状态
    public int getProductStatus() {
        return productStatus;
    }

    //作品状态
    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    //播放次数
    public int getProductPlayTimes() {
        return productPlayTimes;
    }

    //播放次数
    public void setProductPlayTimes(int productPlayTimes) {
        this.productPlayTimes = productPlayTimes;
    }

    //评论次数
    public int getProductCommentTimes() {
        return productCommentTimes;
    }

    //评论次数
    public void setProductCommentTimes(int productCommentTimes) {
        this.productCommentTimes = productCommentTimes;
    }

    //点赞次数
    public int getProductPraiseTimes() {
        return productPraiseTimes;
    }

    //点赞次数
    public void setProductPraiseTimes(int productPraiseTimes) {
        this.productPraiseTimes = productPraiseTimes;
    }

    //作品 文章 ID
    public int getProductArticleId() {
        return productArticleId;
    }

    //作品 文章 ID
    public void setProductArticleId(int productArticleId) {
        this.productArticleId = productArticleId;
    }

    //作品 文章 标题
    public String getProductArticleTitle() {
        return productArticleTitle;
    }

    //作品 文章 标题
    public void setProductArticleTitle(String productArticleTitle) {
        this.productArticleTitle = productArticleTitle;
    }

    //作品发布时间
    public Long getProductDate() {
        // The primitive productDate is autoboxed on return, so this never yields null even though
        // the return type is Long. Assigning the result to a long unboxes it again.
        return productDate;
    }

    //作品 作者
    public String getProductArticleAuthor() {
        return productArticleAuthor;
    }

    //作品 作者
    public void setProductArticleAuthor(String productArticleAuthor) {
        this.productArticleAuthor = productArticleAuthor;
    }

    //LRC 歌词地址
    public String getProductArticleLrcUrl() {
        return productArticleLrcUrl;
    }

    //LRC 歌词地址
    public void setProductArticleLrcUrl(String productArticleLrcUrl) {
        this.productArticleLrcUrl = productArticleLrcUrl;
    }

    //作品发布时间
    public void setProductDate(long productDate) {
        this.productDate = productDate;
    }

    //句子Path 路径
    public String getProductFilePath() {
        return productFilePath;
    }

    //背景图 伴读 拍图 作者 签名详情地址
    public String getProductBgImage() {
        return productBgImage;
    }

    //背景图 伴读 拍图 作者  签名详情地址
    public void setProductBgImage(String productBgImage) {
        this.productBgImage = productBgImage;
    }

    //句子封面拼接 字符以逗号分隔
    public String getProductBgImages() {
        return productBgImages;
    }

    //句子封面拼接 字符以逗号分隔
    public void setProductBgImages(String productBgImages) {
        this.productBgImages = productBgImages;
    }

    //作品 时长
    public long getProductTimeLength() {
        return productTimeLength;
    }

    //作品 时长
    public void setProductTimeLength(long productTimeLength) {
        this.productTimeLength = productTimeLength;
    }

    //音乐ID
    public int getProductMusicId() {
        return productMusicId;
    }

    //音乐ID
    public void setProductMusicId(int productMusicId) {
        this.productMusicId = productMusicId;
    }

    //音乐名字
    public String getProductMusicName() {
        return productMusicName;
    }

    //音乐名字
    public void setProductMusicName(String productMusicName) {
        this.productMusicName = productMusicName;
    }

    //作者图标链接
    public String getProductIconUrl() {
        return productIconUrl;
    }

    //作者图标链接
    public void setProductIconUrl(String productIconUrl) {
        this.productIconUrl = productIconUrl;
    }

    //作者名字
    public String getProductUserName() {
        return productUserName;
    }

    //作者名字
    public void setProductUserName(String productUserName) {
        this.productUserName = productUserName;
    }

    //备用字段
    public String getProductOther1() {
        // productOther1 and productOther2 are public fields declared below with plain accessors.
        // Both lie outside the parcel order and are lost in a round trip.
        return productOther1;
    }

    //备用字段
    public void setProductOther1(String productOther1) {
        this.productOther1 = productOther1;
    }

    //备用字段
    public String getProductOther2() {
        return productOther2;
    }

    //备用字段
    public void setProductOther2(String productOther2) {
        this.productOther2 = productOther2;
    }

    //备用字段
    public String productOther1;

    //备用字段
    public String productOther2;

    public void setProductEditorRecommends(String productEditorRecommends) {
        this.productEditorRecommends = productEditorRecommends;
    }

    public String getProductEditorRecommends() {
        return productEditorRecommends;
    }

    public void setProductFileMp4Url(String productFileMp4Url) {
        this.productFileMp4Url = productFileMp4Url;
    }

    public String getProductFileMp4Url() {
        return productFileMp4Url;
    }

    //视频 背景图
    public String productFileBgPath;

    /**
     * productFileBgPath is not parceled, while productFileMp4Url and productFileMp4Path are. Only
     * the last two survive a round trip.
     */
    public void setProductFileBgPath(String productFileBgPath) {
        this.productFileBgPath = productFileBgPath;
    }

    public String getProductFileBgPath() {
        return productFileBgPath;
    }


    //客户端可以不使用----- 用户模块
    //用户ID
    public int id;

    public void setId(int id) {
        // id is a separate field from productUserId and productId, and it is not written to the
        // parcel.
        this.id = id;
    }

    //用户头像图片地址
    public String getUserHeadImage() {
        return userHeadImage;
    }

    //用户头像图片地址
    public void setUserHeadImage(String userHeadImage) {
        this.userHeadImage = userHeadImage;
    }

    //用户头部背景图片
    public String getUserHeadImageBg() {
        return userHeadImageBg;
    }

    //用户头部背景图片
    public void setUserHeadImageBg(String userHeadImageBg) {
        this.userHeadImageBg = userHeadImageBg;
    }


    //认证状态
    public int getUserAuthStatus() {
        // userAuthStatus and userAuthId are the only user ints written to the parcel.
        // userMedalType, userType, userPermissions and the counters are not.
        return userAuthStatus;
    }

    //用户认证说明
    public void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }

    //个人主页 朗读作品数量
    public int userArticleNumTotal;
    //个人主页 同好作品数量
    public int userArticleNum;

    //===============
    //用户勋章类型
    public int userMedalType;

    public void setUserMedalType(int userMedalType) {
        this.userMedalType = userMedalType;
    }

    public int getUserMedalType() {
        return userMedalType;
    }

    //用户认证说明
    public String getUserAuth() {
        return userAuth;
    }

    //认证状态
    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }


    //用户权限
    public int userPermissions;

    public int getUserType() {
        // userType is declared further down in the class; field order has no effect on this
        // accessor.
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    //用户个性签名
    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }


    //mp4 路径
    public void setProductFileMp4Path(String productFileMp4Path) {
        this.productFileMp4Path = productFileMp4Path;
    }

    //用户模块
    public int userType;
    //用户密码
    public String userPassword;
    /**
     * userMedalNum has accessors at the end of the class. Like every field from here to userWxId,
     * it is outside writeToParcel.
     */
    public int userMedalNum;

    /**
     * From userActiveLevel to userWxId the fields are public with no accessors and no parcel
     * handling. Callers read and write them directly, and a parcel copy loses them.
     */
    public float userActiveLevel;
    public String userAge;
    public String userAuthInfos;
    public int userClientType;
    public int userCommentNum;
    /**
     * userCreateDate is a boxed Long, so it starts as null rather than 0. Unboxing it to a long
     * before it is assigned throws a NullPointerException.
     */
    public Long userCreateDate;
    public int userFansNum;
    public int userFollowNum;
    public float userGradeWeight;
    public String userGroup;
    public String userIntegral;
    /**
     * userLastUsedDate is also a boxed Long. It is null until assigned, and unboxing it in that
     * state throws a NullPointerException.
     */
    public Long userLastUsedDate;
    public int userLevel;
    public int userLikeNum;
    public String userLocation;
    public String userLocationValue;
    public String userName;
    public String userOther1;
    public String userOther2;
    public String userPhone;
    public int userPraiseNum;
    public int userProductNum;
    public int userProductNumGood;
    public int userProductNumPattern;
    public int userProductNumTotal;
    public float userProductQuality;
    public String userPushId;
    public int userPushType;
    public String userRealName;
    public int userSex;
    public int userStatus;
    public int userStudentNum;
    public String userToken;
    public String userWxId;

    public void setUserMedalNum(int userMedalNum) {
        this.userMedalNum = userMedalNum;
    }

    public int getUserMedalNum() {
        return userMedalNum;
    }

    //mp4 路径
    public String getProductFileMp4Path() {
        // productFileMp4Path is among the parceled strings, written right after productFilePath
        // and read back at the same position.
        return productFileMp4Path;
    }
}
