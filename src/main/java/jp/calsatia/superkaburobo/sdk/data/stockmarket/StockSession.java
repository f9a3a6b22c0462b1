package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
* 日中の株式情報
*
*
*/
public class StockSession extends StockDataImpl {
	/** serialVersionUID */
  private static final long serialVersionUID = 3728928972456828734L;
 	
}
