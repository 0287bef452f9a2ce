/*
 * Holds, for one article, pattern data for four variants named Man, Woman, Child and First. Each
 * variant has the same six attributes: a product pattern id, a user pattern id, a user-chosen
 * name, a head image URL, a head background URL and a status code. The class has no logic and no
 * explicit constructor, so every field starts as null. Each setter stores its argument unchanged
 * and each getter returns the stored value, so callers may fill and read fields in any order. The
 * variants are independent, and setting one never changes another.
 */
package com.valvinia;

/**
 * 用户当前状态（款式）信息class
 *
 */
public class ArticlePatternInfo {

    /**
     * Id of the article the four variant groups belong to; as a boxed Integer it stays null until
     * setArticleId runs, and unboxing it into an int before then throws a NullPointerException.
     */
    private Integer articleId;

    /**
     * 男款式ID
     */
    private Integer articleProductPatternIdMan;//款式ID
    /**
     * 女款式ID
     */
    private Integer articleProductPatternIdWoman;//款式ID
    /**
     * 儿童款式ID
     */
    private Integer articleProductPatternIdChild;//款式ID
    /**
     * Product pattern id of the First variant, the fourth group alongside Man, Woman and Child;
     * like every other field it is null until its setter is called.
     */
    private Integer articleProductPatternIdFirst;//款式ID

    /**
     * 男款用户当前Id
     */
    private Integer articleUserPatternIdMan;//款式ID
    /**
     * 女款用户当前Id
     */
    private Integer articleUserPatternIdWoman;//款式ID
    /**
     * 儿童款用户当前Id
     */
    private Integer articleUserPatternIdChild;//款式ID
    /**
     * User pattern id of the First variant, kept apart from articleProductPatternIdFirst; nothing
     * in the class checks that the two ids relate to each other.
     */
    private Integer articleUserPatternIdFirst;//款式ID

    /**
     * 男款用户自己取的名称
     */
    private String articleUserPatternNameMan;//款式名称
    /**
     * 女款用户自己取的名称
     */
    private String articleUserPatternNameWoman;//款式名称
    /**
     * 儿童款用户自己取的名称
     */
    private String articleUserPatternNameChild;//款式名称
    /**
     * Name the user gave the First variant; it is stored as passed, so it may be null or empty.
     */
    private String articleUserPatternNameFirst;//款式名称

    /**
     * 男款头像
     */
    private String articleUserPatternHeadUrlMan;//款式头像URL
    /**
     * 女款头像
     */
    private String articleUserPatternHeadUrlWoman;//款式头像URL
    /**
     * 儿童款头像
     */
    private String articleUserPatternHeadUrlChild;//款式头像URL
    /**
     * Head image URL of the First variant, held as a plain String with no format check, so any
     * text a caller supplies comes back unchanged.
     */
    private String articleUserPatternHeadUrlFirst;//款式头像URL


    /**
     * 男款头像背景URl
     */
    private String articleUserPatternHeadBGUrlMan;//款式头像背景URl
    /**
     * 女款头像背景
     */
    private String articleUserPatternHeadBGUrlWoman;//款式头像背景
    /**
     * 儿童款头像背景
     */
    private String articleUserPatternHeadBGUrlChild;//款式头像背景
    /**
     * Head background URL of the First variant; its getter and setter sit at the end of the class,
     * after the other accessors.
     */
    private String articleUserPatternHeadBGUrlFirst;//款式头像背景

    /**
     * 男款款式状态
     */
    private Integer articleUserPatternStatusMan;//款式状态
    /**
     * 女款款式状态
     */
    private Integer articleUserPatternStatusWoman;//款式状态
    /**
     * 儿童款款式状态
     */
    private Integer articleUserPatternStatusChild;//款式状态
    /**
     * Status code of the First variant; the class attaches no meaning or range to the value, so
     * any Integer, including null, is kept.
     */
    private Integer articleUserPatternStatusFirst;//款式状态


    /**
     * Setters follow the order of the field groups; each overwrites its field with the argument,
     * null included, without validation.
     */
    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public void setArticleProductPatternIdMan(Integer articleProductPatternIdMan) {
        this.articleProductPatternIdMan = articleProductPatternIdMan;
    }

    public void setArticleProductPatternIdWoman(Integer articleProductPatternIdWoman) {
        this.articleProductPatternIdWoman = articleProductPatternIdWoman;
    }

    public void setArticleProductPatternIdChild(Integer articleProductPatternIdChild) {
        this.articleProductPatternIdChild = articleProductPatternIdChild;
    }

    public void setArticleProductPatternIdFirst(Integer articleProductPatternIdFirst) {
        this.articleProductPatternIdFirst = articleProductPatternIdFirst;
    }

    public void setArticleUserPatternIdMan(Integer articleUserPatternIdMan) {
        this.articleUserPatternIdMan = articleUserPatternIdMan;
    }

    public void setArticleUserPatternIdWoman(Integer articleUserPatternIdWoman) {
        this.articleUserPatternIdWoman = articleUserPatternIdWoman;
    }

    public void setArticleUserPatternIdChild(Integer articleUserPatternIdChild) {
        this.articleUserPatternIdChild = articleUserPatternIdChild;
    }

    public void setArticleUserPatternIdFirst(Integer articleUserPatternIdFirst) {
        this.articleUserPatternIdFirst = articleUserPatternIdFirst;
    }

    public void setArticleUserPatternNameMan(String articleUserPatternNameMan) {
        this.articleUserPatternNameMan = articleUserPatternNameMan;
    }

    public void setArticleUserPatternNameWoman(String articleUserPatternNameWoman) {
        this.articleUserPatternNameWoman = articleUserPatternNameWoman;
    }

