/*
 * Holds one portfolio history row: the trade, stock code, trade type, execution date, price,
 * quantity and market value, with numbers kept as primitives and dates wrapped in
 * KaburoboCalendar. Native getters return the raw fields, while the boxed getters and the Calendar
 * getters convert them for callers. Profit, profit rate, holding days, current price, stock and
 * first execution quantity are derived from these fields plus the InformationManager, TimeManager
 * and OrderHistoryManager singletons. Copying, ordering, equality and hashing are all defined over
 * the same fields.
 */
package jp.calsatia.superkaburobo.sdk.data.customers;

import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.OrderHistoryManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/** 自ポートフォリオ履歴テーブルの全項目。 */
@SuppressWarnings("boxing")
public class PortfolioHistoryImpl implements PortfolioHistory, Comparable<PortfolioHistoryImpl>, Cloneable {

	private static final long serialVersionUID = 1L;

	/** ポートフォリオ履歴ID。 */
	private int portfolioHistoryId = 0;
	/** 顧客ID。 */
	private int customerId = 0;
	/** 履歴保存日時。 */
	private KaburoboCalendar updateDate = null;
	/** 取引ID。 */
	private int tradeId = 0;
	/** 銘柄コード。 */
	private int stockCode = 0;
	/** 取引種別。 */
	private EnumTradeType tradeType = null;
	/** 約定日時。 */
	private KaburoboCalendar execDate = null;
	/** 取引価格。 */
	private int execPrice = 0;
	/** 約定株数。 */
	private int execQty = 0;
	/** 時価総額。 */
	private long stockValue = 0;

	/**
	 * 生のポートフォリオ履歴IDの取得。
	 * <p>Nullにならないポートフォリオ履歴IDを取得出来る。
	 * @return 生のポートフォリオ履歴ID
	 */
	public int getNativePortfolioHistoryId() {
		// The primitive field starts at 0, so an id that was never set reads as 0 here instead of
		// null.
		return this.portfolioHistoryId;
	}

	/**
	 * 生の顧客IDの取得。
	 * <p>Nullにならない顧客IDを取得出来る。
	 * @return 生の顧客ID
	 */
	public int getNativeCustomerId() {
		return this.customerId;
	}

	/**
	 * 生の履歴保存日時を取得。
	 * @return 生の履歴保存日時
	 */
	public KaburoboCalendar getNativeUpdateDate() {
		return this.updateDate;
	}

	/**
	 * 生の取引IDの取得。
	 * <p>Nullにならない取引IDを取得出来る。
	 * @return 生の取引ID
	 */
	public int getNativeTradeId() {
		return this.tradeId;
	}

	/**
	 * 生の銘柄コードの取得。
	 * <p>Nullにならない銘柄コードを取得出来る。
	 * @return 生の銘柄コード
	 */
	public int getNativeStockCode() {
		return this.stockCode;
	}

	/**
	 * 生の取引種別の取得。
	 * @return 生の取引種別
	 */
	public EnumTradeType getNativeTradeType() {
		return this.tradeType;
	}

	/**
	 * 生の約定日時の取得。
	 * @return 生の約定日時
	 */
	public KaburoboCalendar getNativeExecDate() {
		return this.execDate;
	}

	/**
	 * 生の約定価格の取得。
	 * <p>Nullにならない約定価格を取得出来る。
	 * @return 生の約定価格
	 */
	public int getNativeExecPrice() {
		return this.execPrice;
	}

	/**
	 * 生の約定株数の取得。
	 * <p>Nullにならない約定株数を取得出来る。
	 * @return 生の約定株数
	 */
	public int getNativeExecQty() {
		return this.execQty;
	}

	/**
	 * 生の時価総額の取得。
	 * <p>Nullにならない時価総額を取得出来る。
	 * @return 生の時価総額
	 */
	public long getNativeStockValue() {
		return this.stockValue;
	}

	/**
	 * 顧客IDのセット。
	 * @param customerId 顧客ID
	 */
	public void setCustomerId(final Integer customerId) {
		// The Integer is unboxed into an int field, so passing null throws a NullPointerException
		// instead of storing null.
		this.customerId = customerId;
	}

