/*
 * Thrown when forbidden classes or methods are found; it carries their names as a list, set after
 * construction and null until setClasses is called.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.util.List;

/**
 * ROBOプログラムに使用が禁止されたクラスやメソッドが見つかったときにスローされる例外です。
 */
public class UnauthorizedClassException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * 見つかった禁止クラス・メソッドの一覧。
	 */
	private List<String> classes = null;

	/**
	 * 見つかった禁止クラス・メソッドの一覧を取得。
	 * @return 禁止クラス・メソッドの一覧
	 */
	public List<String> getClasses() {
		return classes;
	}

	/**
	 * 見つかった禁止クラス・メソッドの一覧をセット。
	 * @param classes 禁止クラス・メソッドの一覧
	 */
	public void setClasses(List<String> classes) {
		this.classes = classes;
	}

}
