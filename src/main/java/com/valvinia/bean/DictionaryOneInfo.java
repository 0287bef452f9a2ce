/*
 * Wraps one dictionary entry, declared without a content type argument.
 */
package com.valvinia.bean;

/**
 * 字典管理
 */

public class DictionaryOneInfo {
    public DictionaryInfo dictionaryInfo;
}
