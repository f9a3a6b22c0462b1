/*
 * Reads and writes rows of the stock_detail table. Writing binds every one of the 26 data columns
 * after a leading null, and a null optional field becomes SQL NULL. Reading builds lightweight
 * objects from a subset of columns: stock code, update date, unit and seven numeric columns. SQL
 * NULL in those numeric columns becomes zero. select hands the caller's SQL to the inherited
 * selectBase, and createObjectList is the row-mapping hook it overrides.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailLightImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * stock_detailテーブルを扱う軽量版のDAO
 */
public class StockDetailLightDao extends AbstractDao<StockDetailLightImpl> {

	/**
	 * StockDetailLightDaoの生成を行う
	 * @param connection
	 *            データベース接続準備済みのConnection情報
	 */
	public StockDetailLightDao(Connection connection) {
		// The connection is handed to AbstractDao, and every statement below obtains it again
		// through getConnection().
		super(connection);
	}

	/**
	 * データーベースからの検索を行う
	 * @param sql
	 *            検索用のSQL文
	 * @return 検索結果DB情報リスト
	 * @throws SQLException
	 */
	@Override
	public ArrayList<StockDetailLightImpl> select(String sql) throws SQLException {
		// The SQL runs as given, so its result must contain the columns createObjectList reads by
		// name (stock_code, update_date, unit, vwap and the others), or the getters there throw
		// SQLException.
		return selectBase(sql);
	}

	/**
	 * データーベースへのデータ挿入を行う
	 * @param insertDataList
	 *            挿入データ
	 * @return insert件数
	 * @throws SQLException
	 */
	@Override
	public int insert(ArrayList<StockDetailLightImpl> insertDataList) throws SQLException {
		// Each element gets its own statement, so an exception partway leaves earlier rows written
		// as far as the connection's commit mode allows; an empty list returns 0.
		int result = 0;
		for (StockDetailLightImpl data : insertDataList) {
			result += insert(data);
		}
		return result;
	}

