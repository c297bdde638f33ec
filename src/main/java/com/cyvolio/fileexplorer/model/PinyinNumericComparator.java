/*
 * Sorts strings in natural order using two cursors. At each step, whitespace and '0' characters
 * are skipped, and the zeros are counted. Digit runs on both sides are compared as numbers, and
 * equal characters are stepped over. The first unequal pair decides the order, by pinyin initial
 * or by the default-locale Collator. A difference in skipped zeros is kept only as a tie-breaker,
 * for strings that otherwise match.
 */
package com.cyvolio.fileexplorer.model;

import java.text.Collator;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 自然排序：连续数字按数值比较，前导零个数在其余部分相同时用于区分先后，
 * 其余不同字符按拼音首字母或当前语言的排序规则比较。
 */

public class PinyinNumericComparator implements java.util.Comparator {
	@Override
	public int compare(Object a, Object b) {
		// Arguments that are not Strings fail here with a ClassCastException.
		return compareNatural((String) a, (String) b);
	}

	public int compareNatural(String a, String b) {

		StringCursor ac = new StringCursor(a);
		StringCursor bc = new StringCursor(b);

		int result = 0;
		int ar = 0;
		int br = 0;

		while (true) {
			ar = countLeadingZeros(ac);
			br = countLeadingZeros(bc);
			// Only the first difference in zero count is recorded, e.g. "a01" vs "a1" sets 1 here,
			// and with nothing else differing 1 is returned.
			if (ar != br && result == 0) {
				result = ar - br;
			}

			if (ac.currentChar() == 0 && bc.currentChar() == 0) {
				break;
			}
			if (Character.isDigit(ac.currentChar())
					&& Character.isDigit(bc.currentChar())) {

				int digitResult = compareDigitRuns(ac, bc);
				if (digitResult != 0) {
					return digitResult;
				}
			}
			if (ac.currentChar() == bc.currentChar()) {
				ac.position++;
				bc.position++;
			} else {
				// Any other mismatch, including one string ending (its cursor yields 0), settles
				// the result at this pair.
				result = comparePinyin(ac.currentChar(), bc.currentChar());
				break;
			}
		}

		return result;
	}

	/**
	 * A longer digit run is larger, and runs of equal length are decided by their first differing
	 * digit. For "a10" vs "a9": '1'<'9' sets -1, then a has '0' while b has ended, so 1 is
	 * returned.
	 */
	private int compareDigitRuns(StringCursor ac, StringCursor bc) {
		int result = 0;
		while (true) {
			char aChar = ac.currentChar();
			char bChar = bc.currentChar();
			if (!(Character.isDigit(aChar) || Character.isDigit(bChar))) {
				break;
			} else if (!Character.isDigit(aChar)) {
				result = -1;
				break;
			} else if (!Character.isDigit(bChar)) {
				result = 1;
				break;
			} else if (aChar < bChar) {
				if (result == 0) {
					result = -1;
				}
			} else if (aChar > bChar) {
				if (result == 0) {
					result = 1;
				}
			} else if (aChar == 0 && bChar == 0) {
				break;
			}
			ac.position++;
			bc.position++;
		}
		return result;
	}

	private int comparePinyin(char charA, char charB) {
		int result = 0;

		String pinyinNamesA[] = PinyinHelper
				.toHanyuPinyinStringArray(charA);
		String pinyinNamesB[] = PinyinHelper
				.toHanyuPinyinStringArray(charB);

		// pinyin4j yields no reading for characters that are not Chinese, so any pair with such a
		// character goes to the Collator branch.
		if (pinyinNamesA != null && pinyinNamesA.length > 0
				&& pinyinNamesB != null && pinyinNamesB.length > 0) {
			String tempA = String.valueOf(pinyinNamesA[0].charAt(0));
			String tempB = String.valueOf(pinyinNamesB[0].charAt(0));

			if (tempA.equals(tempB)) {
				// With the same initial letter, UTF-16 order keeps distinct characters apart.
				result = charA - charB;
			} else {
				Collator collator = Collator.getInstance(Locale.getDefault());
				result = collator.compare(tempA, tempB);
			}
		} else {
			result = Collator.getInstance(Locale.getDefault()).compare(
					String.valueOf(charA), String.valueOf(charB));
		}
		return result;
	}

	private static int countLeadingZeros(StringCursor a) {
		int n = 0;
		char ch = a.currentChar();
		while (Character.isSpaceChar(ch) || ch == '0') {
			if (ch == '0')
				n++;
			a.position++;
			ch = a.currentChar();
		}
		return n;
	}

	class StringCursor {
		private String text;
		int position;

		StringCursor(String t) {
			text = t;
		}

		char currentChar() {
			// Past the end it yields char 0 as an end marker, which neither isDigit nor
			// isSpaceChar accepts.
			return position < text.length() ? text.charAt(position) : 0;
		}
	}
}
