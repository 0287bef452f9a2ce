/*
 * Carries the fields of one work as plain public data. Only some of the fields have getters, and
 * the rest are read directly. A new instance starts with every number at 0 and every text at null,
 * so a field the server leaves out keeps that default.
 */
package com.valvinia.bean;

/**
 * A recorded reading ("work"): the fields shared by the product rows of search, comments and history.
 */
public class ProductInfo {
    /** Feed item kind; 0 = a recorded reading. */
    public int productItemType;
    public String productArticleTitle;
    public String productFileUrl;
    public String productFilePath;
    public String productArticleAuthor;
    public String productArticleLrcUrl;
    public String productBgImage;
    public String productBgImages;
    public String productMusicName;
    public String productIconUrl;
    public String productUserName;
    public String productArticleContent;
    public String productArticleLrcText;
    public int productId;
    public int productType;
    public int productTypeSub;
    public int productStatus;
    /**
     * The play, comment and praise counters are plain ints, so a work with no count reads as 0
     * rather than as unknown.
     */
    public int productPlayTimes;
    public int productCommentTimes;
    public int productPraiseTimes;
    public int productArticleId;
    public int productMusicId;
    public long productDate;
    /** Length in ms. */
    public long productTimeLength;

    public String getProductArticleTitle() {
        return productArticleTitle;
    }

    public String getProductIconUrl() {
        return productIconUrl;
    }

    public String getProductUserName() {
        return productUserName;
    }

    public String getProductArticleContent() {
        return productArticleContent;
    }

    public int getProductType() {
        return productType;
    }

    public int getProductPlayTimes() {
        return productPlayTimes;
    }

    public int getProductPraiseTimes() {
        return productPraiseTimes;
    }

    /**
     * Milliseconds, so a value of 95000 is 1 minute 35 seconds.
     */
    public long getProductTimeLength() {
        return productTimeLength;
    }
}
