/*
 * Orders FansUserInfo by their letter: "@" sorts before every other letter, "#" after every other
 * letter, and the rest compare as plain strings.
 */
package com.valvinia.activity.main.chat.pinyin;

import com.valvinia.bean.FansUserInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FansUserInfo> {

    @Override
    public int compare(FansUserInfo o1, FansUserInfo o2) {
        // The equality check comes first, so two "@" or two "#" entries compare as 0 and never
        // reach the -1 or 1 branches.
        if(o1.getLetter().equals(o2.getLetter())){
            return 0;
        }else if(o1.getLetter().equals("@") || o2.getLetter().equals("#")){
            return -1;
        }else if(o1.getLetter().equals("#") || o2.getLetter().equals("@")){
            return 1;
        }else{
            return o1.getLetter().compareTo(o2.getLetter());
        }
    }

}
