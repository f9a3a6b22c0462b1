package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.Serializable;

/**
 * SimpleCategory 簡素化された業種です。
 */
public interface SimpleCategory extends Serializable {

	/**
	 * 業種コードを返します。
	 *
	 * @return 業種コード
	 */
	public Integer getCategoryCode();

	/**
	 * 業種名を返します。
	 *
	 * @return 業種名
	 */
	public String getCategoryName();

	/**
	 * Declared so implementations state the equality rule for categories.
	 */
	public boolean equals(Object obj);

}
