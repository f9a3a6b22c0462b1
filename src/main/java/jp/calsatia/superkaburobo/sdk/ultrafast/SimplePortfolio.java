package jp.calsatia.superkaburobo.sdk.ultrafast;

/**
 * カブロボデータfor UltraFastの保有株式インスタンスです。
 * 
 *
 */
public class SimplePortfolio {

	/**
	 * 銘柄
	 */
	private SimpleStock stock = null;

	/**
	 * 終値
	 */
	private double price = 0;

	/**
	 * 保有数量
	 */
	private int qty = 0;

	/**
	 * 評価額
	 */
	private long value = 0;

	/**
	 * データ文字列を返します。
	 * <p>
	 * 銘柄コード・終値・保有数量・評価額・損益率・評価損益額を、項目名付きの一行の文字列で返します。
	 * <p>
	 * 
	 * @return データ文字列
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CODE:").append(stock == null ? null : stock.getStockCode());
		sb.append(" PRICE:").append(this.price);
		sb.append(" QTY:").append(this.qty);
		sb.append(" VALUE:").append(this.value);
		sb.append(" RATE:").append(this.getProfitRate());
		sb.append(" PROFIT:").append(this.getProfit());
		return sb.toString();
	}

	/**
	 * インスタンス生成.
	 * 
	 * @param stock
	 * @param price
	 * @param qty
	 * @param value
	 */
	@Deprecated
	public SimplePortfolio(SimpleStock stock, double price, int qty, long value) {
		super();
		this.stock = stock;
		this.price = price;
		this.qty = qty;
		this.value = value;
	}

	/**
	 * 銘柄インスタンスを取得します。
	 * 
	 * @return 銘柄インスタンス
	 */
	public SimpleStock getStock() {
		return stock;
	}

	/**
	 * 保有数量を取得します。
	 * 
	 * @return 保有数量
	 */
	public int getQty() {
		return qty;
	}

	/**
	 * 評価額を取得します。
	 * 
	 * @return 評価額
	 */
	public long getValue() {
		return value;
	}

	/**
	 * 終値を取得します。
	 * 
	 * @return 終値
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * 損益率(%) を取得します。
	 * 
	 * @return 損益率(%)
	 */
	public double getProfitRate() {
		// If the price or the quantity is zero, the rate is 0 instead of a division by zero.
		if ( price*qty == 0 ){
			return 0;
		}
		// The cost is taken as an absolute value, so a negative quantity still divides by a
		// positive cost. For example, price 100, qty 10 and value 1100 give (1100/1000 - 1) * 100
		// = 10 (%).
		return (((double)value) / Math.abs(price*qty) - 1) * 100;
	}

	/**
	 * 評価損益額を取得します。
	 * 
	 * @return 評価損益額
	 */
	public long getProfit() {
		// The cast drops the fraction of the cost, so the profit can be off by less than one unit.
		return value - (long)Math.abs(price*qty);
	}


}
