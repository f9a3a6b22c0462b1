/*
 * Supplies price rows for one analysis span to AbstractStockInformation by querying the table
 * chosen from that span. The single-date and interval queries both drop ETF rows when
 * RobotSafetyControl.getEtf() is false. When the DAO throws an SQLException, they print the stack
 * trace and return an empty result. Interval results are grouped into one list per closing date,
 * in ascending date order. setStockInformationMap stores a non-empty daily list under the closing
 * date of its first row.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDataImpl;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.StockDataDao;
import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;
import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;

/**
 * 株価データの管理を行います。<br>
*/
public class StockDataInformation extends AbstractStockInformation<StockDataImpl> {
	
	private StockDataDao dao = null;

	/**
	 * 分析期間情報取得モジュールを生成します。<br>
	 * @param dao 株データ日/週/月/SSDao
	 * @param span 株データ日/週/月/SS
	 */
	public StockDataInformation(StockDataDao dao , EnumAnalysisSpan span) {
		super(dao , span);
		this.dao = dao;
	}
	
	/**
	 * データベース名の取得<br>
	 * @return データベース名
	 */
	private String getDatabaseName() {

		// Each span maps to its own table; a span not listed yields null.
		switch (this.getSpan()) {
		case SESSION:	return "stock_session";
		case DAILY:		return "stock_daily";
		case WEEKLY:	return "stock_weekly";
		case MONTHLY:	return "stock_monthly";
		default:		return null;
		}
	}

	@Override
	protected Integer getStockCode(StockDataImpl stockInformation) {
		return stockInformation.getStockCode();
	}

	@Override
	protected ArrayList<StockDataImpl> selectStockInformation(Calendar date) {

		String datestr = dao.castCalendarToDatetime(date);

		String sql = "select * from " + this.getDatabaseName()
				+ " where closing_date = '" + datestr + "'";
		
		ArrayList<StockDataImpl> stockDataList = new ArrayList<StockDataImpl>();
		try {
			ArrayList<StockDataImpl> selectedList = dao.select(sql);
			// A null or empty selection both become a new empty list.
			if ( selectedList == null || selectedList.size() == 0 ) {
				stockDataList = new ArrayList<StockDataImpl>();
			} else {
				stockDataList = selectedList;
			}
		} catch(SQLException e) {
			e.printStackTrace();
			stockDataList = new ArrayList<StockDataImpl>();
		}
		
		// ETFは削除
		if ( ! RobotSafetyControl.getEtf() ) {
			// Iterates backwards so that removing an element does not shift indices that are still
			// to be visited.
			for ( int i = stockDataList.size() - 1; 0 <= i; i-- ) {
				if ( stockDataList.get(i).getStock().getCategory().isETF() ) {
					stockDataList.remove(i);
				}
			}
		}

		return stockDataList;
	}

	@Override
	protected ArrayList<ArrayList<StockDataImpl>> selectStockInformationByInterval(Calendar startDate, Calendar endDate) {
		
		String startDatestr = dao.castCalendarToDatetime(startDate);
		String endDatestr = dao.castCalendarToDatetime(endDate);

		String sql = "select * from " + this.getDatabaseName() + " where closing_date >= '" + startDatestr
				+ "' and closing_date <= '" + endDatestr + "' order by closing_date";
		
		ArrayList<ArrayList<StockDataImpl>> stockDataListList = new ArrayList<ArrayList<StockDataImpl>>();

		try {
			ArrayList<StockDataImpl> stockDataList = dao.select(sql);
			ArrayList<StockDataImpl> stockDataSubList = null;
			Calendar date = null;

			for( StockDataImpl stockData : stockDataList ){
				
				// ETFは削除
				if ( ! RobotSafetyControl.getEtf() && stockData.getStock().getCategory().isETF() ) {
					continue;
				}
				// startDate endDate の範囲外ははじく
				else if ( stockData.getClosingDate().compareTo(startDate) < 0 
						|| stockData.getClosingDate().compareTo(endDate) > 0 ) {
					// Rows are also compared against startDate and endDate as Calendars, and those
					// outside the range are skipped.
					continue;
				}
				
				// A new sub-list starts whenever the closing date changes, which depends on the
				// query's order by closing_date. Rows dated d1, d1, d2 become [[d1, d1], [d2]].
				if ( date == null || date.compareTo(stockData.getClosingDate()) != 0 ) {
					date = stockData.getClosingDate();
					stockDataSubList = new ArrayList<StockDataImpl>();
					stockDataListList.add(stockDataSubList);
				}
				stockDataSubList.add(stockData);
			}

		} catch(SQLException e) {
			// If the select throws, no groups have been built and an empty outer list is returned.
			e.printStackTrace();
		}

		return stockDataListList;
	}

	@Override
	protected boolean setStockInformationMap(ArrayList<StockDataImpl> stockInformation) {
		// Returns false for null or empty input, and nothing is stored.
		if ( stockInformation == null || stockInformation.size() == 0 ) {
			return false;
		}
		// The whole list is keyed by its first row's closing date, so all rows are expected to
		// share that date.
		stockInformationMap.put(stockInformation.get(0).getClosingDate(), stockInformation);
		return true;
	}
}
