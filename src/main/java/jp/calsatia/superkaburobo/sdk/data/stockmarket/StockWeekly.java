package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
* 週次の株式情報
*
*
*/
public class StockWeekly extends StockDataImpl {

	/** serialVersionUID */
  private static final long serialVersionUID = -8300179422368622481L;


}
