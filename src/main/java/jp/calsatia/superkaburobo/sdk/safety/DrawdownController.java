/*
 * Limits total exposure according to the recent drawdown of the customer's asset history.
 * execRiskControll compares current exposure (stock value plus queued order value, over total
 * assets) with a limit from calcLimitExposureRatio. That method loads the history from a MySQL
 * database, keeps one entry per day and measures drawdown with calcUtility. When exposure is too
 * high, the excess is cut in a fixed order: queued new orders, then pending new orders, then whole
 * held positions sold at market, stopping once the excess is covered.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.driver.AbstractRobotDriver;
import jp.calsatia.superkaburobo.sdk.performance.CustomerData;
import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.RobotLogManager;
import jp.calsatia.superkaburobo.sdk.trade.TradeAgent;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;

/*
	ドローダウンコントローラー
*/
public class DrawdownController extends AbstractRiskController {

	// 許容ドローダウン率［％］
	private double permissibleDrawdown = 0.15;

	// 勘案日数
	private int pastDays = 20;

	// ブレーキ開始率［％］
	private double brakeStartRatio = 0.04;

	// 最小ブレーキ比率［％］
	private double minExposureRatio = 0.20;

	// 感度係数
	private double sensitivityRate = 2.25;

	@Override
	public void execRiskControll() {
		// 必要な情報
		AssetManager am = AssetManager.getInstance();
		PortfolioManager pm = PortfolioManager.getInstance();
		OrderManager om = OrderManager.getInstance();

		// 実際のエクスポージャーレシオの算出
		double currentExposureRatio = (double)(am.getTotalStockValue() + om.getOrderValueTotal())
                / am.getTotalAssetValue();
		// 許容エクスポージャーレシオの算出
		double limitExposureRatio = calcLimitExposureRatio();

		RobotLogManager.getInstance().log("DDC:currentExposureRatio = " + currentExposureRatio);
		RobotLogManager.getInstance().log("DDC:limitExposureRatio   = " + limitExposureRatio);
		System.out.println("DDC:currentExposureRatio = " + currentExposureRatio);
		System.out.println("DDC:limitExposureRatio   = " + limitExposureRatio);
		// エクスポージャーレシオが許容範囲内
		if(!(currentExposureRatio > limitExposureRatio)) {
			return;
		// エクスポージャーレシオ超過ドローダウンブレーキ
		} else {
			// This is the excess in money terms: with total assets of 10,000,000, a current ratio
			// of 0.9 and a limit of 0.6, 3,000,000 must be removed.
			long needToReduce = (long)(am.getTotalAssetValue() * (currentExposureRatio - limitExposureRatio));
			System.out.println("DDC:削減必要量 = " + needToReduce);
			// 注文の削減
			ArrayList<Order> orderList = om.getOrderList();
			// index mirrors the position passed to cancelOrderByIndex. It is stepped back after a
			// cancel and forward at the end of each pass, so a cancelled entry leaves it unchanged
			// for the next one.
			int index = 0;
			for(Order order : orderList){
				System.out.println("DDC:削減仮定(注文) needToClose = " + needToReduce);
				if(needToReduce > 0) {
					// 今回追加分の新規注文のみ対象
					if(order.getTradeId() == null && order.getTradeType() != EnumTradeType.CANCEL){
						long orderValue = om.checkOrderValue(order.getStock(), order.getOrderPrice(),order.getOrderQty(),order.getTradeTerms());
						needToReduce -= orderValue;
						om.cancelOrderByIndex(index);
						index--;
						System.out.println("DDC:新規注文取消 "
								+ order.getStock().getStockCode() + " "
								+ order.getStock().getStockName() + " "
								+ order.getOrderQty());
					}
				} else {
					// Returning here ends the whole method, so pending orders and positions are
					// left alone once the queued cancellations cover the excess.
					return;
				}
				index++;
			}

			// 未約定の注文の削減
			ArrayList<NotExecutedOrder> notExecutedOrderList = om.getNotExecutedOrderList();
			for(NotExecutedOrder order : notExecutedOrderList){
				System.out.println("DDC:削減仮定(未約定) needToClose = " + needToReduce);
				if(needToReduce > 0) {
					// 新規建ての注文のみ対象
					if(order.isNewTrade()){
						long orderValue = om.checkOrderValue(order.getStock(), order.getOrderPrice(),order.getOrderQty(),order.getTradeTerms());
						needToReduce -= orderValue;
						om.orderCancel(order);
						System.out.println("DDC:未約定注文取消 "
								+ order.getStock().getStockCode() + " "
								+ order.getStock().getStockName() + " "
								+ order.getOrderQty());
					}
				} else {
					return;
				}
			}

			// ポジションリストをベースに精算
			ArrayList<Portfolio> portfolioList = pm.getPortfolio();
			for (Portfolio portfolio : portfolioList) {
				// A failure while closing one position is printed and the loop moves on to the
				// next. Each deduction uses the position's full stock value, because the whole
				// position is reversed.
				try {

					System.out.println("DDC:削減仮定(ポートフォリオ) needToClose = " + needToReduce);
					if(needToReduce > 0) {
						portfolio.orderReverseNowMarketAll();
						needToReduce -= portfolio.getStockValue();
						System.out.println("DDC:ポジション削減 "
								+ portfolio.getStock().getStockCode() + " "
								+ portfolio.getStock().getStockName() + " "
								+ portfolio.getExecQty());
					} else {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private double calcLimitExposureRatio() {
		ArrayList<AssetHistoryImpl> assetHistoryListDB = null;
		System.out.println("My name is " + AbstractRobotDriver.getCustomerDatabaseName());

// MySQL接続
		// ドライバ
		final String jdbc = "com.mysql.jdbc.Driver";
		Connection connection = null;
		// 読込
		try {
			Class.forName(jdbc);
			connection = DriverManager.getConnection(
					"jdbc:mysql://localhost:3306/" + AbstractRobotDriver.getCustomerDatabaseName(), "kaburobo",
					"DB_PASSWORD");
		} catch (Exception e) {
			// Without the asset history no drawdown can be measured: the run stops with the cause.
			throw new IllegalStateException(e);
		}
// MySQL接続・読込

		CustomerData data = new CustomerData(TradeAgent.getInstance().getAssetManager().getCustomerId(), connection);

		// 履歴の取得
		assetHistoryListDB = data.getAssetHistoryList();
		// The connection is needed only for getAssetHistoryList, and errors while closing it are
		// ignored.
		try {
			connection.close();
		} catch (Exception e) {
		}
		AssetHistoryImpl buffer = new AssetHistoryImpl();
		// Consecutive entries that share the same getDate value collapse to the last one, because
		// entry k is kept only when entry k+1 has a different date. This loop never keeps the
		// final history entry; it is appended afterwards only when the check below holds.
		ArrayList<AssetHistoryImpl> tempAssetHistoryList = new ArrayList<AssetHistoryImpl>();
		// 選別
		for (int k = 0; k < assetHistoryListDB.size() - 1; k++) {
			// 同一日内の履歴の場合、最終一件のみ採用
			if (assetHistoryListDB.get(k).getNativeUpdateDate().getDate() != assetHistoryListDB.get(k + 1)
					.getNativeUpdateDate().getDate()) {// 異なる場合追加
				buffer = assetHistoryListDB.get(k);
				tempAssetHistoryList.add(buffer);
			} else {// 同じ場合は次の履歴を保持
				buffer = assetHistoryListDB.get(k + 1);
			}

		}
		// 最終一件のIF
		if (tempAssetHistoryList.size() > 2) {
			// This runs only when more than two days were kept, and it compares the second-to-last
			// kept entry's date with the final raw entry's date.
			if (tempAssetHistoryList.get(tempAssetHistoryList.size() - 2).getNativeUpdateDate().getDate() != assetHistoryListDB
					.get(assetHistoryListDB.size() - 1).getNativeUpdateDate().getDate()) {
				tempAssetHistoryList.add(assetHistoryListDB.get(assetHistoryListDB.size() - 1));
			}
		}
		assetHistoryListDB.clear();
		assetHistoryListDB = tempAssetHistoryList;

		// 資産リストの作成（ドローダウン算出用）
		long[] asset = new long[assetHistoryListDB.size()];

		for (int i = 0; i < assetHistoryListDB.size(); i++) {
			asset[i] = assetHistoryListDB.get(i).getNativeTotalAssetValue();
		}

		// With no more than pastDays daily entries the drawdown stays 0, so the method returns 1.0
		// and no brake applies.
		double drawdown = 0;
		if (assetHistoryListDB.size() > pastDays) {
			drawdown = calcUtility(asset, pastDays);
		}
		System.out.println("調整済みドローダウン＝" + drawdown);


		// ブレーキ開始率以下なら
		if(!(drawdown > brakeStartRatio)) {
			// アウトは100％
			return 1.0;
		}
		// ブレーキ開始率を超えるなら
		double y = (permissibleDrawdown - drawdown) / (permissibleDrawdown - brakeStartRatio);
		// 最小ブレーキ比率より下なら
		if(y < minExposureRatio) {
			// The brake is linear: with the defaults 0.15 and 0.04, a drawdown of 0.095 gives
			// (0.15 - 0.095) / 0.11 = 0.5. From a drawdown of 0.128 upward, the result falls below
			// 0.20 and is floored there.
			return minExposureRatio;
		}
		return y;
	}

	/**
	 * Measures drawdown over the last n values in log space: the fall below the window's first
	 * value counts fully, and the rest of the fall from the window's peak is divided by
	 * sensitivityRate. Example with window start 100, peak 120 and last 90: ln(100/90) = 0.105
	 * counts fully, and ln(120/100) = 0.182 becomes 0.081 with the default 2.25. The total of
	 * 0.186 is returned as 1 - exp(-0.186) = 0.17. n must not exceed asset.length, because the
	 * loop starts at index length - n.
	 */
	public double calcUtility(long[] asset, int n) {
		double[] logAsset = new double[asset.length];
		double currentDrawdown = Double.NEGATIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;

		// 要求データ数が足りない場合は警告を出す
		if(n > asset.length) {
			System.out.println("n日前のデータがありません");
		}
		// 自然対数化
		for(int i = 0; i < asset.length; i++) {
			logAsset[i] = Math.log(asset[i]);
		}

		// 過去n日間で算出
		// 指定日数から最終配列まで
		for(int i = (asset.length - n); i < asset.length; i++) {
			// 現在の値が最大値より大きければ最大値を更新
			if(logAsset[i] > max) {
				max = logAsset[i];
			}
			// 最終配列なら
			if(i == asset.length - 1) {
				// 正のドローダウンを算出
				double positiveDD = max - logAsset[i];
				double negativeDD = 0;
				// 現在の値が原点より下なら
				if(logAsset[i] < logAsset[(asset.length - n)]) {
					// 負のドローダウンを算出
					negativeDD = logAsset[(asset.length - n)] - logAsset[i];
					// 正のドローダウンを更新
					positiveDD = positiveDD - negativeDD;
				}
				// ドローダウン調整
				currentDrawdown = (positiveDD / sensitivityRate) + negativeDD;
			}
		}
		// 対数から比率に変換
		currentDrawdown = -((Math.exp(-currentDrawdown)) - 1);

		return currentDrawdown;
	}

	/**
	 * setParam expects at least five entries, and a null entry keeps that setting's default.
	 * Arguments 0, 2 and 3 are percents, argument 1 is a day count and argument 4 is the raw
	 * sensitivity factor.
	 */
	@Override
	public void setParam(String[] args) {
		// 許容ドローダウン率［％］
		if (args[0] != null) {
			// Percent inputs are scaled to fractions here, matching the fractional defaults
			// above.
			this.permissibleDrawdown = Double.parseDouble(args[0]) * 0.01;
		}
		// 勘案日数
		if (args[1] != null) {
			// The value is truncated toward zero, so "20.9" gives 20 days.
			this.pastDays = (int) Double.parseDouble(args[1]);
		}
		// ブレーキ開始率［％］
		if (args[2] != null) {
			this.brakeStartRatio = Double.parseDouble(args[2]) * 0.01;
		}
		// 最小ブレーキ比率［％］
		if (args[3] != null) {
			this.minExposureRatio = Double.parseDouble(args[3]) * 0.01;
		}
		if (args[4] != null) {
			// 感度係数
			this.sensitivityRate = Double.parseDouble(args[4]);
		}
	}
}
