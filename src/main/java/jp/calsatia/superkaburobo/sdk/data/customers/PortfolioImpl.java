package jp.calsatia.superkaburobo.sdk.data.customers;

import jp.calsatia.superkaburobo.sdk.trade.CostManager;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;

/** 自ポートフォリオテーブルの全項目。 */
@SuppressWarnings({ "boxing" })
public class PortfolioImpl extends PortfolioHistoryImpl implements Portfolio {

	private static final long serialVersionUID = 1L;

	/**
	 * 決済注文。
	 * @param customerTradeId カスタマーの任意の取引ID
	 * @param orderPrice 注文金額
	 * @param orderQty 注文株数
	 * @param tradeTerms 取引条件
	 * @param tradeTiming 取引タイミング
	 * @return 注文結果
	 */
	public boolean orderReverse(final Integer customerTradeId, final Integer orderPrice, final Integer orderQty, final EnumTradeTerms tradeTerms,
			final EnumTradeTiming tradeTiming) {
		// The position's own trade ID and trade type are passed, so the manager can settle this
		// position against the original trade.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), customerTradeId,
				this.getStock(), orderPrice, orderQty, this.getTradeType(), tradeTerms, tradeTiming);
	}

	/**
	 * 決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @param orderQty 注文株数
	 * @param tradeTerms 取引条件
	 * @return 注文結果
	 */
	public boolean orderReverseNow(final Integer orderPrice, final Integer orderQty, final EnumTradeTerms tradeTerms) {
		// Passing null for customerTradeId means the shortcut orders carry no caller-defined trade
		// ID.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, orderQty,
				this.getTradeType(), tradeTerms, EnumTradeTiming.NOW);
	}

	/**
	 * 取引条件を指定した全決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @param tradeTerms 取引条件
	 * @return 注文結果
	 */
	public boolean orderReverseNowAll(final Integer orderPrice, final EnumTradeTerms tradeTerms) {
		// The held quantity is negated to give the settling quantity; for example 100 shares held
		// orders -100. This suggests the manager expects settling quantities with the opposite
		// sign to the position.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, -1 * this.getExecQty(),
				this.getTradeType(), tradeTerms, EnumTradeTiming.NOW);
	}

	/**
	 * 指値の決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @param orderQty 注文株数
	 * @return 注文結果
	 */
	public boolean orderReverseNowLimit(final Integer orderPrice, final Integer orderQty) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, orderQty,
				this.getTradeType(), EnumTradeTerms.LIMIT_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 指値の全決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @return 注文結果
	 */
	public boolean orderReverseNowLimitAll(final Integer orderPrice) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, -1 * this.getExecQty(),
				this.getTradeType(), EnumTradeTerms.LIMIT_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 指成の決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @param orderQty 注文株数
	 * @return 注文結果
	 */
	public boolean orderReverseNowLimitMarket(final Integer orderPrice, final Integer orderQty) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, orderQty,
				this.getTradeType(), EnumTradeTerms.LIMIT_MARKET_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 指成の全決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @return 注文結果
	 */
	public boolean orderReverseNowLimitMarketAll(final Integer orderPrice) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, -1 * this.getExecQty(),
				this.getTradeType(), EnumTradeTerms.LIMIT_MARKET_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 逆指値の決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @param orderQty 注文株数
	 * @return 注文結果
	 */
	public boolean orderReverseNowStop(final Integer orderPrice, final Integer orderQty) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, orderQty,
				this.getTradeType(), EnumTradeTerms.STOP_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 逆指値の全決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderPrice 注文金額
	 * @return 注文結果
	 */
	public boolean orderReverseNowStopAll(final Integer orderPrice) {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), orderPrice, -1 * this.getExecQty(),
				this.getTradeType(), EnumTradeTerms.STOP_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 成行の決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @param orderQty 注文株数
	 * @return 注文結果
	 */
	public boolean orderReverseNowMarket(final Integer orderQty) {
		// Market orders pass price 0 because the price is not used for a market order.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, orderQty, this.getTradeType(),
				EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 成行の全決済注文。<br>
	 * タイミングを即時に指定したショートカット版。
	 * @return 注文結果
	 */
	public boolean orderReverseNowMarketAll() {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, -1 * this.getExecQty(), this.getTradeType(),
				EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 引成の決済注文。<br>
	 * タイミングを大引けに指定したショートカット版。
	 * @param orderQty 注文数量
	 * @return 注文結果
	 */
	public boolean orderReverseClosingMarket(final Integer orderQty) {
		// Closing-session timing queues the market order for the close instead of executing it
		// now.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, orderQty,
				this.getTradeType(), EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.CLOSING_SESSION);
	}

	/**
	 * 引成の全決済注文。<br>
	 * タイミングを大引けに指定したショートカット版。
	 * @return 注文結果
	 */
	public boolean orderReverseClosingMarketAll() {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, -1 * this.getExecQty(), this.getTradeType(),
				EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.CLOSING_SESSION);
	}

	/**
	 * 寄成の決済注文。<br>
	 * タイミングを寄付に指定したショートカット版。
	 * @param orderQty 注文数量
	 * @return 注文結果
	 */
	public boolean orderReverseOpeningMarket(final Integer orderQty) {
		// Opening-session timing queues the market order for the open.
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, orderQty,
				this.getTradeType(), EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.OPENING_SESSION);
	}

	/**
	 * 寄成の全決済注文。<br>
	 * タイミングを寄付に指定したショートカット版。
	 * @return 注文結果
	 */
	public boolean orderReverseOpeningMarketAll() {
		return OrderManager.getInstance().orderDetail(this.getTradeId(), null, this.getStock(), 0, -1 * this.getExecQty(), this.getTradeType(),
				EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.OPENING_SESSION);
	}

	/**
	 * 補正された信用コストの取得。<br>
	 * @return 信用コスト
	 */
	public Integer getCreditCost() {
		// Passes this position itself so the manager can base the correction on its own fields.
		return CostManager.getInstance().getCorrectCreditCost(this);
	}
}
