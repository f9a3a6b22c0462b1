/*
 * Sample order routine that first adds sell orders for holdings whose profit rate passes the
 * take-profit or stop-loss thresholds, then adds buy orders for each listed stock whose RSI over
 * recent closes falls below a threshold. Thresholds, history length and investment ratio come from
 * robot parameters 1 to 5, while assets, holdings and price history come from SimpleDataManager.
 * Orders are only appended to the caller's list, so a held stock can get both a sell and a buy
 * order in one call.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.RobotParameterManager;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.RSI;
import jp.calsatia.superkaburobo.sdk.trade.data.AssetHistory;

/**
 * カブロボSimpleExecutor実行用関数のサンプルです。
 * 
 * AbstractSimpleRobot実装クラスを構成してください。
 * <p>
 * Simple対応した、各種分析機能を用いることができます。
 * </p>
 * 
 * -----------------
 * サンプル仕様:<br>
 * 〇テクニカル指標はRSIのみ利用<br>
 * 〇パラメータで指定した件数の終値履歴からRSIを算出<br>
 * 〇RSIがしきい値を下回っている場合に買い注文<br>
 * 〇一銘柄あたり、総資産に投資比率を掛けた額を投資にする。<br>
 * 〇保有銘柄の損益率が利益確定率を上回るか損切り率を下回ったときに売り注文
 * 
 * 
 */
public class SimpleRobot extends AbstractSimpleRobot {

	@Override
	public void order(ArrayList<SimpleOrder> orderList) {


		RobotParameterManager rpm = RobotParameterManager.getInstance();
		AssetHistory asset = SimpleDataManager.getAsset();
		ArrayList<SimplePortfolio> portfolio = SimpleDataManager.getPortfolio();

		// 条件に合致した場合、受け取ったOrderListにAddする

		/*
		 * 売り判定(利益確定・損切り)
		 */
		for (SimplePortfolio p : portfolio) {

			// Rates are percentages, so params 10 and 5 sell above 10% or below -5%.
			if (p.getProfitRate() > rpm.getParam(1).getParamValue() || p.getProfitRate() < -rpm.getParam(2).getParamValue()) {
				// The negated quantity closes the whole holding.
				orderList.add( new SimpleOrder(p.getStock(), -1*p.getQty()));
			}
		}

		/*
		 * 買い判定(RSIが設定値を下回ったら買い)
		 */

		int rsicount		= (int)rpm.getParam(3).getParamValue();
		int rsiline			= (int)rpm.getParam(4).getParamValue();
		double investrate	= rpm.getParam(5).getParamValue();

		// RSI算出
		ArrayList<SimpleStock> stockList = SimpleDataManager.getStockList();

		RSI rsi = new RSI();
		for (int i = 0; i < stockList.size(); i++) {
			SimpleStock stock = stockList.get(i);
			// 終値Listを取得
			ArrayList<SimpleData> stockDataList = SimpleDataManager.getStockDataList(stock, rsicount);

			// 終値を配列に変換
			int[] prices = new int[stockDataList.size()];
			for (int j = 0; j < prices.length; j++) {
				prices[j] = stockDataList.get(j).getPrice(); // 終値を取得
			}

			// RSI値評価
			Double rsiIndex = rsi.getBaseIndex(prices, rsicount);
			if (rsiIndex < rsiline) {
				// The budget is total assets times the ratio, truncated, e.g. 10,000,000 × 0.1 =
				// 1,000,000.
				long invest = (long) (asset.getTotalAssetValue().longValue()*investrate);
				// Dividing the budget by the first entry's price truncates, e.g. 1,000,000 / 2,500
				// = 400 shares.
				orderList.add( new SimpleOrder(stock, (int) (invest / stockDataList.get(0).getPrice() )));
			}
		}
	}

}
