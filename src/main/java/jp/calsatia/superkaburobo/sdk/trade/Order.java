/*
 * Holds the fields of one stock order as a mutable bean: the stock, price, quantity, trade type,
 * terms and timing, two IDs, a free-text reason, the source file and line, and a SpecialControl.
 * Every field starts unset and is filled through its setter. clone produces a shallow copy, and
 * toString renders all fields as comma-separated name=value pairs for logging.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * 注文を表すクラスです
 */
public class Order implements Cloneable {
	/**
	 * Boxed numeric fields stay null until set, so getters may return null and callers must check
	 * before unboxing.
	 */
	private Integer tradeId = null;
	private Integer customerTradeId = null;
	private Stock stock = null;
	private Integer orderPrice = null;
	private Integer orderQty = null;
	private EnumTradeType tradeType = null;
	private EnumTradeTerms tradeTerms = null;
	private EnumTradeTiming tradeTiming = null;
	/**
	 * Filename and line number are only stored and copied here; their setters are deprecated, so
	 * values may come from elsewhere.
	 */
	private String filename = null;
	/**
	 * Unlike the boxed fields this is a primitive, so an unset line number reads as 0 rather than
	 * null.
	 */
	private int linenumber = 0;
	private String reason = null;    // 注文を出した理由などのコメントを保存できます
	/**
	 * Printed in toString through its own toString, and shared by reference in clones.
	 */
	private SpecialControl specialControl = null;

	/**
	 * 注文の理由を格納できます<br>
	 * （特に制限はありません）
	 *
	 * @return 注文理由
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * 注文を出した理由などのコメントを保存できます
	 *
	 * @param reason
	 *            注文理由
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * 注文を出したファイル名を取得します
	 *
	 * @return ファイル名
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * 注文を出したファイル名を設定します
	 *
	 * @param filename
	 *            ファイル名
	 */
	@Deprecated
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * 注文を出した行番号
	 *
	 * @return 行番号
	 */
	public int getLinenumber() {
		return linenumber;
	}

	/**
	 * 注文を出した行番号を設定します
	 *
	 * @param linenumber
	 *            行番号
	 */
	@Deprecated
	public void setLinenumber(int linenumber) {
		this.linenumber = linenumber;
	}

	/**
	 * 注文株価を取得します
	 *
	 * @return 注文株価
	 */
	public Integer getOrderPrice() {
		return orderPrice;
	}

	/**
	 * 注文株価を設定します
	 *
	 * @param orderPrice
	 *            注文株価
	 */
	public void setOrderPrice(Integer orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * 注文株数を取得します
	 *
	 * @return 注文株数
	 */
	public Integer getOrderQty() {
		return orderQty;
	}

	/**
	 * 注文株数を設定します
	 *
	 * @param orderQty
	 *            注文株数
	 */
	public void setOrderQty(Integer orderQty) {
		this.orderQty = orderQty;
	}

	/**
	 * 発注条件を取得します
	 *
	 * @return 発注条件
	 */
	public EnumTradeTerms getTradeTerms() {
		return tradeTerms;
	}

	/**
	 * 発注条件を設定します
	 *
	 * @param tradeTerms
	 *            発注条件
	 */
	public void setTradeTerms(EnumTradeTerms tradeTerms) {
		this.tradeTerms = tradeTerms;
	}

	/**
	 * 発注タイプ（売／買）を取得します
	 *
	 * @return 発注タイプ
	 */
	public EnumTradeType getTradeType() {
		return tradeType;
	}

	/**
	 * 発注タイプ（売／買）を設定します
	 * 
	 * @param tradeType
	 *            発注タイプ
	 */
	public void setTradeType(EnumTradeType tradeType) {
		this.tradeType = tradeType;
	}

	/**
	 * 発注タイミングを取得します
	 *
	 * @return 発注タイミング
	 */
	public EnumTradeTiming getTradeTiming() {
		return tradeTiming;
	}

	/**
	 * 発注タイミングを設定します
	 *
	 * @param tradeTiming
	 *            発注タイミング
	 */
	public void setTradeTiming(EnumTradeTiming tradeTiming) {
		this.tradeTiming = tradeTiming;
	}

	/**
	 * カスタマー発注IDを取得します
	 *
	 * @return カスタマー発注ID
	 */
	public Integer getCustomerTradeId() {
		return customerTradeId;
	}

	/**
	 * カスタマー発注IDを設定します
	 *
	 * @param customerTradeId
	 *            カスタマー発注ID
	 */
	public void setCustomerTradeId(Integer customerTradeId) {
		this.customerTradeId = customerTradeId;
	}

	/**
	 * 発注IDを取得します
	 *
	 * @return 発注ID
	 */
	public Integer getTradeId() {
		return tradeId;
	}

	/**
	 * 発注IDを設定します
	 *
	 * @param tradeId
	 *            発注ID
	 */
	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	/**
	 * The copy shares the same Stock and SpecialControl instances with the original, so changing
	 * those objects through one order is visible through the other; only reassigning a field is
	 * independent.
	 */
	@Override
	public Order clone() {
		try {
			Order order = (Order) super.clone();
			order.customerTradeId = this.customerTradeId;
			order.filename = this.filename;
			order.linenumber = this.linenumber;
			order.orderPrice = this.orderPrice;
			order.orderQty = this.orderQty;
			order.reason = this.reason;
			order.specialControl = this.specialControl;
			order.stock = this.stock;
			order.tradeId = this.tradeId;
			order.tradeTerms = this.tradeTerms;
			order.tradeTiming = this.tradeTiming;
			order.tradeType = this.tradeType;
			return order;
		} catch (CloneNotSupportedException cne) {
			// Not reached in practice, because the class implements Cloneable and so Object.clone
			// does not throw.
			return null;
		}
	}

	/**
	 * With no stock set, the output starts with "StockCode=null". Otherwise the stock code is
	 * converted to text, for example "StockCode=1234,tradeId=5,...", and other null fields print
	 * as "null".
	 */
	@Override
	public String toString() {
		return (new StringBuilder())
				.append("StockCode=")
				.append(this.stock != null ? (this.stock.getStockCode() + "")
						: this.stock).append(",")
				.append("tradeId=").append(tradeId).append(",")
				.append("customerTradeId=").append(customerTradeId).append(",")
				.append("orderPrice=").append(orderPrice).append(",")
				.append("orderQty=").append(orderQty).append(",")
				.append("tradeType=").append(tradeType).append(",")
				.append("tradeTerms=").append(tradeTerms).append(",")
				.append("tradeTiming=").append(tradeTiming).append(",")
				.append("reason=").append(reason).append(",")
				.append("filename=").append(filename).append(",")
				.append("linenumber=").append(linenumber).append(",")
				.append("specialControl=").append(specialControl).toString();
	}

	public Stock getStock() {
		return stock;
	}

	/**
	 * The stock is held by reference, not copied.
	 */
	public void setStock(Stock stock) {
		this.stock = stock;
	}

	public SpecialControl getSpecialControl() {
		return specialControl;
	}

	public void setSpecialControl(SpecialControl specialControl) {
		this.specialControl = specialControl;
	}

}
