package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.nio.charset.Charset;

/**
 * エンコーディングキャラセットの対応状況を判定します。
 * 
 *
 */
public class EncodingCharsetChecker {
	/**
	 * エンコーディングキャラセットを判定します。<br>
	 * 
	 * [使い方]<br>
	 * EncodingCharsetChecker [encoding_charset]
	 * 
	 * @param args エンコーディングキャラセット
	 */
	public static void main(String[] args) {
		// Exactly one argument is required; none or several print the usage instead.
		if (args.length == 1) {
			if (check(args[0]) == true) {
				System.out.println("OK");
			} else {
				System.out.println("NOT_SUPPORTED");
			}
		} else {
			System.out.println("ERROR: command option error.");
			printUsage();
		}
	}

	/**
	 * キャラセットを確認します。<br>
	 * 
	 * @param charset エンコーディングキャラセット
	 * @return 対応している場合は true、さもなければ false
	 */
	public static boolean check(String charset) {
		// Charset.isSupported throws IllegalCharsetNameException for an illegal name rather than
		// returning false, so main does not print NOT_SUPPORTED in that case.
		return Charset.isSupported(charset);
	}

	/**
	 * コマンド使用例を標準出力します。
	 */
	public static void printUsage() {
		System.out.println("EncodingCharsetChecker [encoding_charset]");
	}
}
