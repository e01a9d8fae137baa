/*
 * A name plus its sort letters. The adapter reads the first char of sortLetters as the group key,
 * so it must be non-empty.
 */
package com.cyneren.android.weidian.info.index;

/**
 * 物流公司（或银行）名称，带拼音首字母
 */
public class DevileryInfo {

	public String name;
	private String sortLetters;// 拼音首字母

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