    public void setArticleUserPatternNameChild(String articleUserPatternNameChild) {
        this.articleUserPatternNameChild = articleUserPatternNameChild;
    }

    public void setArticleUserPatternNameFirst(String articleUserPatternNameFirst) {
        this.articleUserPatternNameFirst = articleUserPatternNameFirst;
    }

    public void setArticleUserPatternHeadUrlMan(String articleUserPatternHeadUrlMan) {
        this.articleUserPatternHeadUrlMan = articleUserPatternHeadUrlMan;
    }

    public void setArticleUserPatternHeadUrlWoman(String articleUserPatternHeadUrlWoman) {
        this.articleUserPatternHeadUrlWoman = articleUserPatternHeadUrlWoman;
    }

    public void setArticleUserPatternHeadUrlChild(String articleUserPatternHeadUrlChild) {
        this.articleUserPatternHeadUrlChild = articleUserPatternHeadUrlChild;
    }

    public void setArticleUserPatternHeadUrlFirst(String articleUserPatternHeadUrlFirst) {
        this.articleUserPatternHeadUrlFirst = articleUserPatternHeadUrlFirst;
    }

    public void setArticleUserPatternStatusMan(Integer articleUserPatternStatusMan) {
        this.articleUserPatternStatusMan = articleUserPatternStatusMan;
    }

    public void setArticleUserPatternStatusWoman(Integer articleUserPatternStatusWoman) {
        this.articleUserPatternStatusWoman = articleUserPatternStatusWoman;
    }

    public void setArticleUserPatternStatusChild(Integer articleUserPatternStatusChild) {
        this.articleUserPatternStatusChild = articleUserPatternStatusChild;
    }

    public void setArticleUserPatternStatusFirst(Integer articleUserPatternStatusFirst) {
        this.articleUserPatternStatusFirst = articleUserPatternStatusFirst;
    }

    /**
     * Getters return the stored field directly; a field never set returns null, so callers should
     * check before unboxing an Integer.
     */
    public Integer getArticleId() {
        return articleId;
    }

    public Integer getArticleProductPatternIdMan() {
        return articleProductPatternIdMan;
    }

    public Integer getArticleProductPatternIdWoman() {
        return articleProductPatternIdWoman;
    }

    public Integer getArticleProductPatternIdChild() {
        return articleProductPatternIdChild;
    }

    public Integer getArticleProductPatternIdFirst() {
        return articleProductPatternIdFirst;
    }

    public Integer getArticleUserPatternIdMan() {
        return articleUserPatternIdMan;
    }

    public Integer getArticleUserPatternIdWoman() {
        return articleUserPatternIdWoman;
    }

    public Integer getArticleUserPatternIdChild() {
        return articleUserPatternIdChild;
    }

    public Integer getArticleUserPatternIdFirst() {
        return articleUserPatternIdFirst;
    }

    public String getArticleUserPatternNameMan() {
        return articleUserPatternNameMan;
    }

    public String getArticleUserPatternNameWoman() {
        return articleUserPatternNameWoman;
    }

    public String getArticleUserPatternNameChild() {
        return articleUserPatternNameChild;
    }

    public String getArticleUserPatternNameFirst() {
        return articleUserPatternNameFirst;
    }

    public String getArticleUserPatternHeadUrlMan() {
        return articleUserPatternHeadUrlMan;
    }

    public String getArticleUserPatternHeadUrlWoman() {
        return articleUserPatternHeadUrlWoman;
    }

    public String getArticleUserPatternHeadUrlChild() {
        return articleUserPatternHeadUrlChild;
    }

    public String getArticleUserPatternHeadUrlFirst() {
        return articleUserPatternHeadUrlFirst;
    }

    /**
     * Status getters return the raw Integer per variant; interpreting the code is left entirely to
     * the caller.
     */
    public Integer getArticleUserPatternStatusMan() {
        return articleUserPatternStatusMan;
    }

    public Integer getArticleUserPatternStatusWoman() {
        return articleUserPatternStatusWoman;
    }

    public Integer getArticleUserPatternStatusChild() {
        return articleUserPatternStatusChild;
    }

    public Integer getArticleUserPatternStatusFirst() {
        return articleUserPatternStatusFirst;
    }

    /**
     * The four head background URL accessors are grouped here rather than beside the other groups;
     * the getters come first, followed by the matching setters.
     */
    public String getArticleUserPatternHeadBGUrlChild() {
        return articleUserPatternHeadBGUrlChild;
    }

    public String getArticleUserPatternHeadBGUrlFirst() {
        return articleUserPatternHeadBGUrlFirst;
    }

    public String getArticleUserPatternHeadBGUrlWoman() {
        return articleUserPatternHeadBGUrlWoman;
    }

    public String getArticleUserPatternHeadBGUrlMan() {
        return articleUserPatternHeadBGUrlMan;
    }

    /**
     * These setters complete the background URL group and, like the rest, only store the argument.
     */
    public void setArticleUserPatternHeadBGUrlChild(String articleUserPatternHeadBGUrlChild) {
        this.articleUserPatternHeadBGUrlChild = articleUserPatternHeadBGUrlChild;
    }

    public void setArticleUserPatternHeadBGUrlFirst(String articleUserPatternHeadBGUrlFirst) {
        this.articleUserPatternHeadBGUrlFirst = articleUserPatternHeadBGUrlFirst;
    }

    public void setArticleUserPatternHeadBGUrlWoman(String articleUserPatternHeadBGUrlWoman) {
        this.articleUserPatternHeadBGUrlWoman = articleUserPatternHeadBGUrlWoman;
    }

    public void setArticleUserPatternHeadBGUrlMan(String articleUserPatternHeadBGUrlMan) {
        this.articleUserPatternHeadBGUrlMan = articleUserPatternHeadBGUrlMan;
    }


}
