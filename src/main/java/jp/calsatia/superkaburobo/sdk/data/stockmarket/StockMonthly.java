package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
 * 月次の株式データ
 *
 *
 */
public class StockMonthly extends StockDataImpl{
	/** serialVersionUID */
  private static final long serialVersionUID = -1981488932952984507L;

	
}
