/*
 * Wraps a list of entries that all share one content type.
 */
package com.valvinia.bean;

import java.util.List;

/**
 * 字典管理
 */

public class DictionaryInfoList<T> {
    public List<DictionaryInfo<T>> dictionaryList;
}
