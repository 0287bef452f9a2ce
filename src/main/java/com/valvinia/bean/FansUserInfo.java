package com.valvinia.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A follower/followed row: the user's fields and the follow relation.
 */
public class FansUserInfo implements MultiItemEntity {
    /** The user this row shows. */
    public Integer id;
    public String userName;
    public String userSign;
    public String userHeadImage;
    public int userFansNum;
    public String userAuth;
    public int userAuthStatus;
    public int userMedalType;
    public int fansFromUserId;
    public int fansToUserId;
    /** 0 none, 1 the asker follows, 2 follows the asker, 3 both. */
    public int fansStatus;
    /** Index letter of the name (A-Z or #), set on the client. */
    public String letter;

    @Override
    public int getItemType() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSign() {
        return userSign;
    }

    public String getUserHeadImage() {
        return userHeadImage;
    }

    public int getUserFansNum() {
        return userFansNum;
    }

    public int getFansFromUserId() {
        return fansFromUserId;
    }

    public int getFansToUserId() {
        return fansToUserId;
    }

    public int getFansStatus() {
        return fansStatus;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
