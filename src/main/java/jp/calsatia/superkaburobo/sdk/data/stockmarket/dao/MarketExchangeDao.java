/*
 * Stores price data for each exchange type in market_exchange: opening, high, low and closing
 * prices plus trading volume and value. insert binds the update date and exchange type directly,
 * and each of the six optional figures as either its value or a typed SQL NULL. createObjectList
 * reverses this, checking getString for null before each numeric read. The list insert calls the
 * single insert once per element and sums the counts, and execute simply forwards to the base
 * class.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketExchangeImpl;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketExchangeType;

public class MarketExchangeDao extends AbstractDao<MarketExchangeImpl> {
	public MarketExchangeDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketExchangeImpl> select(String selectSql) throws SQLException {
		return super.selectBase(selectSql);
	}

	@Override
	public int insert(ArrayList<MarketExchangeImpl> insertDataList) throws SQLException {
		// An empty list returns 0; otherwise the result is the sum of each row's update count.
		int result = 0;
		for (MarketExchangeImpl marketExchange : insertDataList) {
			result += insert(marketExchange);
		}
		return result;
	}

	public int insert(MarketExchangeImpl insertData) throws SQLException {
		// There are eight placeholders after the database-filled id, bound in table column order.
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"insert into market_exchange values (null,?,?,?,?,?,?,?,?)");

		// The update date and exchange type are not null-checked, so a null in either throws
		// NullPointerException.
		preparedStatement.setTimestamp(1,
				new Timestamp(insertData.getUpdateDate().getTimeInMillis()));

		preparedStatement.setString(2, insertData.getExchangeType().toString());

		// The four prices are bound as DOUBLE and volume and value as BIGINT. The null checks stop
		// a null Double or Long from being unboxed into setDouble or setLong.
		if (insertData.getOpeningPrice() == null) {
			preparedStatement.setNull(3, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(3, insertData.getOpeningPrice());
		}

		if (insertData.getHighPrice() == null) {
			preparedStatement.setNull(4, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(4, insertData.getHighPrice());
		}

		if (insertData.getLowPrice() == null) {
			preparedStatement.setNull(5, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(5, insertData.getLowPrice());
		}

		if (insertData.getClosingPrice() == null) {
			preparedStatement.setNull(6, java.sql.Types.DOUBLE);
		} else {
			preparedStatement.setDouble(6, insertData.getClosingPrice());
		}

		if (insertData.getTradingVolume() == null) {
			preparedStatement.setNull(7, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(7, insertData.getTradingVolume());
		}

		if (insertData.getTradingValue() == null) {
			preparedStatement.setNull(8, java.sql.Types.BIGINT);
		} else {
			preparedStatement.setLong(8, insertData.getTradingValue());
		}

		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketExchangeImpl> createObjectList(ResultSet resultSet)
			throws SQLException {
		ArrayList<MarketExchangeImpl> marketList = new ArrayList<MarketExchangeImpl>();
		while (resultSet.next()) {
			MarketExchangeImpl market = new MarketExchangeImpl();
			market.setMarketExchangeId(resultSet.getInt("market_exchange_id"));
			market.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			// valueOf throws IllegalArgumentException unless the stored text is an
			// EnumMarketExchangeType constant name.
			market.setExchangeType(EnumMarketExchangeType.valueOf(resultSet
					.getString("exchange_type")));

			// getDouble returns 0.0 for NULL, so without this check an absent opening price would
			// read as 0.0 instead of null.
			if (resultSet.getString("opening_price") == null) {
				market.setOpeningPrice(null);
			} else {
				market.setOpeningPrice(resultSet.getDouble("opening_price"));
			}
			if (resultSet.getString("high_price") == null) {
				market.setHighPrice(null);
			} else {
				market.setHighPrice(resultSet.getDouble("high_price"));
			}
			if (resultSet.getString("low_price") == null) {
				market.setLowPrice(null);
			} else {
				market.setLowPrice(resultSet.getDouble("low_price"));
			}
			if (resultSet.getString("closing_price") == null) {
				market.setClosingPrice(null);
			} else {
				market.setClosingPrice(resultSet.getDouble("closing_price"));
			}
			// Volume and value are read with getLong, matching the BIGINT binding in insert, under
			// the same NULL check.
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
			marketList.add(market);
		}
		return marketList;
	}

	@Override
	public int execute(String sqlStatement) throws SQLException {
		return super.execute(sqlStatement);
	}
}
