/*
 * Orders DevileryInfo entries by their sort letter. Equal letters tie, "☆" goes before everything,
 * "#" goes after everything, and other letters compare as plain strings, so "A" precedes "B".
 */
package com.cyneren.android.weidian.widget;

import com.cyneren.android.weidian.info.index.DevileryInfo;

import java.util.Comparator;

/**
 * @说明 排序
 */
public class PinyinComparator implements Comparator<DevileryInfo> {

	public int compare(DevileryInfo o1, DevileryInfo o2) {
		if(o1.getSortLetters().equals(o2.getSortLetters())){
			return 0;
		}else if(o1.getSortLetters().equals("☆") || o2.getSortLetters().equals("#")){
			return -1;
		}else if(o1.getSortLetters().equals("#") || o2.getSortLetters().equals("☆")){     
			return 1;
		}else{
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}

}
