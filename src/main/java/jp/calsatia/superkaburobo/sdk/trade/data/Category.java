/*
 * Read-only view of a stock category, layered on SimpleCategory, giving its code, name, member
 * stocks and whether it is an ETF grouping.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.ultrafast.SimpleCategory;

public interface Category extends SimpleCategory {
	// プロパティ（直接更新禁止）
	public Integer getCategoryCode();

	public String getCategoryName();
	
	public ArrayList<Stock> getStockList();

	// メソッド
	public boolean equals(Object obj);
	
	public boolean isETF();
}
