/*
 * Accumulates the fills of one position for one stock and trade ID into running totals. Each
 * addTrade call records a signed quantity at a price: the first call fixes the start date, start
 * price and direction, and later calls set the end date and end price. Profit is the negated sum
 * of signed fill values, so it equals realised profit once qty is back at zero. summariseTrade
 * folds another record's totals into this one, and equality, hashing and ordering rely on the IDs
 * and dates.
 */
package jp.calsatia.superkaburobo.sdk.performance;

import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;

/**
 * 取引の成果を格納します
 *
 */
public class TradeData implements Comparable<TradeData>{

	/**
	 * startDate stays null until the first addTrade call and endDate until the second, so the date
	 * getters, getLength and compareTo throw NullPointerException before then.
	 */
	private KaburoboCalendar startDate;
	private KaburoboCalendar endDate;
	private boolean isBuy;

	private int stockID;
	private int tradeID;

	private long profit;
	private long investment;
	private long startPrice;
	private long endPrice;
	private long qty;

	private EnumTradeType tradeType;
	private EnumTradeTerms startTradeTerm;
	private EnumTradeTiming startTradeTiming;


	private int startOrderPrice; // 注文金額
	private int startQty; // 約定数量
	private int closeQty;
	private int tradeCount = 0; // 個別約定数（ピラミッディングすると1以上になる。）
	private long execValue = 0; // 約定金額

	@Deprecated
	private TradeData() {

	}

	public TradeData(int stockID, int tradeID, int startOrderPrice, int startQty, EnumTradeType tradeType,
			EnumTradeTerms startTradeTerm, EnumTradeTiming startTradeTiming) {
		this.stockID = stockID;
		this.tradeID = tradeID;
		this.startDate = null;
		this.endDate = null;
		this.profit = 0;
		this.investment = 0;
		this.qty = 0;
		this.startQty = startQty;
		this.startOrderPrice = startOrderPrice;
		this.tradeType = tradeType;
		this.startTradeTerm = startTradeTerm;
		this.startTradeTiming = startTradeTiming;

	}

	/**
	 * amount is signed, positive for buying and negative for selling. Example: buying 100 at 500
	 * and then selling -100 at 550 gives investment 50000, profit -50000 then 5000, qty 100 then
	 * 0, closeQty -100, execValue 105000 and tradeCount 2.
	 */
	public void addTrade(KaburoboCalendar date, int amount, long successPrice) {
		if(this.startDate == null){
			// 最初なら、開始時間をセット
			this.startDate = date;
			this.startPrice = successPrice;
			if(amount > 0){
				isBuy = true;
			} else {
				isBuy = false;
			}
		} else {
			// 2回目以降は、終了時間のみ更新（複数の場合）
			this.endDate = date;
			this.endPrice = successPrice;
		}

		// amount is widened to long before multiplying, so the product does not overflow int.
		long tradeValue = amount * successPrice;

		// Only fills in the opening direction add to investment. For a short position both amount
		// and tradeValue are negative, so subtracting adds the absolute value.
		if(isBuy && 0 < amount){
			investment += tradeValue;
		} else if(!isBuy && amount < 0){
			investment -= tradeValue;

		}
		profit -= tradeValue;
		qty += amount;

		// This is overwritten on every call, so it holds the signed amount of the latest fill, not
		// a total.
		closeQty = amount;
		execValue += Math.abs(tradeValue);
		tradeCount++;
	}

	public long getProfit(){
		return profit;
	}

	// 開始日から終了日までの日数
	public int getLength() {
		int MINUTES_PER_DAY = (60 * 24);
		// Each minute count is shifted by the calendar's raw offset before dividing by 1440, so
		// the difference counts day boundaries crossed rather than whole 24-hour spans.
		int endDays = (endDate.getTimeInMinutes() + KaburoboCalendar.getRawOffsetMinutes()) / MINUTES_PER_DAY;
		int startDays = (startDate.getTimeInMinutes() + KaburoboCalendar.getRawOffsetMinutes()) / MINUTES_PER_DAY;
		return endDays - startDays;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public int compareTo(TradeData o) {
		int i = this.endDate.compareTo(o.getNativeEndDate());
		// Records are ordered by end date, and equal end dates are ordered by descending tradeID.
		return (0 == i)? o.tradeID - this.tradeID :i;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + (isBuy ? 1231 : 1237);
		result = PRIME * result + ((startDate == null) ? 0 : startDate.hashCode());
		result = PRIME * result + stockID;
		result = PRIME * result + tradeID;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TradeData other = (TradeData) obj;
		if (isBuy != other.isBuy)
			return false;
		if (startDate == null) {
			if (other.startDate != null)
				return false;
		} else if (!startDate.equals(other.startDate))
			return false;
		if (stockID != other.stockID)
			return false;
		if (tradeID != other.tradeID)
			return false;
		return true;
	}

	public Calendar getEndDate() {
		return endDate.getCalendar();
	}

	public KaburoboCalendar getNativeEndDate() {
		return endDate;
	}

	public Calendar getStartDate() {
		return startDate.getCalendar();
	}

	public KaburoboCalendar getNativeStartDate() {
		return startDate;
	}

	public long getInvestment() {
		return investment;
	}

	public int getStockID() {
		return stockID;
	}



	public long getEndPrice() {
		return endPrice;
	}

	public long getStartPrice() {
		return startPrice;
	}

	public long getQty() {
		return qty;
	}

	public EnumTradeType getTradeType() {
		return tradeType;
	}

	public EnumTradeTerms getStartTradeTerms() {
		return startTradeTerm;
	}

	public EnumTradeTiming getStarTradeTiming() {
		return startTradeTiming;
	}

	public int getStartOrderPrice() {
		return startOrderPrice;
	}
	/**
	 * 約定した数の、最初の取引件数
	 * @return
	 */
	public int getStartQty() {
		return startQty;
	}
	/**
	 * 決済時の量
	 * @return
	 */
	public int getCloseQty() {
		return closeQty;
	}

	public int getTradeCount() {
		return tradeCount;
	}
	public long getExecValue() {
		return execValue;
	}
	/**
	 * Only investment, startQty, profit, tradeCount and execValue are added; qty, prices, dates
	 * and closeQty keep this record's values.
	 */
	public void summariseTrade(TradeData trade) {
		this.investment += trade.investment;
		this.startQty += trade.startQty;
		this.profit += trade.profit;
		this.tradeCount += trade.tradeCount;
		this.execValue += trade.execValue;
	}
	public double getProfitRate() {
		// This is floating-point division, so zero investment yields Infinity or NaN instead of an
		// exception; the addTrade example gives 5000 / 50000 = 0.1.
		return ((double)profit) / ((double)investment);
	}

	public int getTradeID() {
		return tradeID;
	}

}