	/**
	 * 約定価格のセット。
	 * @param execPrice 取引価格
	 */
	public void setExecPrice(final Integer execPrice) {
		this.execPrice = execPrice;
	}

	/**
	 * 約定株数のセット。
	 * @param execQty 取引株数
	 */
	public void setExecQty(final Integer execQty) {
		this.execQty = execQty;
	}

	/**
	 * 銘柄コードのセット。
	 * @param stockCode 銘柄コード
	 */
	public void setStockCode(final Integer stockCode) {
		this.stockCode = stockCode;
	}

	/**
	 * 時価総額のセット。
	 * @param stockValue 時価総額
	 */
	public void setStockValue(final Long stockValue) {
		this.stockValue = stockValue;
	}

	/**
	 * 取引IDのセット。
	 * @param tradeId 取引ID
	 */
	public void setTradeId(final Integer tradeId) {
		this.tradeId = tradeId;
	}

	/**
	 * 履歴保存時間のセット。
	 * @param updateTime 履歴保存時間
	 */
	public void setUpdateDate(final Calendar updateTime) {
		// The Calendar is wrapped in a new KaburoboCalendar, and the wrapper is what equals,
		// hashCode and compareTo compare.
		this.updateDate = new KaburoboCalendar(updateTime);
	}

	/**
	 * 取引種別のセット。
	 * @param tradeType 取引種別
	 */
	public void setTradeType(final EnumTradeType tradeType) {
		this.tradeType = tradeType;
	}

	/**
	 * 顧客IDの取得。
	 * @return 顧客ID
	 */
	public Integer getCustomerId() {
		return this.customerId;
	}

	/**
	 * 約定価格の取得。
	 * @return 約定価格
	 */
	public Integer getExecPrice() {
		return this.execPrice;
	}

	/**
	 * 約定株数の取得。
	 * @return 約定株数
	 */
	public Integer getExecQty() {
		return this.execQty;
	}

	/**
	 * 銘柄コードの取得。
	 * @return 銘柄コード
	 */
	public Integer getStockCode() {
		return this.stockCode;
	}

	/**
	 * 時価総額の取得。
	 * @return 時価総額
	 */
	public Long getStockValue() {
		return this.stockValue;
	}

	/**
	 * 取引IDの取得。
	 * @return 取引ID
	 */
	public Integer getTradeId() {
		return this.tradeId;
	}

	/**
	 * 履歴保存時間の取得。
	 * @return 履歴保存時間
	 */
	public Calendar getUpdateDate() {
		// When no update date has been set this returns null instead of calling getCalendar on a
		// missing wrapper.
		if (this.updateDate == null) {
			return null;
		}
		return this.updateDate.getCalendar();
	}

	/**
	 * 取引種別の取得。
	 * @return 取引種別
	 */
	public EnumTradeType getTradeType() {
		return this.tradeType;
	}

	/**
	 * ポートフォリオIDのセット。
	 * @param portfolioHistoryId ポートフォリオID
	 */
	public void setPortfolioHistoryId(final Integer portfolioHistoryId) {
		this.portfolioHistoryId = portfolioHistoryId;
	}

	/**
	 * ポートフォリオIDの取得。
	 * @return ポートフォリオID
	 */
	public Integer getPortfolioHistoryId() {
		return this.portfolioHistoryId;
	}

	/**
	 * 約定日のセット。
	 * @param execDate 約定日
	 */
	public void setExecDate(final Calendar execDate) {
		// A null argument clears the date, so getExecDate returns null afterwards and compareTo
		// skips the execution-date step.
		if (execDate == null) {
			this.execDate = null;
		} else {
			this.execDate = new KaburoboCalendar(execDate);
		}
	}

	/**
	 * 約定日の取得。
	 * @return 約定日
	 */
	public Calendar getExecDate() {
		if (this.execDate == null) {
			return null;
		}
		return this.execDate.getCalendar();
	}

	/**
	 * このポートフォリオの銘柄を取得する。
	 * @return 銘柄
	 */
	public Stock getStock() {
		// The stock is looked up by code through InformationManager on every call and is not
		// stored in this object.
		return InformationManager.getInstance().getStock(this.getStockCode());
	}

