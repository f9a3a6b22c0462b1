package jp.calsatia.superkaburobo.sdk.trade.data;

/**
 * An open position that adds repayment orders to PortfolioHistory. Each order method returns true
 * when the repayment instruction was accepted and false when it failed, which is not the same as
 * the order having executed. The methods ending in All take a stock code instead of a trade ID.
 * The Market, ClosingMarket and OpeningMarket All variants take no argument at all. getCreditCost
 * applies only to credit trades.
 */
public interface Portfolio extends PortfolioHistory {

	/**
	 * 返済注文を入れます。
	 *
	 * @param tradeId
	 *            取引ID
	 * @param qty
	 *            注文数
	 * @param price
	 *            注文単価
	 * @param tradeTerms
	 *            取引期限
	 * @param tradeTiming
	 *            取引タイミング
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverse(Integer tradeId, Integer qty, Integer price, EnumTradeTerms tradeTerms,
	    EnumTradeTiming tradeTiming);

	/**
	 * 返済注文を入れます。
	 *
	 * @param tradeId
	 * @param qty
	 * @param tradeTerms
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNow(Integer tradeId, Integer qty, EnumTradeTerms tradeTerms);

	/**
	 * 銘柄を指定して全返済注文を入れます。
	 *
	 * @param stockCode
	 * @param tradeTerms
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowAll(Integer stockCode, EnumTradeTerms tradeTerms);

	/**
	 * 指定値で一括指値成行注文を入れます。
	 *
	 * @param tradeId
	 * @param price
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowLimit(Integer tradeId, Integer price);

	/**
	 * 指定値ですべて一括指値成行注文を入れます。
	 *
	 * @param stockCode
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowLimitAll(Integer stockCode);

	/**
	 * 指定値で逆指値成行注文を入れます。
	 *
	 * @param tradeId
	 * @param price
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowLimitMarket(Integer tradeId, Integer price);

	/**
	 * 指定値ですべて逆指値成行注文を入れます。
	 *
	 * @param stockCode
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowLimitMarketAll(Integer stockCode);

	/**
	 * 指定値で逆指値指値注文を入れます。
	 *
	 * @param tradeId
	 * @param price
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowStop(Integer tradeId, Integer price);

	/**
	 * 指定値ですべて返済注文を入れます。
	 *
	 * @param stockCode
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowStopAll(Integer stockCode);

	/**
	 * 成り行きで返済注文を入れます。
	 *
	 * @param tradeId
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowMarket(Integer tradeId);

	/**
	 * 成り行きで返済注文を入れます。
	 *
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseNowMarketAll();

	/**
	 * 成り行きで返済注文を入れます(クロージング・オークション).
	 *
	 * @param tradeId
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseClosingMarket(Integer tradeId);

	/**
	 * 成り行きで返済注文を入れます(クロージング・オークション).
	 *
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseClosingMarketAll();

	/**
	 * 成り行きで返済注文を入れます(オープニング・オークション).
	 *
	 * @param tradeId
	 * @return true:返済指示完了 false:指示失敗
	 */

	boolean orderReverseOpeningMarket(Integer tradeId);

	/**
	 * 成り行きで返済注文を入れます(オープニング・オークション).
	 *
	 * @return true:返済指示完了 false:指示失敗
	 */
	boolean orderReverseOpeningMarketAll();

	/**
	 * 信用料(貸株料)を返します. (信用取引のみ)
	 *
	 * @return 信用料(貸株料)
	 */
	Integer getCreditCost();
}