	/**
	 * データベースへのデータ挿入を行う
	 * @param data
	 *            挿入データ
	 * @return insert件数
	 * @throws SQLException
	 */
	public int insert(StockDetailLightImpl data) throws SQLException {
		// The insert names no columns, so the leading null plus 26 parameters must match the
		// table's column order exactly; a new statement is prepared on every call.
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"insert into stock_detail values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
		preparedStatement.setInt(1, data.getStockCode());
		// The update date is mandatory: it is converted through getTimeInMillis with no null
		// check, unlike every field from index 4 on.
		preparedStatement.setTimestamp(2, new Timestamp(data.getUpdateDate().getTimeInMillis()));
		preparedStatement.setInt(3, data.getUnit());
		// Each optional field follows the same rule: null binds SQL NULL with a type matching the
		// column (INTEGER for year high/low, DOUBLE for ratios and prices, BIGINT for amounts),
		// otherwise the unboxed value is bound.
		if (data.getYearHigh() == null) {
			preparedStatement.setNull(4, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(4, data.getYearHigh());
		}
		if (data.getYearLow() == null) {
			preparedStatement.setNull(5, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(5, data.getYearLow());
		}
		if (data.getPer() == null) {
			preparedStatement.setNull(6, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(6, data.getPer());
		}
		if (data.getPbr() == null) {
			preparedStatement.setNull(7, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(7, data.getPbr());
		}
		if (data.getVwap() == null) {
			preparedStatement.setNull(8, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(8, data.getVwap());
		}
		if (data.getTotalMarketValue() == null) {
			preparedStatement.setNull(9, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(9, data.getTotalMarketValue());
		}
		if (data.getCreditBuying() == null) {
			preparedStatement.setNull(10, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(10, data.getCreditBuying());
		}
		if (data.getCreditSale() == null) {
			preparedStatement.setNull(11, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(11, data.getCreditSale());
		}
		if (data.getNegativeIpd() == null) {
			preparedStatement.setNull(12, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(12, data.getNegativeIpd());
		}
		if (data.getLoans() == null) {
			preparedStatement.setNull(13, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(13, data.getLoans());
		}
		if (data.getStockLoans() == null) {
			preparedStatement.setNull(14, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(14, data.getStockLoans());
		}
		// Parameters 15 to 26 are event dates (split, reverse split, unit change and so on), each
		// stored as a timestamp or NULL when the event is absent.
		if (data.getStockSplit() == null) {
			preparedStatement.setNull(15, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(15, new Timestamp(data.getStockSplit().getTimeInMillis()));
		}
		if (data.getReverseStockSplit() == null) {
			preparedStatement.setNull(16, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(16, new Timestamp(data.getReverseStockSplit().getTimeInMillis()));
		}
		if (data.getUnitChange() == null) {
			preparedStatement.setNull(17, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(17, new Timestamp(data.getUnitChange().getTimeInMillis()));
		}
		if (data.getAcquiring() == null) {
			preparedStatement.setNull(18, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(18, new Timestamp(data.getAcquiring().getTimeInMillis()));
		}
		if (data.getAcquired() == null) {
			preparedStatement.setNull(19, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(19, new Timestamp(data.getAcquired().getTimeInMillis()));
		}
		if (data.getKanriPost() == null) {
			preparedStatement.setNull(20, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(20, new Timestamp(data.getKanriPost().getTimeInMillis()));
		}
		if (data.getSeiriPost() == null) {
			preparedStatement.setNull(21, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(21, new Timestamp(data.getSeiriPost().getTimeInMillis()));
		}
		if (data.getDelisting() == null) {
			preparedStatement.setNull(22, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(22, new Timestamp(data.getDelisting().getTimeInMillis()));
		}
		if (data.getNameChange() == null) {
			preparedStatement.setNull(23, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(23, new Timestamp(data.getNameChange().getTimeInMillis()));
		}
		if (data.getSuspension() == null) {
			preparedStatement.setNull(24, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(24, new Timestamp(data.getSuspension().getTimeInMillis()));
		}
		if (data.getPriceLimit() == null) {
			preparedStatement.setNull(25, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(25, new Timestamp(data.getPriceLimit().getTimeInMillis()));
		}
		if (data.getOther() == null) {
			preparedStatement.setNull(26, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(26, new Timestamp(data.getOther().getTimeInMillis()));
		}

		// executeUpdate reports the affected row count, normally 1 for this single-row insert, and
		// that count is what callers sum.
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	/**
	 * SQL情報から株投資システムに適用した形で値を代入し情報を作り上げる
	 * @param resultSet
	 *            ResultSet
	 * @return 株投資システム用に成形された情報の集合体（ArrayList）
	 * @throws SQLException
	 */
	@Override
	protected ArrayList<StockDetailLightImpl> createObjectList(ResultSet resultSet) throws SQLException {
		// Only stock_code, update_date, unit and the seven numeric columns are read; year
		// high/low, PER, PBR and all event-date columns are not set by this method even if the
		// query selects them.
		ArrayList<StockDetailLightImpl> stockDetailList = new ArrayList<>();
		StockDetailLightImpl stockDetail;
		while (resultSet.next()) {
			stockDetail = new StockDetailLightImpl();
			stockDetail.setStockCode(resultSet.getInt("stock_code"));
			try {
				// A date that fails to parse is printed and swallowed, so the object keeps no
				// update date from this row but is still added to the list.
				stockDetail.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			stockDetail.setUnit(resultSet.getInt("unit"));
			// getString is used only to detect SQL NULL, which is then stored as 0; a value
			// written as null by insert therefore reads back as 0, and a missing value cannot be
			// told apart from a real zero.
			if (resultSet.getString("vwap") == null) {
				stockDetail.setVwap(0.0);
			} else {
				stockDetail.setVwap(resultSet.getDouble("vwap"));
			}
			if (resultSet.getString("total_market_value") == null) {
				stockDetail.setTotalMarketValue(0L);
			} else {
				stockDetail.setTotalMarketValue(resultSet.getLong("total_market_value"));
			}
			if (resultSet.getString("credit_buying") == null) {
				stockDetail.setCreditBuying(0L);
			} else {
				stockDetail.setCreditBuying(resultSet.getLong("credit_buying"));
			}
			if (resultSet.getString("credit_sale") == null) {
				stockDetail.setCreditSale(0L);
			} else {
				stockDetail.setCreditSale(resultSet.getLong("credit_sale"));
			}
			if (resultSet.getString("negative_ipd") == null) {
				stockDetail.setNegativeIpd(0.0);
			} else {
				stockDetail.setNegativeIpd(resultSet.getDouble("negative_ipd"));
			}
			if (resultSet.getString("loans") == null) {
				stockDetail.setLoans(0L);
			} else {
				stockDetail.setLoans(resultSet.getLong("loans"));
			}
			if (resultSet.getString("stock_loans") == null) {
				stockDetail.setStockLoans(0L);
			} else {
				stockDetail.setStockLoans(resultSet.getLong("stock_loans"));
			}
			// Objects are appended in the ResultSet's order; with no rows the returned list is
			// empty, never null.
			stockDetailList.add(stockDetail);
		}
		return stockDetailList;
	}

	/**
	 * DBからデータを削除する
	 * @param stockCode
	 *            銘柄コード
	 * @throws SQLException
	 */
	public int delete(Integer stockCode) throws SQLException {
		// The code is concatenated into the SQL text; a null code yields "stock_code = null",
		// which matches no rows, and the result is whatever execute reports.
		return execute("delete from stock_detail where stock_code = " + stockCode);
	}
}
