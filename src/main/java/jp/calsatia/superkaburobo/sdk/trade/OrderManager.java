package jp.calsatia.superkaburobo.sdk.trade;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * 売買管理クラスです。<br>
 * 注文の発注・取消と、注文に関する金額・株数・株価の計算を行います。
 */
public class OrderManager {
	/**
	 * Single instance created by init. It is null until then.
	 */
	private static OrderManager orderManager = null;

	/**
	 * Orders accepted in this robot run, in the order they were placed. OrderAgent writes them to
	 * order_history at the end of the run.
	 */
	private ArrayList<Order> orderList = null;

	/**
	 * The order accepted by the latest order call, or null when that call failed or none was made.
	 */
	private Order lastOrder = null;

	/**
	 * コンストラクタ
	 */
	private OrderManager() {
		orderList = new ArrayList<Order>();
	}

	/**
	 * クラスのインスタンスを取得します。
	 *
	 * @return OrderManager クラス
	 */
	public static OrderManager getInstance() {
		// Null until init has run.
		return orderManager;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 */
	@Deprecated
	public static void init() {
		// Each call replaces the instance, so the order list and the last order of an earlier run
		// are dropped.
		orderManager = new OrderManager();
	}

	//------------------------------------------------------------------
	// 発注
	//------------------------------------------------------------------
	/**
	 * 詳細を指定して注文を出します。<br>
	 * 注文はシステム安全制御によってチェック・補正され、受け付けられた場合のみ注文リストに加わります。
	 *
	 * @param tradeId 取引ID（新規注文はnull）
	 * @param customerTradeId カスタマー発注ID
	 * @param stock 銘柄
	 * @param orderPrice 注文株価（成行は0）
	 * @param orderQty 注文株数（買いは正、売りは負）
	 * @param tradeType 発注タイプ
	 * @param tradeTerms 発注条件
	 * @param tradeTiming 発注タイミング
	 * @return 注文が受け付けられればtrue
	 */
	public boolean orderDetail(Integer tradeId, Integer customerTradeId, Stock stock, Integer orderPrice, Integer orderQty,
			EnumTradeType tradeType, EnumTradeTerms tradeTerms, EnumTradeTiming tradeTiming) {
		Order order = new Order();
		order.setTradeId(tradeId);
		order.setCustomerTradeId(customerTradeId);
		order.setStock(stock);
		order.setOrderPrice(orderPrice);
		order.setOrderQty(orderQty);
		order.setTradeType(tradeType);
		order.setTradeTerms(tradeTerms);
		order.setTradeTiming(tradeTiming);
		// The safety check may correct the order's fields before it is listed, so the listed order
		// can differ from the arguments.
		return order(order).isSucceeded();
	}

	/**
	 * 現物の新規注文を大引けの成行で出します。
	 *
	 * @param stock 銘柄
	 * @param orderQty 注文株数
	 * @return 注文が受け付けられればtrue
	 */
	public boolean orderActualClosingMarket(Stock stock, Integer orderQty) {
		// Market orders carry price 0. checkOrderValue prices them at the latest session close
		// instead.
		return orderDetail(null, null, stock, 0, orderQty,
				EnumTradeType.ACTUAL, EnumTradeTerms.MARKET_ORDER, EnumTradeTiming.CLOSING_SESSION);
	}

	/**
	 * 信用の新規注文を即時の指値で出します。
	 *
	 * @param stock 銘柄
	 * @param orderPrice 注文株価
	 * @param orderQty 注文株数
	 * @return 注文が受け付けられればtrue
	 */
	public boolean orderCreditNowLimit(Stock stock, Integer orderPrice, Integer orderQty) {
		return orderDetail(null, null, stock, orderPrice, orderQty,
				EnumTradeType.CREDIT, EnumTradeTerms.LIMIT_ORDER, EnumTradeTiming.NOW);
	}

	/**
	 * 注文を追加します。注文はorderDetailと同じくチェック・補正されます。
	 *
	 * @param order 注文
	 * @return 注文が受け付けられればtrue
	 */
	public boolean addOrder(Order order) {
		// A special control the order already carries passes the same rules as setLastOrderSpecialControl.
		if (order.getSpecialControl() != null
				&& !checkSpecialControl(order, order.getSpecialControl()).isSucceeded()) {
			// The last order is cleared as order does on a failure, so a following setLastOrder
			// call cannot attach to an order accepted earlier.
			lastOrder = null;
			return false;
		}
		return order(order).isSucceeded();
	}

	/**
	 * 未約定注文を取り消す注文を出します。
	 *
	 * @param order 未約定注文
	 * @return 取消注文が受け付けられればtrue
	 */
	public boolean orderCancel(NotExecutedOrder order) {
		// A cancel order carries only the trade ID, with no stock, price or quantity.
		// cancelOrderByStock never removes it and sumOrderValue skips it.
		return orderDetail(order.getTradeId(), null, null, null, null, EnumTradeType.CANCEL, null, null);
	}

	/**
	 * Runs the safety check, which may correct the order in place. The order joins the list only
	 * after the check, because the check compares it against the orders already in the list.
	 */
	private EnumOrderResult order(Order order) {
		EnumOrderResult result = new RobotSafetyControl().toCorrectOrder(order);
		if (result.isSucceeded()) {
			orderList.add(order);
			lastOrder = order;
		} else {
			// Cleared on failure, so setLastOrderReason and the other setLastOrder calls do
			// nothing rather than change an earlier order.
			lastOrder = null;
		}
		return result;
	}

	/**
	 * 注文リストの指定番目の注文を取り消します。
	 *
	 * @param index 注文リストの番号（0始まり）
	 */
	public void cancelOrderByIndex(int index) {
		// Later orders move down by one index. An index outside the list throws
		// IndexOutOfBoundsException.
		orderList.remove(index);
	}

	/**
	 * 指定銘柄の注文をすべて取り消します。
	 *
	 * @param stock 銘柄
	 */
	public void cancelOrderByStock(Stock stock) {
		// Cancel orders carry no stock, so only new and return orders on the stock are removed.
		for (int i = 0; i < orderList.size(); ) {
			// A null stock argument throws NullPointerException. List entries with a null stock
			// never match.
			if (stock.equals(orderList.get(i).getStock())) {
				// i is not advanced, because the next order shifts into position i.
				orderList.remove(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * 直前に受け付けられた注文に注文理由を設定します。
	 *
	 * @param reason 注文理由
	 */
	public void setLastOrderReason(String reason) {
		if (lastOrder != null) {
			lastOrder.setReason(reason);
		}
	}

	/**
	 * 直前に受け付けられた注文にカスタマー発注IDを設定します。
	 *
	 * @param customerTradeId カスタマー発注ID
	 */
	public void setLastOrderCustomerTradeId(Integer customerTradeId) {
		if (lastOrder != null) {
			lastOrder.setCustomerTradeId(customerTradeId);
		}
	}

	/**
	 * 直前に受け付けられた注文に特別条件（条件付注文）を設定します。<br>
	 * 特殊系の注文が許可されている（-so）場合のみ設定できます。
	 *
	 * @param specialControl 特別条件
	 * @return 設定結果（設定できればOK）
	 */
	public EnumOrderResult setLastOrderSpecialControl(SpecialControl specialControl) {
		if (lastOrder == null) {
			return EnumOrderResult.FAIL_FOR_SC_NO_LASTORDER;
		}
		// When the check fails, the special control the order already has is left as it is.
		EnumOrderResult result = checkSpecialControl(lastOrder, specialControl);
		if (result.isSucceeded()) {
			lastOrder.setSpecialControl(specialControl);
		}
		return result;
	}

	private EnumOrderResult checkSpecialControl(Order order, SpecialControl specialControl) {
		// Special orders that are not enabled (-so) give the same result as an invalid control.
		if (!RobotSafetyControl.getSpecialOrder()) {
			return EnumOrderResult.FAIL_FOR_SC_MISS_OF_ARGUMENT;
		}
		if (!RobotSafetyControl.isCorrectSpecialOrder(order, specialControl)) {
			return EnumOrderResult.FAIL_FOR_SC_MISS_OF_ARGUMENT;
		}
		// The uptick check applies to sell orders only.
		if (order.getOrderQty() != null && order.getOrderQty() < 0
				&& !RobotSafetyControl.isCorrectSpecialOrder_SELLING(order, specialControl)) {
			return EnumOrderResult.FAIL_FOR_SC_SHORT_SELLING_RESTRICTION;
		}
		return EnumOrderResult.OK;
	}

	//------------------------------------------------------------------
	// 注文・保有銘柄の取得
	//------------------------------------------------------------------
	/**
	 * このロボット実行で受け付けた注文のリストを取得します。
	 *
	 * @return 注文リスト（コピー）
	 */
	public ArrayList<Order> getOrderList() {
		// A copy, so callers can cancel by index while walking the list they got.
		return new ArrayList<Order>(orderList);
	}

	/**
	 * 未約定の注文リストを取得します。
	 *
	 * @return 未約定注文リスト
	 * @see OrderHistoryManager#getNotExecutedOrderList()
	 */
	public ArrayList<NotExecutedOrder> getNotExecutedOrderList() {
		return OrderHistoryManager.getInstance().getNotExecutedOrderList();
	}

	/**
	 * 保有銘柄を取得します。
	 *
	 * @return 保有銘柄リスト
	 * @see PortfolioManager#getPortfolio()
	 */
	public ArrayList<Portfolio> getPortfolio() {
		return PortfolioManager.getInstance().getPortfolio();
	}

	//------------------------------------------------------------------
	// 金額の計算
	//------------------------------------------------------------------
	/**
	 * 注文の約定金額を計算します。成行注文は現在値で計算します。
	 *
	 * @param stock 銘柄
	 * @param orderPrice 注文株価
	 * @param orderQty 注文株数
	 * @param tradeTerms 発注条件
	 * @return 約定金額（売買とも正の値）
	 */
	public Long checkOrderValue(Stock stock, Integer orderPrice, Integer orderQty, EnumTradeTerms tradeTerms) {
		// A market order with no session data, or a limit order with a null price, is valued at 0.
		long price = 0;
		if (tradeTerms == EnumTradeTerms.MARKET_ORDER) {
			// Market orders carry price 0, so the latest session close stands in for the price.
			StockData sd = InformationManager.getInstance().getStockSession(stock);
			if (sd != null) {
				price = sd.getClosingPrice();
			}
		} else if (orderPrice != null) {
			price = orderPrice;
		}
		long qty = 0;
		if (orderQty != null) {
			// Widened to long before abs, so Integer.MIN_VALUE does not overflow. A sell of -500
			// at 1200 gives 600000.
			qty = Math.abs(orderQty.longValue());
		}
		return Long.valueOf(price * qty);
	}

	/**
	 * 執行中の注文の約定金額合計を計算します。
	 *
	 * @return 約定金額合計
	 */
	public Long getOrderValueTotal() {
		return sumOrderValue(null);
	}

	/**
	 * 指定銘柄の執行中の注文の約定金額合計を計算します。
	 *
	 * @param stock 銘柄
	 * @return 約定金額合計
	 */
	public Long getOrderValueTotal(Stock stock) {
		return sumOrderValue(stock);
	}

	/**
	 * The value of the orders in the list other than cancels, of every stock when stock is null.
	 */
	private Long sumOrderValue(Stock stock) {
		long total = 0;
		for (Order order : orderList) {
			// Market orders are valued at the current session close, so this total moves as
			// session data changes.
			if (order.getTradeType() == EnumTradeType.CANCEL || (stock != null && !stock.equals(order.getStock()))) {
				continue;
			}
			total += checkOrderValue(order.getStock(), order.getOrderPrice(), order.getOrderQty(), order.getTradeTerms());
		}
		return Long.valueOf(total);
	}

	//------------------------------------------------------------------
	// 株数・株価の補正
	//------------------------------------------------------------------
	/**
	 * 注文株数を銘柄の売買単位に丸めます（0方向への切り捨て）。
	 *
	 * @param stock 銘柄
	 * @param orderQty 注文株数
	 * @return 売買単位に丸めた注文株数
	 */
	public Integer checkRoundUnit(Stock stock, Integer orderQty) {
		Integer unit = stock.getUnit();
		// A missing or non-positive unit leaves the quantity unrounded, which also avoids a
		// division by zero.
		if (orderQty == null || unit == null || unit.intValue() <= 0) {
			return orderQty;
		}
		// Integer division truncates toward zero, so -1500 with a unit of 1000 gives -1000.
		return Integer.valueOf(orderQty.intValue() / unit.intValue() * unit.intValue());
	}

	/**
	 * 買い注文の株価を呼値の単位に切り下げます。
	 *
	 * @param price 株価
	 * @return 呼値の単位に丸めた株価
	 */
	public Integer checkRoundSpreadBuy(Integer price) {
		Integer spread = getSpread(price);
		if (spread == null) {
			return price;
		}
		// The price is rounded down to the tick. With a tick of 5, 1234 gives 1230.
		return Integer.valueOf(price.intValue() - price.intValue() % spread.intValue());
	}

	/**
	 * 売り注文の株価を呼値の単位に切り上げます。
	 *
	 * @param price 株価
	 * @return 呼値の単位に丸めた株価
	 */
	public Integer checkRoundSpreadSell(Integer price) {
		Integer spread = getSpread(price);
		if (spread == null) {
			return price;
		}
		// With a tick of 5, 1231 leaves 1 and gives 1235. An exact multiple is returned unchanged.
		int remainder = price.intValue() % spread.intValue();
		if (remainder == 0) {
			return price;
		}
		return Integer.valueOf(price.intValue() - remainder + spread.intValue());
	}

	/**
	 * The tick size for the price, or null when the price or the tick table gives none.
	 */
	private Integer getSpread(Integer price) {
		if (price == null) {
			return null;
		}
		Integer spread = InformationManager.getInstance().checkSpread(price);
		// A non-positive tick counts as none, which keeps the callers from taking a remainder by
		// zero.
		if (spread == null || spread.intValue() <= 0) {
			return null;
		}
		return spread;
	}

	/**
	 * 銘柄の制限値幅を返します。この時の参考価格は終値です。
	 *
	 * @param stock 銘柄
	 * @return 制限値幅。終値がない場合はnull
	 */
	public Integer checkLimitRangeByStock(Stock stock) {
		StockData sd = InformationManager.getInstance().getStockDaily(stock);
		if (sd == null) {
			return null;
		}
		return InformationManager.getInstance().checkLimitRange(sd.getClosingPrice());
	}

	//------------------------------------------------------------------
	// 最大注文枚数
	//------------------------------------------------------------------
	/**
	 * 新規注文（寄付・特別条件付）の最大注文株数を返します。
	 *
	 * @param stock 銘柄
	 * @return 最大注文株数
	 */
	public Integer checkMaxOrderQtyOpening(Stock stock) {
		return checkMaxOrderQty(stock, KaburoboRule.getMaxOrderQtyNewOpening());
	}

	/**
	 * 新規注文（場中・大引）の最大注文株数を返します。
	 *
	 * @param stock 銘柄
	 * @return 最大注文株数
	 */
	public Integer checkMaxOrderQtyHalfway(Stock stock) {
		return checkMaxOrderQty(stock, KaburoboRule.getMaxOrderQtyNewHalfway());
	}

	/**
	 * 返済注文（寄付・特別条件付）の最大注文株数を返します。
	 *
	 * @param stock 銘柄
	 * @return 最大注文株数
	 */
	public Integer checkMaxOrderQtyReverseOpening(Stock stock) {
		return checkMaxOrderQty(stock, KaburoboRule.getMaxOrderQtyReverseOpening());
	}

	/**
	 * 返済注文（場中・大引）の最大注文株数を返します。
	 *
	 * @param stock 銘柄
	 * @return 最大注文株数
	 */
	public Integer checkMaxOrderQtyReverseHalfway(Stock stock) {
		return checkMaxOrderQty(stock, KaburoboRule.getMaxOrderQtyReverseHalfway());
	}

	/**
	 * The daily trading volume over the last getMaxOrderQtyDays business days (the average, or
	 * the minimum when isMaxOrderQtyLow), times rate percent, rounded down to the unit. For
	 * example, an average volume of 500000 with rate 2.0 gives 10000. No daily data gives 0.
	 */
	private Integer checkMaxOrderQty(Stock stock, double rate) {
		TimeManager tm = TimeManager.getInstance();
		int days = KaburoboRule.getMaxOrderQtyDays();
		ArrayList<StockData> stockDataList = InformationManager.getInstance()
				.getStockDailyByInterval(tm.getBusinessDay(-days), tm.getCurrentDate(), stock);

		long volume = 0;
		int count = 0;
		if (stockDataList != null) {
			// The list runs newest first, so the first entries are the latest days.
			for (StockData sd : stockDataList) {
				// Stops after the configured number of days even when the interval returns more
				// rows.
				if (count >= days) {
					break;
				}
				long tradingVolume = sd.getTradingVolume();
				if (!KaburoboRule.isMaxOrderQtyLow()) {
					volume += tradingVolume;
				} else if (count == 0 || tradingVolume < volume) {
					volume = tradingVolume;
				}
				count++;
			}
		}
		if (count == 0) {
			return Integer.valueOf(0);
		}
		if (!KaburoboRule.isMaxOrderQtyLow()) {
			// Integer division truncates the average. Volumes of 100, 200 and 301 give 200.
			volume = volume / count;
		}

		// The rate can be raised to 10000 for forced reverses, so the product is capped to int.
		long maxQty = (long) (volume * rate / 100);
		if (maxQty > Integer.MAX_VALUE) {
			maxQty = Integer.MAX_VALUE;
		}
		// Rounded toward zero by the unit. 10350 with a unit of 100 gives 10300.
		return checkRoundUnit(stock, Integer.valueOf((int) maxQty));
	}
}
