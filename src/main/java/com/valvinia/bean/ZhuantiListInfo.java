/*
 * Holds a name, a title and an int index for one list entry, exposed both as public fields and
 * through getters and setters that touch the same state.
 */
package com.valvinia.bean;

public class ZhuantiListInfo {
	/**
	 * Public fields are reachable directly, so writes can skip the setters; both paths change the
	 * same values.
	 */
	public String zhuantiName;
	public String zhuantiTitle;
	public int zhuantiIndex;

	public String getZhuantiName() {
		return zhuantiName;
	}

	public String getZhuantiTitle() {
		return zhuantiTitle;
	}

	public int getZhuantiIndex() {
		return zhuantiIndex;
	}

	public void setZhuantiName(String zhuantiName) {
		this.zhuantiName = zhuantiName;
	}

	public void setZhuantiTitle(String zhuantiTitle) {
		this.zhuantiTitle = zhuantiTitle;
	}

	public void setZhuantiIndex(int zhuantiIndex) {
		this.zhuantiIndex = zhuantiIndex;
	}
}
