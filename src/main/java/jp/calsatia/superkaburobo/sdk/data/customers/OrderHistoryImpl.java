/*
 * Holds one order or execution record: order fields, execution fields, the import file and line it
 * came from, and a reason text. Most int fields use Integer.MIN_VALUE to mean unset; the boxed
 * getters turn it into null and the boxed setters turn null back into it, while the getNative
 * accessors return the raw value, sentinel included. Dates are stored wrapped in KaburoboCalendar
 * and returned as Calendar. compareTo orders records by execution date, stock, trade, then the
 * order fields, skipping any key unset on either side; equals relies on compareTo, and hashCode is
 * constant so the two agree.
 */
package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * Records sort by compareTo and can be copied with clone; both read the fields directly rather
 * than through the getters.
 */
public class OrderHistoryImpl implements OrderHistory, Comparable<OrderHistoryImpl>,
Cloneable
{
	
	/** シリアルID */
	private static final long serialVersionUID = 1L;
	
	/** 注文/約定の履歴ID */
	private int orderHistoryId = 0;
	
	/** トレードID */
	private int tradeId = Integer.MIN_VALUE;
	
	/** 顧客ID */
	private int customerId = 0;
	
	/** 顧客 TradeID */
	private int customerTradeId = Integer.MIN_VALUE;
	
	/** 銘柄コード */
	private int stockCode = Integer.MIN_VALUE;
	
	/** 注文日 */
	private KaburoboCalendar orderDate = null;
	
	/** 注文単価 */
	private int orderPrice = Integer.MIN_VALUE;
	
	/** 注文数量 */
	private int orderQty = Integer.MIN_VALUE;
	
	/** 取引区分 */
	private EnumTradeType  tradeType = null;
	
	/** 決済条件 */
	private EnumTradeTerms tradeTerms  = null;
	
	/** 注文タイミング */
	private EnumTradeTiming tradeTiming = null;
	
	/** 約定日 */
	private KaburoboCalendar execDate = null;
	
	/** 約定平均単価 */
	private int execPrice = Integer.MIN_VALUE;
	
	/** 約定株数 */
	private int execQty = Integer.MIN_VALUE;
	
	/** 注文結果 */
	private EnumOrderResult orderResult = null;
	
	/** 取り込んだ注文/約定ファイルのファイル名 */
	private String filename = null;
	
	/** 取り込み行 */
	private int linenumber = 0;
	
	/** 理由（主にエラーの場合） */
	private String reason = null;
	
	/** 特殊売買 */
	private SpecialControl specialControl = null;
	
	/**
	 * Each getNative accessor returns the stored field as is, so callers see Integer.MIN_VALUE
	 * instead of null for unset numbers, and the KaburoboCalendar wrapper instead of a Calendar
	 * for dates.
	 */
	public int getNativeOrderHistoryId() {
		return orderHistoryId;
	}
	
	public int getNativeTradeId() {
		return tradeId;
	}
	
	public int getNativeCustomerId() {
		return customerId;
	}
	
	public int getNativeCustomerTradeId() {
		return customerTradeId;
	}
	
	public int getNativeStockCode() {
		return stockCode;
	}
	
	/**
	 * Returns the wrapper object itself, not the Calendar that getOrderDate unwraps from it.
	 */
	public KaburoboCalendar getNativeOrderDate() {
		return orderDate;
	}
	
	public int getNativeOrderPrice() {
		return orderPrice;
	}
	
	public int getNativeOrderQty() {
		return orderQty;
	}
	
	public EnumTradeType getNativeTradeType() {
		return tradeType;
	}
	
	public EnumTradeTerms getNativeTradeTerms() {
		return tradeTerms;
	}
	
	public EnumTradeTiming getNativeTradeTiming() {
		return tradeTiming;
	}
	
	public KaburoboCalendar getNativeExecDate() {
		return execDate;
	}
	
	public int getNativeExecPrice() {
		return execPrice;
	}
	
	public int getNativeExecQty() {
		return execQty;
	}
	
	public EnumOrderResult getNativeOrderResult() {
		return orderResult;
	}
	
	public String getNativeFilename() {
		return filename;
	}
	
	public int getNativeLinenumber() {
		return linenumber;
	}
	
	public String getNativeReason() {
		return reason;
	}
	
	public SpecialControl getNativeSpecialControl() {
		return specialControl;
	}
	
	@Override
	public String getReason() {
		return reason;
	}
	
	@Override
	public void setReason(final String reason) {
		this.reason = reason;
	}
	
	@Override
	public String getFilename() {
		return filename;
	}
	
	@Override
	public void setFilename(final String filename) {
		this.filename = filename;
	}
	
	@Override
	public int getLinenumber() {
		return linenumber;
	}
	
	@Override
	public void setLinenumber(final int linenumber) {
		this.linenumber = linenumber;
	}
	
	/**
	 * 顧客ID(API操作対象)を取得する
	 * @return 顧客ID(API操作対象)
	 */
	public Integer getCustomerId() {
		// customerId starts at 0, not Integer.MIN_VALUE, so a new record returns 0 here; null
		// comes back only after setCustomerId(null).
		if (customerId == Integer.MIN_VALUE)
			return null;
		else
			return customerId;
	}
	
	/**
	 * 顧客ID(API操作対象)を設定する
	 * @param customerId 顧客ID(API操作対象)
	 */
	public void setCustomerId(final Integer customerId) {
		// Null is stored as Integer.MIN_VALUE, so passing Integer.MIN_VALUE itself reads back as
		// null afterwards.
		if (customerId == null)
			this.customerId = Integer.MIN_VALUE;
		else
			this.customerId = customerId;
	}
	
	public Calendar getExecDate() {
		// Returns null when no execution date has been set; otherwise the Calendar held by the
		// wrapper.
		if (execDate == null)
			return null;
		else
			return execDate.getCalendar();
	}
	
	public void setExecDate(final Calendar execDate) {
		// Wraps the given Calendar in a new KaburoboCalendar; a null argument clears the execution
		// date.
		if (execDate != null)
			this.execDate = new KaburoboCalendar(execDate);
		else
			this.execDate = null;
	}
	
	public Integer getExecPrice() {
		// Same sentinel rule as the other boxed getters: Integer.MIN_VALUE, the initial value,
		// reads as null.
		if (execPrice == Integer.MIN_VALUE)
			return null;
		else
			return execPrice;
	}
	
	public void setExecPrice(final Integer execPrice) {
		if (execPrice == null)
			this.execPrice = Integer.MIN_VALUE;
		else
			this.execPrice = execPrice;
	}
	
	public Integer getExecQty() {
		if (execQty == Integer.MIN_VALUE)
			return null;
		else
			return execQty;
	}
	
	public void setExecQty(final Integer execQty) {
		if (execQty == null)
			this.execQty = Integer.MIN_VALUE;
		else
			this.execQty = execQty;
	}
	
	public Calendar getOrderDate() {
		if (orderDate == null)
			return null;
		else
			return orderDate.getCalendar();
	}
	
	public void setOrderDate(final Calendar orderDate) {
		// Wraps the Calendar as setExecDate does; null clears the order date.
		if (orderDate != null)
			this.orderDate = new KaburoboCalendar(orderDate);
		else
			this.orderDate = null;
	}
	
	public Integer getOrderPrice() {
		if (orderPrice == Integer.MIN_VALUE)
			return null;
		else
			return orderPrice;
	}
	
	public void setOrderPrice(final Integer orderPrice) {
		if (orderPrice == null)
			this.orderPrice = Integer.MIN_VALUE;
		else
			this.orderPrice = orderPrice;
	}
	
	public Integer getOrderQty() {
		if (orderQty == Integer.MIN_VALUE)
			return null;
		else
			return orderQty;
	}
	
	public void setOrderQty(final Integer orderQty) {
		if (orderQty == null)
			this.orderQty = Integer.MIN_VALUE;
		else
			this.orderQty = orderQty;
	}
	
	public Integer getStockCode() {
		if (stockCode == Integer.MIN_VALUE)
			return null;
		else
			return stockCode;
	}
	
	public void setStockCode(final Integer stockCode) {
		if (stockCode == null)
			this.stockCode = Integer.MIN_VALUE;
		else
			this.stockCode = stockCode;
	}
	
	public Integer getTradeId() {
		if (tradeId == Integer.MIN_VALUE)
			return null;
		else
			return tradeId;
	}
	
	public void setTradeId(final Integer tradeId) {
		// Null is stored as Integer.MIN_VALUE, and isNewTrade then cannot read the trade ID.
		if (tradeId == null)
			this.tradeId = Integer.MIN_VALUE;
		else
			this.tradeId = tradeId;
	}
	
	public EnumTradeTerms getTradeTerms() {
		return tradeTerms;
	}
	
	public void setTradeTerms(final EnumTradeTerms tradeTerms) {
		this.tradeTerms = tradeTerms;
	}
	
	public EnumTradeTiming getTradeTiming() {
		return tradeTiming;
	}
	
	public void setTradeTiming(final EnumTradeTiming tradeTiming) {
		this.tradeTiming = tradeTiming;
	}
	
	public EnumTradeType getTradeType() {
		return tradeType;
	}
	
	public void setTradeType(final EnumTradeType tradeType) {
		this.tradeType = tradeType;
	}
	
	public Integer getCustomerTradeId() {
		if (customerTradeId == Integer.MIN_VALUE)
			return null;
		else
			return customerTradeId;
	}
	
	public void setCustomerTradeId(final Integer customerTradeId) {
		// Same mapping as the other boxed setters, with the branches in the opposite order.
		if (customerTradeId != null)
			this.customerTradeId = customerTradeId;
		else
			this.customerTradeId = Integer.MIN_VALUE;
	}
	
	public Integer getOrderHistoryId() {
		// No sentinel check here: the field starts at 0 and is returned boxed, so this getter
		// never returns null.
		return orderHistoryId;
	}
	
	public void setOrderHistoryId(final Integer orderHistoryId) {
		// The argument must not be null, because unboxing a null Integer throws
		// NullPointerException.
		this.orderHistoryId = orderHistoryId;
	}
	
	public EnumOrderResult getOrderResult() {
		return orderResult;
	}
	
	public void setOrderResult(final EnumOrderResult orderResult) {
		this.orderResult = orderResult;
	}
	
	/**
	 * 銘柄情報を取得する
	 * 
	 * @return 銘柄情報
	 */
	@Override
	public Stock getStock() {
		// Looks the stock up by code through the InformationManager singleton; when the stock code
		// is unset, getStockCode passes null.
		return InformationManager.getInstance().getStock(getStockCode());
	}
	
	@Override
	public boolean isNewTrade() {
		// True when this record's history ID equals its trade ID. The trade ID must be set, since
		// getTradeId returns null for Integer.MIN_VALUE and calling intValue on it throws
		// NullPointerException.
		return getOrderHistoryId().intValue() == getTradeId().intValue();
	}
	
	@Override
	public int isNewTradeStrict() {
		// Returns 0 when there is no trade type, the type is CANCEL, or the quantity is zero or
		// unset.
		if ((tradeType == null) || tradeType.equals(EnumTradeType.CANCEL)
				|| (orderQty == 0) || (orderQty == Integer.MIN_VALUE))
			return 0;
		// Gives the sign of the quantity, flipped for every type except ACTUAL: 100 with ACTUAL
		// gives 1, 100 with another type gives -1, and -100 with ACTUAL gives -1.
		// Integer.MIN_VALUE is excluded above, so the product cannot overflow.
		return Integer.signum(orderQty * (tradeType.equals(EnumTradeType.ACTUAL) ? 1
				: -1));
	}
	
	/**
	 * @return the specialControl
	 */
	public SpecialControl getSpecialControl() {
		return specialControl;
	}
	
	/**
	 * @param specialControl the specialControl to set
	 */
	public void setSpecialControl(final SpecialControl specialControl) {
		this.specialControl = specialControl;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(final OrderHistoryImpl o) {
		// Each key below is compared only when both records have it set; the first non-zero
		// difference decides the order.
		if (this == o)
			return 0;
		if ((execDate != null) && (o.execDate != null)) {
			// The difference in minutes is the result: an execution at 9:00 against one at 9:30 on
			// the same day gives -30, so the earlier one sorts first.
			final int ed = execDate.getTimeInMinutes() - o.execDate.getTimeInMinutes();
			
			if (ed != 0)
				return ed;
		}
		
		if ((stockCode != Integer.MIN_VALUE) && (o.stockCode != Integer.MIN_VALUE)) {
			// Stock codes compare by subtraction: 1000 against 2000 gives -1000.
			final int sc = stockCode - o.stockCode;
			
			if (sc != 0)
				return sc;
		}
		
		if ((tradeId != Integer.MIN_VALUE) && (o.tradeId != Integer.MIN_VALUE)) {
			final int ti = tradeId - o.tradeId;
			
			if (ti != 0)
				return ti;
		}
		
		if ((orderDate != null) && (o.orderDate != null)) {
			// Order dates compare the same way as execution dates, but only after execution date,
			// stock code and trade ID have tied.
			final int od = orderDate.getTimeInMinutes() - o.orderDate.getTimeInMinutes();
			
			if (od != 0)
				return od;
		}
		
		if ((orderPrice != Integer.MIN_VALUE) && (o.orderPrice != Integer.MIN_VALUE)) {
			final int op = orderPrice - o.orderPrice;
			
			if (op != 0)
				return op;
		}
		
		if ((orderQty != Integer.MIN_VALUE) && (o.orderQty != Integer.MIN_VALUE)) {
			final int oq = orderQty - o.orderQty;
			
			if (oq != 0)
				return oq;
		}
		
		if ((tradeType != null) && (o.tradeType != null)) {
			// Enum keys compare by their declaration order in each enum type.
			final int ttype = tradeType.compareTo(o.tradeType);
			
			if (ttype != 0)
				return ttype;
		}
		
		if ((tradeTerms != null) && (o.tradeTerms != null)) {
			final int tterm = tradeTerms.compareTo(o.tradeTerms);
			
			if (tterm != 0)
				return tterm;
		}
		
		if ((tradeTiming != null) && (o.tradeTiming != null)) {
			final int ttime = tradeTiming.compareTo(o.tradeTiming);
			
			if (ttime != 0)
				return ttime;
		}
		
		if ((orderResult != null) && (o.orderResult != null)) {
			final int or = orderResult.compareTo(o.orderResult);
			
			if (or != 0)
				return or;
		}
		
		if ((execPrice != Integer.MIN_VALUE) && (o.execPrice != Integer.MIN_VALUE)) {
			final int ep = execPrice - o.execPrice;
			
			if (ep != 0)
				return ep;
		}
		
		if ((execQty != Integer.MIN_VALUE) && (o.execQty != Integer.MIN_VALUE)) {
			final int eq = execQty - o.execQty;
			
			if (eq != 0)
				return eq;
		}
		
		if ((specialControl != null) && (o.specialControl != null)) {
			// Special controls compare by the text of their built scripts, string against string.
			final int spc = specialControl.buildScript().compareTo(
					o.specialControl.buildScript());
			
			if (spc != 0)
				return spc;
		}
		
		// The history ID is the last tie-break and counts only when both IDs are non-zero;
		// otherwise the result is 0, so records holding different data can still compare equal if
		// the keys they differ in are unset on one side.
		if ((orderHistoryId != 0) && (o.orderHistoryId != 0))
			return orderHistoryId - o.orderHistoryId;
		
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Builds a one-line summary; each unset field prints as "(N/A)".
		final String separator = ", ";
		final String nullString = "(N/A)";
		final StringBuilder builder = new StringBuilder();
		
		builder.append("OrderHistory[");
		// orderHistoryId starts at 0, so a new record prints 0 here rather than "(N/A)".
		builder.append("HistoryID:").append(
				(orderHistoryId == Integer.MIN_VALUE) ? nullString : orderHistoryId);
		
		builder.append(separator);
		builder.append("TradeID:").append(
				(tradeId == Integer.MIN_VALUE) ? nullString : tradeId);
		
		builder.append(separator);
		builder.append("CustomerID:").append(
				(customerId == Integer.MIN_VALUE) ? nullString : customerId);
		
		builder.append(separator);
		builder.append("CustomerTradeID:").append(
				(customerTradeId == Integer.MIN_VALUE) ? nullString : customerTradeId);
		
		builder.append(separator);
		// Dates print through KaburoboCalendar's own toString.
		builder.append("Date:").append(((orderDate == null) ? nullString : orderDate
				.toString()));
		
		builder.append(separator);
		builder.append("StockCode:").append(
				(stockCode == Integer.MIN_VALUE) ? nullString : stockCode);
		
		builder.append(separator);
		builder.append("OPrice:").append(
				(orderPrice == Integer.MIN_VALUE) ? nullString : orderPrice);
		
		builder.append(separator);
		builder.append("OQty:").append(
				(orderQty == Integer.MIN_VALUE) ? nullString : orderQty);
		
		builder.append(separator);
		builder.append("Type:").append(
				((tradeType == null) ? nullString : tradeType.toString()));
		
		builder.append(separator);
		builder.append("Terms:").append(
				((tradeTerms == null) ? nullString : tradeTerms.toString()));
		
		builder.append(separator);
		builder.append("Timing:").append(
				((tradeTiming == null) ? nullString : tradeTiming.toString()));
		
		builder.append(separator);
		builder.append("ExecDate:").append(
				((execDate == null) ? nullString : execDate.toString()));
		
		builder.append(separator);
		builder.append("ExecPrice:").append(
				(execPrice == Integer.MIN_VALUE) ? nullString : execPrice);
		
		builder.append(separator);
		builder.append("ExecQty:").append(
				(execQty == Integer.MIN_VALUE) ? nullString : execQty);
		
		builder.append(separator);
		builder.append("Result:").append(
				((orderResult == null) ? nullString : orderResult.toString()));
		
		builder.append(separator);
		builder.append("Source:").append(((filename == null) ? nullString : filename));
		// Source is written as filename:line; linenumber starts at 0, so a record with no line set
		// prints ":0".
		builder.append(':').append(
				(linenumber == Integer.MIN_VALUE) ? nullString : linenumber);
		
		builder.append(separator);
		builder.append("Reason:").append(((reason == null) ? nullString : reason));
		
		builder.append(separator);
		// The special control prints as its built script, the same text compareTo uses.
		builder.append("SpCtrl:").append(
				((specialControl == null) ? nullString : specialControl.buildScript()));
		
		builder.append("]");
		
		return builder.toString();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// equals is based on compareTo, which skips any field unset on either side and ignores
		// the source, reason and customer fields, so equal records may differ in every field.
		// A constant hash keeps hashCode consistent with equals.
		return 31;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// equals first checks identity, null and the exact runtime class, so an instance of a
		// subclass never equals an instance of this class.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		// Equality is compareTo returning 0, so two records count as equal whenever every key set
		// on both sides matches.
		return this.compareTo((OrderHistoryImpl) obj) == 0;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public OrderHistoryImpl clone() {
		OrderHistoryImpl ret = null;
		
		try {
			// Object.clone already makes a shallow copy of every field. The assignments below set
			// the same values, so the copy shares its KaburoboCalendar and SpecialControl objects
			// with this record.
			ret = (OrderHistoryImpl) super.clone();
		} catch (final CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch returns null only if Object.clone
			// refuses the copy.
			return null;
		}
		
		ret.orderHistoryId = orderHistoryId;
		
		ret.tradeId = tradeId;
		
		ret.customerId = customerId;
		
		ret.customerTradeId = customerTradeId;
		
		ret.stockCode = stockCode;
		
		ret.orderDate = orderDate;
		
		ret.orderPrice = orderPrice;
		
		ret.orderQty = orderQty;
		
		ret.tradeType = tradeType;
		
		ret.tradeTerms = tradeTerms;
		
		ret.tradeTiming = tradeTiming;
		
		ret.execDate = execDate;
		
		ret.execPrice = execPrice;
		
		ret.execQty = execQty;
		
		ret.orderResult = orderResult;
		
		ret.filename = filename;
		
		ret.linenumber = linenumber;
		
		ret.reason = reason;
		
		ret.specialControl = specialControl;
		
		return ret;
	}
}
