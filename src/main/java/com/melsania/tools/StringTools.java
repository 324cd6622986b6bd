package com.melsania.tools;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringTools {
	/**
	 * Percentage of src items found anywhere in tar, over the larger size. [a,b] vs [a,b,c] gives
	 * 2/3*100 ≈ 66.7. Duplicates in src each count, and two empty lists give NaN.
	 */
	public static Double compare(ArrayList<String> src, ArrayList<String> tar) {
		int srcsize = src.size();
		int tarsize = tar.size();
		int maxSize;
		if (srcsize > tarsize) {
			maxSize = srcsize;
		} else {
			maxSize = tarsize;
		}
		Double count = 0.0;
		for (int i = 0; i < src.size(); i++) {
			for (int j = 0; j < tar.size(); j++) {
				if (src.get(i).equals(tar.get(j))) {
					count++;
					break;
				}
			}
		}
		Double bili = (count / maxSize) * 100;
		return bili;
	}

	/**
	 * Same measure on characters: "ab" vs "abc" gives 66.7. Not symmetric, and two empty strings
	 * give NaN.
	 */
	public static Double compareName(String src, String tar) {
		int srcsize = src.length();
		int tarsize = tar.length();
		int maxSize;
		if (srcsize > tarsize) {
			maxSize = srcsize;
		} else {
			maxSize = tarsize;
		}
		Double count = 0.0;
		for (int i = 0; i < src.length(); i++) {
			for (int j = 0; j < tar.length(); j++) {
				if (src.charAt(i) == tar.charAt(j)) {
					count++;
					break;
				}
			}
		}
		Double bili = (count / maxSize) * 100;
		return bili;
	}

	/**
	 * One entry per input character. Characters with no pinyin are kept as is, and only the first
	 * reading of a character is used.
	 */
	public static ArrayList<String> pingyinhua(String text) {
		ArrayList<String> result = new ArrayList<>();
		for (int i = 0; i < text.length(); i++) {
			char item = text.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(item);
			if (pinyin != null) {
				// drop the trailing tone digit
				String temp = pinyin[0].substring(0, pinyin[0].length() - 1);
				result.add(temp);
			} else {
				result.add(String.valueOf(item));
			}
		}
		return result;

	}

	// mode 0: plain text, 1: inside brackets, 10: reading a number, 11: skipping a unit after a number
	public static ArrayList<String> GetNewName(String text) {
		String k_NoteS = "([{（【｛「〖『";
		String k_NoteE = ")]}）】｝」〗』";
		String k_NoteHold = "大中小冷热冰温半";
		String k_Number = "1234567890零一二三四五六七八九十";
		String k_NumAll = "1234567890零一二三四五六七八九十.";
		String k_invalid = " 　!\"#$%&'*+,-./:;=?@\\^_`~￥♀♂";
		String k_Unit = "个串粒对块只寸元L升支盒杯斤克g分份";
		String s_ret = "";
		int m_ret = 0;

		int mode = 0;
		String u_Str = "";
		for (int i = 0; i < text.length(); i++) {
			String ks = String.valueOf(text.charAt(i));
			switch (mode) {
			case 0:
				if (k_NoteS.contains(ks)) {
					mode = 1;
					break;
				}
				if (k_Number.contains(ks)) {
					mode = 10;
					m_ret = 0;
					// Stepping back makes the same character be read again in the new mode.
					i--;
					break;
				}
				if (!k_invalid.contains(ks)) {
					s_ret += ks;
				}
				break;
			case 1:
				if (k_NoteE.contains(ks)) {
					mode = 0;
					break;
				}
				if (k_NoteHold.contains(ks)) {
					s_ret += ks;
					break;
				}
				// m_ret records the mode to resume once the number and its unit are consumed.
				if (k_Number.contains(ks)) {
					mode = 10;
					m_ret = 1;
					i--;
					break;
				}
				break;
			case 10:
				// "." continues a number but cannot start one, so "1.5" stays whole. "十" becomes
				// "10", so "十二" yields "102".
				if (k_NumAll.contains(ks)) {

					switch (ks) {
					case "零":
						s_ret += "0";
						break;
					case "一":
						s_ret += "1";
						break;
					case "二":
						s_ret += "2";
						break;
					case "三":
						s_ret += "3";
						break;
					case "四":
						s_ret += "4";
						break;
					case "五":
						s_ret += "5";
						break;
					case "六":
						s_ret += "6";
						break;
					case "七":
						s_ret += "7";
						break;
					case "八":
						s_ret += "8";
						break;
					case "九":
						s_ret += "9";
						break;
					case "十":
						s_ret += "10";
						break;
					default:
						s_ret += ks;
						break;
					}

					break;
				}
				mode = 11;
				i--;
				break;
			case 11:
				// Single unit characters right after a number are skipped, and mode stays 11 for a
				// run of them.
				if (u_Str == "") {
					if (!k_Unit.contains(ks)) {
						// The last character has no second one to pair with: it is read again in
						// the resumed mode, so "可乐2瓶" keeps "可乐2瓶".
						if (i == text.length() - 1) {
							mode = m_ret;
							i--;
							break;
						}
						u_Str += ks;
						break;
					}
				} else {
					u_Str += ks;
					// Two-character units are dropped. Any other pair steps back two so its first
					// character is read again in the resumed mode: "3只鸡腿" keeps "3鸡腿", "3千克" keeps
					// "3".
					switch (u_Str) {
					case "千克":
					case "kg":
					case "ml":
					case "毫升":
					case "英寸":
					case "公斤":
						break;
					default:
						i -= 2;
						break;

					}
					u_Str = "";
					mode = m_ret;
					break;
				}

				break;
			}
		}

		ArrayList<String> back = pingyinhua(s_ret);
		return back;
	}

	/**
	 * Removes each 【】, {} or [] segment up to the next occurrence of its closing character in
	 * text; every opening bracket needs one after it. Round brackets lose only the bracket
	 * characters, so "【新】鸡排(大)" becomes "鸡排大".
	 */
	public static String GetShopNewName(String text) {
		String result = text;
		String sString = "【{[";
		String eString = "】}]";
		for (int i = 0; i < text.length(); i++) {
			char x = text.charAt(i);
			for (int j = 0; j < sString.length(); j++) {
				char y = sString.charAt(j);
				if (x == y) {
					result = result.replace(text.substring(i, text.indexOf(eString.charAt(j), i) + 1), "");
					i = text.indexOf(eString.charAt(j), i);
				}
			}
		}
		result = result.replace("(", "").replace(")", "");
		result = result.replace("（", "").replace("）", "");
		return result;
	}

}
