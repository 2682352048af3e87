/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j, using one lazily created
 * shared instance whose output format is fixed in the constructor. getSelling walks the string and
 * calls convert for each character, keeping the character itself whenever convert yields null.
 */
package com.fennotix.wonder_3manager.tools.contactools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用 pinyin4j）：getSelling("张三") 得到 "zhangsan"。
 * 汉字取第一个读音，小写不带声调，ü 写作 v；非汉字原样保留。
 */
public class CharacterParser {

	/**
	 * Created on the first getInstance call; because that method is synchronized, two threads
	 * cannot build two instances.
	 */
	private static CharacterParser instance;

	private final HanyuPinyinOutputFormat format;

	private CharacterParser() {
		// The format is set once here and afterwards only read by convert, so every call shares
		// the same output settings.
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 一个字的拼音；不是汉字时返回 null
	 */
	public String convert(char c) {
		try {
			// For a character with several readings the array holds all of them, and only the
			// first one is returned.
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (all != null && all.length > 0) {
				return all[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// format 是固定的，不会发生
		}
		// Reached when pinyin4j gives null or an empty array, that is, when the character has no
		// pinyin reading.
		return null;
	}

	/**
	 * 整个字符串的拼音，汉字转成拼音，其他字符不变
	 */
	public String getSelling(String chs) {
		// A null input yields "" instead of throwing.
		if (chs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Characters below 128 skip the lookup and are copied unchanged, so "张3" becomes
			// "zhang3".
			String py = c < 128 ? null : convert(c);
			if (py != null) {
				sb.append(py);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
