/*
 * Read-only snapshot of an account's tradable money, stock value and total asset value as of an
 * update time.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.Calendar;

public interface AssetHistory {
	// プロパティ（直接更新禁止）
	public Calendar getUpdateDate();

	public Long getTradableMoney();

	public Long getTotalStockValue();

	public Long getTotalAssetValue();
}