	/**
	 * クローン。
	 * @return 自分のコピー
	 */
	@Override
	public PortfolioHistoryImpl clone() {
		try {
			// The copy shares the same KaburoboCalendar instances for both dates, so the calendar
			// objects themselves are not duplicated.
			PortfolioHistoryImpl ret = (PortfolioHistoryImpl) super.clone();

			ret.portfolioHistoryId = this.portfolioHistoryId;
			ret.updateDate = this.updateDate;
			ret.stockValue = this.stockValue;
			ret.tradeId = this.tradeId;
			ret.customerId = this.customerId;
			ret.stockCode = this.stockCode;
			ret.tradeType = this.tradeType;
			ret.execDate = this.execDate;
			ret.execPrice = this.execPrice;
			ret.execQty = this.execQty;

			return ret;
		} catch (CloneNotSupportedException e) {
			// This class implements Cloneable, so the exception path is reached only if
			// super.clone refuses.
			return null;
		}
	}

	/**
	 * 履歴保存日時、銘柄コード、取引ID、取引種別、約定日時、<br>
	 * 約定価格、約定株数、ポートフォリオ履歴IDの順に比較する。<br>
	 * 日時はどちらかがnullの場合は比較しない。
	 * @param o 比較対象のポートフォリオ履歴
	 * @return 比較結果
	 */
	public int compareTo(final PortfolioHistoryImpl o) {
		// 自分同士ならば同じ
		if (this == o) {
			return 0;
		}
		// u is reused below for both the update-date and the execution-date difference.
		int u = 0;

		// If either update date is null, this step is skipped and the comparison falls through to
		// the stock code. For example, 10:00 against 10:05 returns -5, and this row sorts first.
		if (this.updateDate != null && o.updateDate != null) {
			u = this.updateDate.getTimeInMinutes() - o.updateDate.getTimeInMinutes();
			if (u != 0) {
				return u;
			}
		}
		// Each field is compared by subtraction, and the first nonzero difference decides the
		// order. customerId and stockValue take no part, unlike in equals.
		int s = this.stockCode - o.stockCode;
		if (s != 0) {
			return s;
		}

		int ti = this.tradeId - o.tradeId;
		if (ti != 0) {
			return ti;
		}
		// Enum compareTo orders trade types by their declaration order.
		int tt = this.tradeType.compareTo(o.tradeType);
		if (tt != 0) {
			return tt;
		}
		if (this.execDate != null && o.execDate != null) {
			u = this.execDate.getTimeInMinutes() - o.execDate.getTimeInMinutes();
			if (u != 0) {
				return u;
			}
		}

		int ep = this.execPrice - o.execPrice;
		if (ep != 0) {
			return ep;

		}
		int eq = this.execQty - o.execQty;
		if (eq != 0) {
			return eq;

		}
		// The portfolio history id is the last tiebreak, so two rows that differ only in that id
		// still get a nonzero result.
		return this.portfolioHistoryId - o.portfolioHistoryId;
	}

