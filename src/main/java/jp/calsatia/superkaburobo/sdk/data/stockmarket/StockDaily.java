/*
 * A StockDataImpl subtype that adds no fields or behaviour, only its own serialVersionUID.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

public class StockDaily extends StockDataImpl{


	private static final long serialVersionUID = 6595751304966891856L;
}
