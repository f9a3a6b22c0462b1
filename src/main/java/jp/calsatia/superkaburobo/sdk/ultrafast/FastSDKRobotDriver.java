/*
 * Runs a parameter sweep backtest of one robot class. Command-line options override built-in
 * defaults, and each universe entry's cached data is loaded. getParamList expands every
 * combination of robot parameter values, and each combination is simulated day by day from the
 * start date to the end date. The simulation keeps its state in static holders (SimpleDataManager,
 * SimplePerformanceAgent, FastExecutor, RobotParameterManager), so each run re-initialises the
 * date, asset, portfolio, parameters and performance counters before stepping, and reads them back
 * afterwards to compute profit, annualised return, volatility, drawdown and turnover. Results go
 * to the console and to CSV files under result/, and then the interactive graph tool is started.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.TreeMap;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.RobotParameterManager;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolatilityRate;
import jp.calsatia.superkaburobo.sdk.trade.data.RobotParameter;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.CacheExecutor;

public class FastSDKRobotDriver {

	/**
	 * Sets the JVM default time zone before anything else runs, so every later use of the default
	 * zone sees Asia/Tokyo; any exception from the run is printed, not rethrown.
	 */
	public static void main(String[] args) {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		FastSDKRobotDriver driver = new FastSDKRobotDriver();
		try {
			driver.start(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void start(String[] args) throws Exception {

		String robotClassName = "jp.calsatia.superkaburobo.sdk.ultrafast.SimpleRobot";
		String startDate = "2006-01-01";
		String endDate = "2006-12-31";
		long defaultAsset = KaburoboRule.DEFAULT_ASSET;
		double commission = 0.1;
		boolean detail = false;
		ArrayList<String> universeFileList = new ArrayList<String>();
		universeFileList.add("KABUROBO_9984_19960125_20070510.data");
		TreeMap<Integer, String> paramMap = new TreeMap<Integer, String>();
		// Items in a parameter spec are separated by commas, and "a?b@c" means a, a+c, ... up to
		// b. With these defaults slot 3 gives 5, 7, 9, 11, 14, ..., 29 (10 values) and slot 4
		// gives 16 + 10 = 26 values, so 10 × 26 = 260 combinations run per universe entry.
		paramMap.put(3, "5?10@2,11?30@3");
		paramMap.put(4, "5?20,21?40@2");
		paramMap.put(1, "8");
		paramMap.put(2, "13");
		paramMap.put(5, "0.25");
		boolean paramGiven = false;

		// Arguments are consumed as flag/value pairs, so args.length / 2 drops an unpaired last
		// argument; an unknown flag throws before any data is loaded.
		for (int i = 0; i < args.length / 2; i++) {
			if (args[2 * i].equals("-n")) {
				robotClassName = args[2 * i + 1];
			} else if (args[2 * i].equals("-s")) {
				startDate = args[2 * i + 1];
			} else if (args[2 * i].equals("-e")) {
				endDate = args[2 * i + 1];
			} else if (args[2 * i].equals("-a")) {
				defaultAsset = Long.parseLong(args[2 * i + 1]);
			} else if (args[2 * i].equals("-universe")) {
				String[] array = args[2 * i + 1].split(",");
				universeFileList.clear();
				for (String s : array) {
					universeFileList.add(s);
				}
			} else if (args[2 * i].startsWith("-rp")) {
				// "-rp3" gives slot 3; a non-numeric suffix throws NumberFormatException.
				int paramNum = Integer.parseInt(args[2 * i].replace("-rp", ""));
				if (!paramGiven) {
					// the first -rpN replaces the defaults; later ones add their own slots
					paramMap.clear();
					paramGiven = true;
				}
				paramMap.put(paramNum, args[2 * i + 1]);
			} else if (args[2 * i].equals("-commission")) {
				commission = Double.parseDouble(args[2 * i + 1]);
			} else if (args[2 * i].equals("-detail")) {
				detail = Boolean.parseBoolean(args[2 * i + 1]);
			} else {
				throw new IllegalArgumentException(args[2 * i] + " " + args[2 * i + 1]
						+ ": オプションの指定が不正です。");
			}
		}

		// Fast mode is switched on before any cache data is loaded.
		SimpleDataManager.setFastMode(true);

		// ユーザーロボットの取得
		AbstractSimpleRobot robot = (AbstractSimpleRobot) Class.forName(robotClassName).newInstance();

		// id counts runs across all universe entries and is never reset, so the IDs and per-run
		// detail file names stay distinct over the whole invocation; the one robot instance
		// created above is reused for every run.
		int id = 0;
		for (String universeFileName : universeFileList) {

			// 開始日、終了日
			KaburoboCalendar start = KaburoboCalendar.valueOf(startDate);
			KaburoboCalendar end = KaburoboCalendar.valueOf(endDate);

			// 売買委託手数料
			FastExecutor.setCommission(commission);

			// An entry may name several cache files joined by ":"; the first is passed to setData
			// with false and each later one with true.
			String[] files = universeFileName.split(":");

			long timed1 = System.nanoTime();

			// 分析のデータ読み込み
			for (int i = 0; i < files.length; i++) {
				String file = files[i];
				SimpleDataManager.setData(CacheExecutor.loadFastCacheData(file), i != 0);
			}

			long timed2 = System.nanoTime();

			// nanoTime differences divided by 1,000,000 give whole milliseconds.
			System.out.println("データ読み込み時間：" + (timed2 - timed1) / 1000000 + "msec");

			// ロボットパラメーターのリスト
			ArrayList<ArrayList<RobotParameter>> paramList = getParamList(
					paramMap, 1, new ArrayList<ArrayList<RobotParameter>>());
			// Every combination holds one value per slot, so the size of the first one gives the
			// number of rp header columns.
			ArrayList<RobotParameter> rpColumnList = paramList.get(0);
			StringBuilder rpColumn = new StringBuilder();
			for (int i = 0; i < rpColumnList.size(); i++) {
				rpColumn.append("rp" + (i + 1) + ",");
			}

			// 結果格納リスト
			ArrayList<String> resultCSVData = new ArrayList<String>();

			// 結果見出し行
			String column = "ID,"
					+ SimplePerformanceAgent.toStringColumn()
					+ "," + rpColumn.toString() + "time";
			resultCSVData.add(column);
			System.out.println(column);

			// ロボットパラメータループ
			for (ArrayList<RobotParameter> rpList : paramList) {

				// id is incremented before the run, so numbering starts at 1.
				id++;

				long time1 = System.nanoTime();

				// ロボットパラメーター初期化
				RobotParameterManager.init();

				StringBuilder rpValue = new StringBuilder();
				for (int i = 0; i < rpList.size(); i++) {
					RobotParameter rp = rpList.get(i);
					// Parameters are registered as slots 1..N in the order getParamList built
					// them, matching the rp1..rpN header columns.
					RobotParameterManager.getInstance().setParam(i + 1, rp);
					rpValue.append(rp.getParamValue() + ",");
				}

				// 初日
				KaburoboCalendar today = start.clone();
				// The simulation starts on the first non-holiday date on or after the start date.
				while (SimpleDataManager.isHoliday(today)) {
					today.addDate(1);
				}

				// インサイター設定
				SimpleDataManager.setDate(today);
				// The run starts with the whole default asset as tradable money, no stock value
				// and an empty portfolio.
				AssetHistoryImpl asset = new AssetHistoryImpl();
				asset.setTotalAssetValue(defaultAsset);
				asset.setTotalStockValue(0L);
				asset.setTradableMoney(defaultAsset);
				SimpleDataManager.setAsset(asset);
				SimpleDataManager.setPortfolio(new ArrayList<SimplePortfolio>());

				// パフォーマンスエージェント初期化
				SimplePerformanceAgent.init();
				SimplePerformanceAgent.setStartDate(start);
				SimplePerformanceAgent.setEndDate(end);
				SimplePerformanceAgent.setInitialAsset(defaultAsset);

				// パフォーマンス詳細レポート有無を設定
				FastExecutor.setDetail(detail);

				ArrayList<Double> assetList = new ArrayList<Double>();
				ArrayList<KaburoboCalendar> assetUpList = new ArrayList<KaburoboCalendar>();

				// 日付ループ
				assetList.add((double) defaultAsset);
				// assetList holds the opening asset plus one value per stepped day, so it has one
				// more entry than the length counter; assetUpList keeps the matching date for each
				// entry.
				assetUpList.add(today.clone());
				while (today.compareTo(end) <= 0) {

					// 稼働日数カウント
					SimplePerformanceAgent.setLength(SimplePerformanceAgent.getLength() + 1);

					// ロボットにオーダー注文
					ArrayList<SimpleOrder> orderList = new ArrayList<SimpleOrder>();
					// Orders placed here are executed only after the date has moved on, so a
					// decision made on one trading day is filled on the next.
					robot.order(orderList);

					// 稼働日を進める
					today.addDate(1);
					// Holidays are skipped, so the executions below always run on a trading day or
					// on the first non-holiday date past the end.
					while (SimpleDataManager.isHoliday(today)) {
						today.addDate(1);
					}

					// インサイター更新
					SimpleDataManager.setDate(today);
					SimpleDataManager.init();

					// オーダー注文を実行
					if (today.compareTo(end) <= 0) {
						FastExecutor.exec(orderList);

					} else {
						// 最終日は全方ロスカット
						orderList.clear();
						// Once the step has passed the end date, the robot's orders are dropped
						// and each holding gets an order for its quantity times -10 instead. This
						// is the last iteration, because the while condition then fails.
						ArrayList<SimplePortfolio> portfolio = SimpleDataManager.getPortfolio();
						for (SimplePortfolio p : portfolio) {
							orderList.add(new SimpleOrder(p.getStock(), p.getQty() * -10));
						}
						FastExecutor.exec(orderList);
					}

					assetList.add((double) SimpleDataManager.getAsset().getTotalAssetValue().longValue());
					assetUpList.add(today.clone());
				}

				// パフォーマンス結果計算
				SimplePerformanceAgent.setLastAsset(SimpleDataManager.getAsset().getTotalAssetValue());
				// Total profit is a percentage of the initial asset: 10,000,000 growing to
				// 11,000,000 gives (1.1 - 1) * 100 = 10.
				SimplePerformanceAgent.setTotalProfitRate((((double) SimplePerformanceAgent.getLastAsset()
						/ SimplePerformanceAgent.getInitialAsset()) - 1) * 100);
				// These two values are multiplied by 100 in place, so this must happen exactly
				// once per run, after SimplePerformanceAgent.init.
				SimplePerformanceAgent.setTradeWinRatio(SimplePerformanceAgent.getTradeWinRatio() * 100);
				SimplePerformanceAgent.setTradeAvgProfitRate(SimplePerformanceAgent.getTradeAvgProfitRate() * 100);
				double profitRate = (double) SimplePerformanceAgent.getLastAsset()
					/ SimplePerformanceAgent.getInitialAsset();
				// The growth factor is annualised to a 245-day year: 1.21 over 490 days gives
				// 1.21^(245/490) = 1.1, i.e. 10 per year. A 245-day run reports the same figure as
				// its total profit.
				double dayRate = 245.0 / SimplePerformanceAgent.getLength();
				SimplePerformanceAgent.setTotalProfitRateAvgYear((Math.pow(profitRate, dayRate) - 1) * 100);

				VolatilityRate vr = new VolatilityRate();
				double[] assetArray = new double[assetList.size()];
				double maxAsset = 0;
				double maxDD = 0;
				double sumAsset = 0;
				// Drawdown is measured against the running peak. Assets 100, 120, 90 give peaks
				// 100, 120, 120 and a worst ratio of 90/120 - 1 = -0.25, which setIndexMaxDD
				// stores as 25; maxDD starts at 0, so it is never positive.
				for (int i = 0; i < assetArray.length; i++) {
					Double a = assetList.get(i);
					assetArray[i] = a;
					maxAsset = Math.max(maxAsset, a);
					maxDD = Math.min(maxDD, ((a / maxAsset) - 1));
					sumAsset += a;
				}
				// The base index over the daily asset series is scaled by sqrt(245), the same
				// 245-day year used above, and by 100.
				SimplePerformanceAgent.setIndexVolatility(vr.getBaseIndex(
					assetArray, assetList.size()) * Math.sqrt(245.0) * 100.0);
				// When volatility is zero the Sharpe figure is not set, which avoids an infinite
				// or NaN ratio.
				if (SimplePerformanceAgent.getIndexVolatility() != 0) {
					SimplePerformanceAgent.setIndexSharpRatio(
						SimplePerformanceAgent.getTotalProfitRateAvgYear()
						/ SimplePerformanceAgent.getIndexVolatility());
				}
				SimplePerformanceAgent.setIndexMaxDD(maxDD * -100);
				// Turnover is total executed value over the sum of the daily assets, times 245:
				// executions of 50,000,000 over a sum of 2,450,000,000 give 5.
				SimplePerformanceAgent.setIndexTurnover(
					SimplePerformanceAgent.getTotalExecValue() / sumAsset * 245.0);


				// 結果ファイルを書き出し
				if (detail) {
					try {
						// Detail files are named by run id, so each combination gets its own asset
						// and order file. If the result directory does not exist the stream fails,
						// and the error is printed.
						FileOutputStream fos = new FileOutputStream("result/fast_result_"
								+ id + "_asset.csv");
						OutputStreamWriter osw = new OutputStreamWriter(fos, "MS932");
						BufferedWriter bw = new BufferedWriter(osw);
						bw.write("ID,更新日,総資産額" + '\n');
						for (int i = 0; i < assetArray.length; i++) {
							double d = assetArray[i];
							KaburoboCalendar up = assetUpList.get(i);
							bw.write(id + "," + up.toStringDate()
									+ "," + (long) d + '\n');
						}
						bw.close();
						osw.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FileOutputStream fos = new FileOutputStream("result/fast_result_"
								+ id + "_order.csv");
						OutputStreamWriter osw = new OutputStreamWriter(fos, "MS932");
						BufferedWriter bw = new BufferedWriter(osw);
						bw.write("ID,決済日,銘柄コード,平均取得単価,返済単価,株数,損益額,損益率" + '\n');
						ArrayList<PortfolioHistoryImpl> phList = FastExecutor.getPhList();
						for (int i = 0; i < phList.size(); i++) {
							PortfolioHistoryImpl ph = phList.get(i);
							KaburoboCalendar up = ph.getNativeUpdateDate();
							Integer stockCode = ph.getStockCode();
							Integer execPrice = ph.getExecPrice();
							Integer execQty = ph.getExecQty();
							long profit = ph.getStockValue();
							// The rate is profit over cost in percent, rounded to two decimals:
							// profit 5,000 on 100 shares at 1,000 gives 5000 / 100000 * 10000 =
							// 500, rounded and divided by 100 to 5.0.
							double rate = (double) Math.round((double) profit
								/ ((long) execPrice * Math.abs(execQty)) * 10000.0) / 100.0;
							// The closing price is rebuilt from cost and profit, with the profit's
							// sign flipped for negative quantities: 100 shares at 1,000 with
							// profit 5,000 give 1,050, while -100 shares give (100000 - 5000) /
							// 100 = 950.
							int returnPrice = (int) (((long) execPrice * Math.abs(execQty)
								+ profit * Integer.signum(execQty)) / Math.abs(execQty));
							bw.write(id + "," + up.toStringDate()
									+ "," + stockCode + "," + execPrice + "," + returnPrice + "," + execQty
									+ "," + profit + "," + rate + '\n');
						}
						bw.close();
						osw.close();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				long time2 = System.nanoTime();

				String resultData = id + "," + SimplePerformanceAgent.toStringData()
						+ "," + rpValue.toString() + (time2 - time1) / 1000000;
				System.out.println(resultData);

				resultCSVData.add(resultData);
			}

			// 結果ファイル書き出し
			try {
				// result.csv is rewritten for each universe entry and holds only that entry's
				// header and rows.
				FileOutputStream fos = new FileOutputStream("result/result.csv");
				OutputStreamWriter osw = new OutputStreamWriter(fos, "MS932");
				BufferedWriter bw = new BufferedWriter(osw);
				for (String result : resultCSVData) {
					bw.write(result + '\n');
				}
				bw.close();
				osw.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// グラフ作成
			GraphCreater.main(null);
		}
	}

	/**
	 * Builds the Cartesian product of slot values by recursion. For slot n, each value is appended
	 * to a copy of every partial list and slot n + 1 is expanded from there; once n exceeds the
	 * map size the finished lists come back. Slots must be keyed 1..N without gaps, because slot n
	 * is looked up directly. With slot 1 "8" and slot 2 "1?3" the result is [8,1], [8,2], [8,3].
	 */
	private ArrayList<ArrayList<RobotParameter>> getParamList(
			TreeMap<Integer, String> paramMap, int n,
			ArrayList<ArrayList<RobotParameter>> rpListList) {

		if (paramMap.size() < n) {
			return rpListList;
		}
		// On the first call an empty partial list seeds the product.
		if (rpListList.size() == 0) {
			rpListList.add(new ArrayList<RobotParameter>());
		}

		String value = paramMap.get(n);
		String[] data = value.split(",");

		ArrayList<ArrayList<RobotParameter>> result = new ArrayList<ArrayList<RobotParameter>>();

		for (int i = 0; i < data.length; i++) {
			String numData = data[i];

			ArrayList<Double> numList = new ArrayList<Double>();

			if (numData.contains("?")) {
				String[] split = numData.split("\\?");
				double start = Double.valueOf(split[0]);
				String endstr = split[1];
				double increment = 1;
				// Without "@" the step is 1, so "1?3" yields 1, 2, 3. A start above the end yields
				// no values, and every combination through that item is dropped.
				if (endstr.contains("@")) {
					String[] split2 = endstr.split("@");
					endstr = split2[0];
					increment = Double.valueOf(split2[1]);
				}
				double end = Double.valueOf(endstr);
				for (double num = start; num <= end; num += increment) {
					numList.add(num);
				}
			} else {
				numList.add(Double.valueOf(numData));
			}

			for (Double num : numList) {
				ArrayList<ArrayList<RobotParameter>> current = new ArrayList<ArrayList<RobotParameter>>();
				for (ArrayList<RobotParameter> rpList : rpListList) {
					current.add(new ArrayList<RobotParameter>(rpList));
				}
				RobotParameter rp = new RobotParameter();
				rp.setParamValue(num);
				for (ArrayList<RobotParameter> rpList : current) {
					rpList.add(rp);
				}

				ArrayList<ArrayList<RobotParameter>> paramList = getParamList(
						paramMap, n + 1, current);

				result.addAll(paramList);
			}
		}

		return result;
	}
}
