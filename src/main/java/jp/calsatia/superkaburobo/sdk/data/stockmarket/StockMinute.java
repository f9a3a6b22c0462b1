package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
* 分単位の株式情報
*
*
*/
public class StockMinute extends StockDataImpl {
	/** serialVersionUID */
  private static final long serialVersionUID = 8203472394060912179L;

	
}
