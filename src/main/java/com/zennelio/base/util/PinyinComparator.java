/*
 * Orders Mp3Info items by the pinyin of each getPy value, compared as plain Java strings, so case
 * affects order.
 */
package com.zennelio.base.util;

import android.util.Log;

import com.zennelio.motionanimation.bean.Mp3Info;

import java.util.Comparator;

public class PinyinComparator implements Comparator{

	@Override
	public int compare(Object o1, Object o2) {
		
		Log.i("compare",((Mp3Info)o1).getPy());
		
		String str1=PinyinUtils.getPinYin(((Mp3Info)o1).getPy());
		
		String str2=PinyinUtils.getPinYin(((Mp3Info)o2).getPy());
		
		 return str1.compareTo(str2);  
	}

}
