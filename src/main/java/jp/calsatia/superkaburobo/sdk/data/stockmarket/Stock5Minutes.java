/*
 * Subclass of StockDataImpl that adds only its own serialization version id.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

public class Stock5Minutes extends StockDataImpl {

	private static final long serialVersionUID = 2461215843640593155L;
}
