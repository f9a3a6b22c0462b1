/*
 * Writes and reads market-wide statistics in market_detail: trading volume and value, counts of
 * rising, falling, unchanged and total stocks, a pricing rate, total market value and two
 * averages. Every statistic is a boxed number that may be null; insert maps null to SQL NULL with
 * a matching JDBC type, and createObjectList maps a NULL column back to null. The list insert
 * loops over the single-row insert, and each call prepares and closes its own statement. execute
 * passes raw SQL through to the base class.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketDetailImpl;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketType;

public class MarketDetailDao extends AbstractDao<MarketDetailImpl> {
	public MarketDetailDao(Connection connection) {
		super(connection);
	}

	@Override
	public int execute(String sqlStatement) throws SQLException {
		return super.execute(sqlStatement);
	}

	@Override
	public ArrayList<MarketDetailImpl> select(String selectSql) throws SQLException {
		return super.selectBase(selectSql);
	}

	@Override
	public int insert(ArrayList<MarketDetailImpl> insertDataList) throws SQLException {
		// Sums the per-row update counts, so an empty list returns 0 and a list of three
		// successful rows returns 3.
		int result = 0;
		for (MarketDetailImpl marketDetail : insertDataList) {
			result += insert(marketDetail);
		}
		return result;
	}

	public int insert(MarketDetailImpl insertData) throws SQLException {
		// There are twelve placeholders after the id column, and their positions fix the column
		// mapping. A column added to the table needs a placeholder and a set call in the matching
		// position.
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"insert into market_detail values (null,?,?,?,?,?,?,?,?,?,?,?,?)");

		// The update date and market type are required: neither is null-checked, so a null throws
		// NullPointerException.
		preparedStatement.setTimestamp(1, new Timestamp(insertData.getUpdateDate()
				.getTimeInMillis()));

		preparedStatement.setString(2, insertData.getMarketType().toString());

		// Each nullable statistic is checked before binding, because passing a null Long or
		// Integer to setLong or setInt would unbox it and throw NullPointerException. setNull uses
		// the SQL type that matches the Java type: BIGINT for Long, INTEGER for Integer, DOUBLE
		// for Double.
		if (insertData.getTradingVolume() == null) {
			preparedStatement.setNull(3, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(3, insertData.getTradingVolume());
		}

		if (insertData.getTradingValue() == null) {
			preparedStatement.setNull(4, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(4, insertData.getTradingValue());
		}

		if (insertData.getRiseStockNum() == null) {
			preparedStatement.setNull(5, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(5, insertData.getRiseStockNum());
		}

		if (insertData.getDropStockNum() == null) {
			preparedStatement.setNull(6, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(6, insertData.getDropStockNum());
		}

		if (insertData.getNochangeStockNum() == null) {
			preparedStatement.setNull(7, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(7, insertData.getNochangeStockNum());
		}

		if (insertData.getTotalStockNum() == null) {
			preparedStatement.setNull(8, java.sql.Types.INTEGER);
		} else {
			preparedStatement.setInt(8, insertData.getTotalStockNum());
		}

		// Pricing rate, simple average and weighted average are Double values and are bound with
		// DOUBLE.
		if (insertData.getPricingRate() == null) {
			preparedStatement.setNull(9, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(9, insertData.getPricingRate());
		}

		if (insertData.getTotalMarketValue() == null) {
			preparedStatement.setNull(10, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(10, insertData.getTotalMarketValue());
		}

		if (insertData.getSimpleAverage() == null) {
			preparedStatement.setNull(11, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(11, insertData.getSimpleAverage());
		}

		if (insertData.getWeightedAverage() == null) {
			preparedStatement.setNull(12, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(12, insertData.getWeightedAverage());
		}

		// The count from executeUpdate is returned as is, normally 1 for one inserted row.
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketDetailImpl> createObjectList(ResultSet resultSet)
			throws SQLException {
		ArrayList<MarketDetailImpl> marketList = new ArrayList<MarketDetailImpl>();
		while (resultSet.next()) {
			MarketDetailImpl market = new MarketDetailImpl();
			market.setMarketDetailId(resultSet.getInt("market_detail_id"));
			market.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			// valueOf needs the stored text to be an EnumMarketType constant name, or the read
			// throws IllegalArgumentException.
			market.setMarketType(EnumMarketType.valueOf(resultSet.getString("market_type")));
			// getLong and getInt return 0 for a NULL column, so a missing trading volume would
			// otherwise come back as 0. Checking getString first keeps NULL as null and lets a
			// stored 0 stay 0.
			if (resultSet.getString("trading_volume") == null) {
				market.setTradingVolume(null);
			} else {
				market.setTradingVolume(resultSet.getLong("trading_volume"));
			}
			if (resultSet.getString("trading_value") == null) {
				market.setTradingValue(null);
			} else {
				market.setTradingValue(resultSet.getLong("trading_value"));
			}
			if (resultSet.getString("rise_stock_num") == null) {
				market.setRiseStockNum(null);
			} else {
				market.setRiseStockNum(resultSet.getInt("rise_stock_num"));
			}
			if (resultSet.getString("drop_stock_num") == null) {
				market.setDropStockNum(null);
			} else {
				market.setDropStockNum(resultSet.getInt("drop_stock_num"));
			}
			if (resultSet.getString("nochange_stock_num") == null) {
				market.setNochangeStockNum(null);
			} else {
				market.setNochangeStockNum(resultSet.getInt("nochange_stock_num"));
			}
			if (resultSet.getString("total_stock_num") == null) {
				market.setTotalStockNum(null);
			} else {
				market.setTotalStockNum(resultSet.getInt("total_stock_num"));
			}
			// For Double columns the same check keeps NULL from turning into 0.0, which getDouble
			// returns for NULL.
			if (resultSet.getString("pricing_rate") == null) {
				market.setPricingRate(null);
			} else {
				market.setPricingRate(resultSet.getDouble("pricing_rate"));
			}
			if (resultSet.getString("total_market_value") == null) {
				market.setTotalMarketValue(null);
			} else {
				market.setTotalMarketValue(resultSet.getLong("total_market_value"));
			}
			if (resultSet.getString("simple_average") == null) {
				market.setSimpleAverage(null);
			} else {
				market.setSimpleAverage(resultSet.getDouble("simple_average"));
			}
			// The weighted average is the last of the ten optional columns; the set of columns
			// checked here matches the ten bound as nullable in insert.
			if (resultSet.getString("weighted_average") == null) {
				market.setWeightedAverage(null);
			} else {
				market.setWeightedAverage(resultSet.getDouble("weighted_average"));
			}
			marketList.add(market);
		}
		return marketList;
	}
}
