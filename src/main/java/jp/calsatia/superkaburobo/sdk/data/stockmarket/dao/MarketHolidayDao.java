/*
 * Keeps market holidays in market_holiday, one row per holiday holding its date and name. Each
 * insert prepares, runs and closes its own statement and leaves the id to the database; the list
 * insert sums the per-row counts. createObjectList reads the id, the date through
 * castDateToCalendar, and the name. delete clears the whole table and discards the count from
 * execute.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketHolidayImpl;

public class MarketHolidayDao extends AbstractDao<MarketHolidayImpl> {

	public MarketHolidayDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketHolidayImpl> select(String selectSql) throws SQLException {
		return super.selectBase(selectSql);
	}

	@Override
	public int insert(ArrayList<MarketHolidayImpl> insertDataList) throws SQLException {
		int result = 0;
		for (MarketHolidayImpl marketHoliday : insertDataList) {
			result += insert(marketHoliday);
		}
		return result;
	}

	/**
	 * The holiday's date is taken from getUpdateDate without a null check, so it must be set
	 * before insert.
	 */
	public int insert(MarketHolidayImpl insertData) throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"insert into market_holiday values (null,?,?)");

		// The date is converted to a Timestamp through its millisecond value.
		preparedStatement.setTimestamp(1,
				new Timestamp(insertData.getUpdateDate().getTimeInMillis()));

		preparedStatement.setString(2, insertData.getHolidayName());

		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketHolidayImpl> createObjectList(ResultSet resultSet)
			throws SQLException {
		ArrayList<MarketHolidayImpl> marketList = new ArrayList<MarketHolidayImpl>();
		while (resultSet.next()) {
			MarketHolidayImpl market = new MarketHolidayImpl();
			market.setMarketHolidayId(resultSet.getInt("market_holiday_id"));
			market.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			market.setHolidayName(resultSet.getString("holiday_name"));
			marketList.add(market);
		}
		return marketList;
	}

	/**
	 * Removes every row; unlike deleteAll in the other classes, it returns no count.
	 */
	public void delete() throws SQLException {
		execute("delete from market_holiday");
	}
}
