/*
 * Stores and reads market action arguments in the market_action_arg table. insert writes one row
 * per element with the id left to the database and maps missing dates to SQL NULL.
 * createObjectList rebuilds each row: dates go through the inherited castDateToCalendar, and the
 * action type is read with EnumMarketActionType.valueOf, which works only when the stored text is
 * a constant name and otherwise throws IllegalArgumentException. deleteAll empties the table
 * through the inherited execute.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketActionArg;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketActionType;

public class MarketActionArgDao extends AbstractDao<MarketActionArg> {

	public MarketActionArgDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketActionArg> select(String selectSql) throws SQLException {
		return selectBase(selectSql);
	}

	@Override
	public int insert(ArrayList<MarketActionArg> insertDataList) throws SQLException {
		// The six placeholders fill every column after the id in table column order, so the set
		// calls below must follow that same order.
		String sql = "insert into market_action_arg values (null,?,?,?,?,?,?)";
		int result = 0;
		for (MarketActionArg marketActionArg : insertDataList) {
			// A fresh statement is prepared and closed for each element, and result sums their
			// update counts. An empty list returns 0 without touching the connection.
			PreparedStatement statement = getConnection().prepareStatement(sql);

			// A missing update date is bound as a null string, so that column gets SQL NULL rather
			// than a timestamp.
			if (marketActionArg.getUpdateDate() == null) {
				statement.setString(1, null);
			} else {
				statement.setTimestamp(1, new Timestamp(marketActionArg.getUpdateDate()
						.getTimeInMillis()));
			}
			statement.setString(2, marketActionArg.getActionType().toString());
			statement.setString(3, marketActionArg.getActionArg());
			statement.setInt(4, marketActionArg.getStockCode());
			if (marketActionArg.getActionDate() == null) {
				statement.setString(5, null);
			} else {
				statement.setTimestamp(5, new Timestamp(marketActionArg.getActionDate()
						.getTimeInMillis()));
			}
			// The flag is a primitive int and is always written, with no null case.
			statement.setInt(6, marketActionArg.getFlag());

			result += statement.executeUpdate();
			statement.close();
		}
		return result;
	}

	@Override
	protected ArrayList<MarketActionArg> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<MarketActionArg> resultList = new ArrayList<MarketActionArg>();
		while (resultSet.next()) {
			MarketActionArg result = new MarketActionArg();
			result.setMarketActionArgId(resultSet.getInt("market_action_arg_id"));
			result.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			result.setActionType(EnumMarketActionType.valueOf(resultSet.getString("action_type")));
			result.setActionArg(resultSet.getString("action_arg"));
			result.setStockCode(resultSet.getInt("stock_code"));
			result.setActionDate(castDateToCalendar(resultSet.getString("action_date")));
			result.setFlag(resultSet.getInt("flag"));
			resultList.add(result);
		}
		return resultList;
	}

	/**
	 * Removes every row, since there is no WHERE clause. The returned int comes straight from the
	 * inherited execute.
	 */
	public int deleteAll() throws SQLException {
		String sql = "delete from market_action_arg";
		return execute(sql);
	}
}
