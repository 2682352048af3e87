/*
 * Orders contact entries by their sort letters, ranking "@" first, A to Z next and everything else
 * last. Entries with equal letters are then ordered by the lowercased pinyin of their names.
 */
package com.fennotix.wonder_3manager.tools.contactools;

import com.fennotix.wonder_3manager.widget.SortModel;

import java.util.Comparator;

/**
 * 通讯录排序：按首字母 A-Z，"#"（非字母开头）排在最后，"@" 排在最前；
 * 首字母相同再按名字的拼音排。
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = letters(o1);
		String l2 = letters(o2);
		// The rank difference decides first: "@" (rank 0) against "B" (rank 1) gives -1.
		int r = rank(l1) - rank(l2);
		if (r != 0) {
			return r;
		}
		// At equal rank, a plain string comparison puts "A" before "B".
		int c = l1.compareTo(l2);
		if (c != 0) {
			return c;
		}
		CharacterParser parser = CharacterParser.getInstance();
		String p1 = parser.getSelling(o1.getName() == null ? "" : o1.getName()).toLowerCase();
		String p2 = parser.getSelling(o2.getName() == null ? "" : o2.getName()).toLowerCase();
		return p1.compareTo(p2);
	}

	private static String letters(SortModel m) {
		String s = m.getSortLetters();
		// Missing or empty sort letters count as "#", which ranks last; this also means charAt(0)
		// in rank always has a character to read.
		return s == null || s.length() == 0 ? "#" : s;
	}

	/** "@" 最前，字母居中，"#" 和其他最后 */
	private static int rank(String letters) {
		if (letters.startsWith("@")) {
			return 0;
		}
		char c = letters.charAt(0);
		if (c >= 'A' && c <= 'Z') {
			return 1;
		}
		return 2;
	}
}