	/**
	 * 同じポートフォリオかチェック。
	 * @param obj 他のオブジェクト
	 * @return trueは等しい
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact runtime classes must match, so a PortfolioImpl is never equal to a plain
		// PortfolioHistoryImpl even when every field is the same.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final PortfolioHistoryImpl other = (PortfolioHistoryImpl) obj;
		if (this.customerId != other.customerId) {
			return false;
		}
		if (this.execDate == null) {
			if (other.execDate != null) {
				return false;
			}
		} else if (!this.execDate.equals(other.execDate)) {
			return false;
		}
		if (this.execPrice != other.execPrice) {
			return false;
		}
		if (this.execQty != other.execQty) {
			return false;
		}
		if (this.portfolioHistoryId != other.portfolioHistoryId) {
			return false;
		}
		if (this.stockCode != other.stockCode) {
			return false;
		}
		if (this.stockValue != other.stockValue) {
			return false;
		}
		if (this.tradeId != other.tradeId) {
			return false;
		}
		if (this.tradeType == null) {
			if (other.tradeType != null) {
				return false;
			}
		} else if (!this.tradeType.equals(other.tradeType)) {
			return false;
		}
		if (this.updateDate == null) {
			if (other.updateDate != null) {
				return false;
			}
		} else if (!this.updateDate.equals(other.updateDate)) {
			return false;
		}
		return true;
	}

	/**
	 * ハッシュコードの取得。
	 * @return ハッシュコード
	 */
	@Override
	public int hashCode() {
		// The hash uses the same ten fields that equals checks, so equal objects always produce
		// the same hash.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + this.customerId;
		result = PRIME * result + (this.execDate == null ? 0 : this.execDate.hashCode());
		result = PRIME * result + this.execPrice;
		result = PRIME * result + this.execQty;
		result = PRIME * result + this.portfolioHistoryId;
		result = PRIME * result + this.stockCode;
		// The high 32 bits are folded into the low 32 bits so that both halves of the long market
		// value affect the int hash.
		result = PRIME * result + (int) (this.stockValue ^ (this.stockValue >>> 32));
		result = PRIME * result + this.tradeId;
		// The trade type contributes its ordinal, and a null trade type contributes 0.
		result = PRIME * result + (this.tradeType == null ? 0 : this.tradeType.ordinal());
		result = PRIME * result + (this.updateDate == null ? 0 : this.updateDate.hashCode());
		return result;
	}

	/**
	 * 現在の終値。<br>
	 * 企業情報から銘柄の終値を取得する。<br>
	 * 現在の企業情報を取得出来なければ、<br>
	 * 0が返る。<br>
	 * @return 現在の終値
	 */
	public int getCurrentPrice() {
		// The stock found by code is passed on to get its session data. A missing session gives 0
		// rather than a closing price.
		StockData stockSession = InformationManager.getInstance().getStockSession(this.getStock());
		if (stockSession == null) {
			return 0;
		}
		return stockSession.getClosingPrice();
	}

	/**
	 * 保有日数を取得する。<br>
	 * 約定日の0時0分から現在日時までの経過日数を返す。<br>
	 * @return 保有日数
	 */
	public int getHoldingDays() {
		// The current date comes from TimeManager, so the result follows the clock that manager
		// supplies.
		long time1 = TimeManager.getInstance().getCurrentDate().getTimeInMillis();
		Calendar date = this.execDate.getCalendar();
		// Only the hour and minute are reset. Seconds and milliseconds are kept from the execution
		// time.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		long time2 = date.getTimeInMillis();
		// Integer division by the milliseconds in a day truncates the result. For example, a trade
		// executed 2 days and 9 hours before now at midnight returns 2.
		return (int) ((time1 - time2) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 利益。
	 * @return 利益
	 */
	public long getProfit() {
		// The product is computed in long, so large price times quantity does not wrap. abs makes
		// short positions with negative quantity give a positive cost.
		return this.getStockValue() - Math.abs((long) this.execPrice * this.execQty);
	}

	/**
	 * 利益率。
	 * @return 利益率
	 */
	public double getProfitRate() {

		// The profit is divided by the absolute cost and then scaled to a percent. For example, a
		// profit of 500 on a cost of 10000 gives 5.0. If the price or quantity is 0, the divisor
		// is 0 and double division gives infinity or NaN instead of throwing.
		return ((double) this.getProfit() / Math.abs((long) this.execPrice * this.execQty)) * 100.0;
	}

	/**
	 * この取引で最初に約定した株数を取得。<br>
	 * 注文履歴の先頭の約定株数を返す。<br>
	 * 注文履歴が無い場合は現在の約定株数を返す。<br>
	 * @return 約定株数
	 */
	public Integer getFirstExecQty() {
		// Order history is fetched by this row's trade id.
		ArrayList<OrderHistory> orderHistory = OrderHistoryManager.getInstance().getOrderHistoryByTradeId(this.getTradeId());
		if (orderHistory.size() == 0) {
			return this.getExecQty();
		}
		// The first entry in the returned list is treated as the first execution, so the result
		// depends on the order OrderHistoryManager returns.
		return orderHistory.get(0).getExecQty();
	}

}
