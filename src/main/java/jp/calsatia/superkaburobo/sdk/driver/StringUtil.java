/*
 * Text helpers for console output that measure strings in display columns, counting each char
 * above U+007F as two. getStringLength is the base measure: addSpace, addSpaceList and
 * getTableView pad to widths it computes, so full-width text lines up with ASCII text.
 * getTableView builds a bordered grid from rows of cells, and mergeSeparatorLine can then join
 * border lines that end up next to each other. The other methods are separate list, regex and
 * array helpers.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 私用ユーティリティ
 *
 */
public class StringUtil {
	/**
	 * ハイフン
	 *
	 * @param num 個数
	 * @return ハイフン
	 */
	public static String getHyphen(int num) {
		// A zero or negative count skips the loop and returns an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < num; i++) {
			sb.append("-");
		}

		return sb.toString();
	}

	/**
	 * スペースを付加する
	 *
	 * @param string 文字列
	 * @param number 個数
	 * @param head trueの場合は文字列の頭にスペースを付加する／falseの場合は末尾にスペースを付加する
	 * @return スペースが付加された文字列
	 */
	private static String addSpace(String string, int number, boolean head) {
		// Pads up to a display width, not a char count, and never shortens: a string already at or
		// past the width comes back unchanged. Example: "ab" with number 5 and head true gives "
		// ab".
		final int length = getStringLength(string);

		if (length < number) {
			int max = number - length;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < max; i++) {
				sb.append(" ");
			}

			if (head) {
				string = sb.toString() + string;
			}
			else {
				string = string + sb.toString();
			}
		}

		return string;
	}

	/**
	 * 文字列の末尾にスペースを付加する
	 *
	 * @param string 文字列
	 * @param number 個数
	 * @return スペースが付加された文字列
	 */
	public static String addSpaceTail(String string, int number) {
		return addSpace(string, number, false);
	}

	/**
	 * 文字列の頭にスペースを付加する
	 *
	 * @param string 文字列
	 * @param number 個数
	 * @return スペースが付加された文字列
	 */
	public static String addSpaceHead(String string, int number) {
		return addSpace(string, number, true);
	}

	/**
	 * 文字列の文字数を取得する
	 * <pre>
	 * <code>
	 * <b>【処理概要】</b>
	 *  半角と全角を意識して文字数を取得する
	 * </code>
	 * </pre>
	 *
	 * @param string
	 *            対象文字列
	 *
	 * @return 文字数
	 */
	public static int getStringLength(String string) {
		if (string == null) {
			return 0;
		}

		char[] array = string.toCharArray();
		int length = 0;
		for (int i = 0; i < array.length; i++) {
			final char c = array[i];
			// Each char is one UTF-16 unit, so a character outside the BMP is two units above
			// U+007F and counts as 4. Example: "aあ" measures 3.
			if (c > '\u007F') {
				length += 2;
			} else {
				length++;
			}
		}
		return length;
	}

	/**
	 * 文字列の中に一つでも全角が存在するかを調べる
	 * <pre>
	 * <code>
	 * <b>【処理概要】</b>
	 *  文字列の中に一つでも全角が存在するかを調べる
	 * </code>
	 * </pre>
	 *
	 * @param string
	 *            対象文字列
	 *
	 * @return 全角が存在する場合はtrue
	 */
	public static boolean isDoubleByteString(String string) {

		// Only chars above U+007F add a second column, so the measured width exceeds the char
		// count exactly when at least one such char is present.
		return getStringLength(string) > string.length() ? true : false;
	}

	/**
	 * リストの全ての文字列に同じ個数のスペースを付加する
	 *
	 * @param dataList
	 *            リスト
	 * @param head
	 *            trueの場合は文字列の頭にスペースを付加する／falseの場合は末尾にスペースを付加する
	 *
	 * @return スペースが付加された文字列一覧
	 */
	private static ArrayList<String> addSpaceList(ArrayList<String> dataList,
			boolean head) {
		// The widest entry sets the target width, so each padded result has the same display
		// width. The input list is left as it is and a new list is returned.
		int maxByte = 0;
		for (String data : dataList) {
			maxByte = Math.max(maxByte, getStringLength(data));
		}

		ArrayList<String> resultList = new ArrayList<>();
		for (String data : dataList) {
			resultList.add(addSpace(data, maxByte, head));
		}

		return resultList;
	}

	/**
	 * リストの全ての文字列に同じ個数のスペースを末尾に付加する
	 *
	 * @param dataList
	 *            リスト
	 *
	 * @return スペースが付加された文字列一覧
	 */
	public static ArrayList<String> addSpaceTailForList(
			ArrayList<String> dataList) {
		return addSpaceList(dataList, false);
	}

	/**
	 * リストの全ての文字列に同じ個数のスペースを頭に付加する
	 *
	 * @param dataList
	 *            リスト
	 *
	 * @return スペースが付加された文字列一覧
	 */
	public static ArrayList<String> addSpaceHeadForList(
			ArrayList<String> dataList) {
		return addSpaceList(dataList, true);
	}

	/**
	 * リストの全ての文字列に同じ個数のスペースを付加して、テーブル形式で表現する
	 *
	 * @param dataList
	 *            リスト
	 * @return テーブル形式の文字列一覧
	 */
	public static ArrayList<String> getTableView(ArrayList<ArrayList<String>> dataList) {
		ArrayList<String> tableViewList = new ArrayList<>();
		String column = null;
		int columnCount = 0;

		// The first row is the header, so at least one data row must follow it.
		if (dataList.size() < 2) {
			throw new RuntimeException("データが足りません");
		}

		for (ArrayList<String> data : dataList) {
			columnCount = Math.max(columnCount, data.size());
		}

		// Short rows are padded with empty cells in place, so the caller's row lists grow to the
		// column count.
		for (ArrayList<String> data : dataList) {
			if (columnCount != data.size()) {
				for (int i = data.size(); i < columnCount; i++) {
					data.add("");
				}
			}
		}

		// The header row is removed from the caller's list here, and the cells are later replaced
		// by padded copies, so the input is changed by this call.
		ArrayList<String> columnList = dataList.remove(0);

		//各列での最大文字数を調べる。
		ArrayList<Integer> maxByte = new ArrayList<>();
		for (int i = 0; i < columnCount; i++) {
			column = columnList.get(i);
			final int length = getStringLength(column);
			maxByte.add(length);
		}

		for (int s = 0; s < dataList.size(); s++) {
			final ArrayList<String> data = dataList.get(s);
			for (int i = 0; i < columnCount; i++) {
				column = data.get(i);
				final int length = getStringLength(column);
				maxByte.set(i, Math.max(maxByte.get(i), length));
			}
		}

		// カラムリストの文字列整形
		for (int i = 0; i < columnCount; i++) {
			final String string = columnList.get(i);
			final Integer integer = maxByte.get(i);
			// Cells holding any full-width char are left-aligned and the rest right-aligned.
			// Example: header ["名前","値"] and row ["ab","12345"] give widths 4 and 5, so the cells
			// become "名前", "値   ", "  ab" and "12345".
			if (isDoubleByteString(string)) {
				columnList.set(i, addSpaceTail(string, integer));
			} else {
				columnList.set(i, addSpaceHead(string, integer));
			}
		}

		// データリストの文字列整形
		for (ArrayList<String> list : dataList) {
			for (int i = 0; i < columnCount; i++) {
				final String string = list.get(i);
				final Integer integer = maxByte.get(i);
				if (isDoubleByteString(string)) {
					list.set(i, addSpaceTail(string, integer));
				} else {
					list.set(i, addSpaceHead(string, integer));
				}
			}
		}

		// 罫線を挿入する
		StringBuilder sb = new StringBuilder();
		// The border has one "+" per column edge and hyphens to each column's width, so with
		// widths 4 and 5 it reads "+----+-----+". The same line is built above the header, below
		// it and after the last row.
		sb.append("+");
		for (int i = 0; i < columnCount; i++) {
			sb.append(getHyphen(maxByte.get(i)));
			sb.append("+");
		}
		tableViewList.add(sb.toString());

		sb = new StringBuilder();
		sb.append("|");
		for (int i = 0; i < columnCount; i++) {
			sb.append(columnList.get(i));
			sb.append("|");
		}
		tableViewList.add(sb.toString());

		sb = new StringBuilder();
		sb.append("+");
		for (int i = 0; i < columnCount; i++) {
			sb.append(getHyphen(maxByte.get(i)));
			sb.append("+");
		}
		tableViewList.add(sb.toString());

		for (ArrayList<String> list : dataList) {
			sb = new StringBuilder();
			sb.append("|");
			for (int i = 0; i < columnCount; i++) {
				sb.append(list.get(i));
				sb.append("|");
			}
			tableViewList.add(sb.toString());
		}
		sb = new StringBuilder();
		sb.append("+");
		for (int i = 0; i < columnCount; i++) {
			sb.append(getHyphen(maxByte.get(i)));
			sb.append("+");
		}
		tableViewList.add(sb.toString());

		return tableViewList;
	}

	/**
	 * 文字列配列からArrayList<String>型に変換する
	 *
	 * @param strings 文字列配列
	 * @return 変換後のリスト（nullの要素は"(null)"になる）
	 */
	public static ArrayList<String> array2ArrayList(
			String... strings) {
		// A null element becomes the text "(null)", so later width measuring and padding never see
		// null.
		ArrayList<String> list = new ArrayList<String>(strings.length);
		for (String str : strings) {
			list.add(str == null ? "(null)" : str);
		}
		return list;
	}

	/**
	 * 配列の中の繋げられる罫線だけを繋げて罫線を復元する
	 *
	 * @param srcArray 対象の行一覧
	 * @return 罫線を繋げた行一覧
	 */
	public static ArrayList<String> mergeSeparatorLine(
			ArrayList<String> srcArray) {
		// A null list or one with fewer than two lines is returned as the same object, not copied.
		if (null == srcArray || srcArray.size() < 2) {
			return srcArray;
		}
		ArrayList<String> dstArray
				= new ArrayList<String>(srcArray.size());
		char[] chu; // 上段の線
		char[] chc; // 中段の線
		int ul; // 上段の線の長さ
		int cl; // 中段の線の長さ
		StringBuilder newLine;
		String uLine = srcArray.get(0);
		String cLine;
		// Set after two lines are merged, so the next pass makes the following line the new upper
		// line and adds nothing. This stops a merged line from being written out twice.
		Boolean isAdded = false;
		for (int i = 1; i < srcArray.size(); i++) {
			cLine = srcArray.get(i);
			if (isAdded) {
				isAdded = false;
				uLine = cLine;
				continue;
			}
			// Null lines and lines shorter than three chars are copied as they are and never
			// merged.
			if (null == cLine || cLine.length() < 3
					|| null == uLine || uLine.length() < 3) {
				dstArray.add(uLine);
				uLine = cLine;
				continue;
			}
			// どちらも罫線
			if (uLine.matches("^[+-]+$") && cLine.matches("^[+-]+$")) {
				ul = uLine.length();
				cl = cLine.length();
				chu = uLine.toCharArray();
				chc = cLine.toCharArray();
				int mn = Math.min(ul, cl);
				newLine = new StringBuilder(Math.max(ul, cl));
				for (int j = 0; j < mn; j++) {
					if (chu[j] == '+' || chc[j] == '+') {
						newLine.append('+');//繋げられる
					} else {
						newLine.append('-');
					}
				}
				if (ul < cl) {
					newLine.append(cLine.substring(mn));
				} else if (ul > cl) {
					newLine.append(uLine.substring(mn));
				}
				dstArray.add(newLine.toString());
				isAdded = true;
				continue;
			}

			dstArray.add(uLine);
			uLine = cLine;

		} // end of for

		// 最後の2行を繋げた場合は追加済み
		if (!isAdded) {
			dstArray.add(uLine);
		}
		return dstArray;
	}

	/**
	 * PIPEをコロンに変換する
	 *
	 * @param pipes PIPE区切りのデータ
	 * @return コロン区切りのデータ
	 */
	public static ArrayList<String> formatC(ArrayList<String> pipes) {
		ArrayList<String> dst = new ArrayList<String>(pipes.size());
		for (String l : pipes) {
			if (pipes.indexOf('|') < 0) {
				dst.add(convertPipeToColon(l));
			} else {
				dst.add(l);
			}
		}
		return dst;
	}

	/**
	 * PIPEをコロンに変換する
	 *
	 * @param line PIPE区切りデータの文字列
	 * @return コロン区切りデータの文字列
	 */
	protected static String convertPipeToColon(String line) {
		// Pipes are handled in turns: the first stays, the second becomes ":", the third stays,
		// and so on. Example: "|a|b|" becomes "|a:b|".
		char[] ret = line.toCharArray();
		boolean isConverted = true;
		for (int i = 0; i < ret.length; i++) {
			final char c = ret[i];
			if (c != '|') {
				continue;
			}
			if (!isConverted) {
				ret[i] = ':';
			}
			isConverted = !isConverted;
		}
		return String.valueOf(ret);
	}

	/**
	 * ArrayList<String> を1つの文字列にまとめる。
	 *
	 * @param Strings まとめる文字列一覧
	 * @return １つにまとめた文字列
	 */
	public static String mergeArrayList2String(ArrayList<String> Strings) {
		// Every line, the last one included, is followed by '\n', and an empty list gives an empty
		// string.
		StringBuilder builder = new StringBuilder();
		for(String astring : Strings) {
			builder.append(astring);
			builder.append('\n');
		}

		return builder.toString();
	}

	/**
	 * 文字列からパターンにマッチする文字列一覧の取得
	 *
	 * @param input 検索対象の文字列
	 * @param regex 正規表現
	 * @return パターンにマッチした文字列一覧（見つからない場合はnullではなくサイズ0のリスト）
	 */
	public static ArrayList<String> getStringPattern(String input, String regex) {
		// The regex is wrapped in a group, so group 1 is the whole match. Matching ignores case,
		// and each non-overlapping match is collected in order.
		Pattern p = Pattern.compile("(" + regex + ")", Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(input);
		ArrayList<String> regexList=new ArrayList<String>();
		while(matcher.find()){
			regexList.add(matcher.group(1));
		}
		return regexList;
	}

	/**
	 * 文字列から一番初めのパターンにマッチする文字列の取得
	 *
	 * @param input 検索対象の文字列
	 * @param regex 正規表現
	 * @return パターンにマッチした文字列（見つからない場合はnull）
	 */
	public static String getStringPatternFirst(String input, String regex) {
		// Same case-insensitive wrapped pattern as getStringPattern, but only the first match is
		// returned.
		Pattern p = Pattern.compile("(" + regex + ")", Pattern.CASE_INSENSITIVE);
		Matcher matcher = p.matcher(input);

		if(matcher.find()){
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * 指定された引数の文字列配列から空文字、null以外を取り出して、再度配列を返す
	 *
	 * @param args null、空文字が含まれている可能性のある文字列配列
	 * @return 取り出された後の文字列配列（args==nullの場合はnull、要素数=0 の場合は長さ0のString配列）
	 */
	public static String[] getNotEmptyStringArray(String[] args) {
		if (args == null) {
			return null;
		}
		// Kept elements are joined with the marker "#SPACE" and split again on it. A trailing
		// marker left by a skipped last element gives a trailing empty string, which split drops.
		// Example: {"a", null, "b", ""} becomes {"a", "b"}. An element that itself contains the
		// marker is split at that point.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++ ) {
			String string = args[i];
			if (string == null) {
				continue;
			}
			if (string.equals("")) {
				continue;
			}
			if (i != args.length -1) {
				sb.append(string + "#SPACE");
			} else {
				sb.append(string);
			}
		}
		String string = sb.toString();
		// When no element is kept, the result is an empty array rather than null.
		if (string.equals("")) {
			return new String[0];
		} else {
			return string.split("#SPACE");
		}
	}

}
