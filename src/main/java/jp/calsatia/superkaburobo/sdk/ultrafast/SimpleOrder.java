/*
 * Pairs a stock with a share quantity as a plain read-only order value; toString prints the code,
 * or null when there is no stock.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

public class SimpleOrder {

	private SimpleStock stock = null;
	private int qty = 0;

	@Override
	public String toString() {
		return "CODE:" + (stock == null ? null : stock.getStockCode()) + " QTY:" + qty;
	}

	public SimpleOrder(SimpleStock stock, int qty) {
		this.stock = stock;
		this.qty = qty;
	}

	public SimpleStock getStock() {
		return stock;
	}
	public int getQty() {
		return qty;
	}
}
