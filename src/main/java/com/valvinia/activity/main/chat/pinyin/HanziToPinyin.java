package com.valvinia.activity.main.chat.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character becomes a PINYIN token (upper-case reading
 * without tone, through pinyin4j); runs of Latin letters and digits become one LATIN token; any
 * other character an UNKNOWN token.
 */
public class HanziToPinyin {
  private static final HanziToPinyin sInstance = new HanziToPinyin();
  private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

  public static class Token {
    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    /** LATIN, PINYIN or UNKNOWN. */
    public int type;
    /** The original text. */
    public String source;
    /** The pinyin for a PINYIN token, else the source text. */
    public String target;

    public Token(int type, String source, String target) {
      this.type = type;
      this.source = source;
      this.target = target;
    }
  }

  private HanziToPinyin() {
    mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
  }

  public static HanziToPinyin getInstance() {
    return sInstance;
  }

  public ArrayList<Token> get(String input) {
    ArrayList<Token> tokens = new ArrayList<>();
    if (input == null) {
      return tokens;
    }
    StringBuilder latin = new StringBuilder();
    for (int i = 0; i < input.length(); i++) {
      char c = input.charAt(i);
      if (c < 128 && Character.isLetterOrDigit(c)) {
        latin.append(c);
        continue;
      }
      if (latin.length() > 0) {
        tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        latin.setLength(0);
      }
      if (Character.isWhitespace(c)) {
        continue;
      }
      String pinyin = reading(c);
      String source = String.valueOf(c);
      tokens.add(
          pinyin == null
              ? new Token(Token.UNKNOWN, source, source)
              : new Token(Token.PINYIN, source, pinyin));
    }
    if (latin.length() > 0) {
      tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
    }
    return tokens;
  }

  private synchronized String reading(char c) {
    try {
      String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
      return readings == null || readings.length == 0 ? null : readings[0];
    } catch (BadHanyuPinyinOutputFormatCombination e) {
      return null;
    }
  }
}
