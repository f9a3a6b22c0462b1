/*
 * Persists market actions in the market_action table and reads them back. The list insert calls
 * the single-row insert once per element and sums the counts; each single insert prepares, runs
 * and closes its own statement. createObjectList builds one MarketActionImpl per row, converting
 * dates with castDateToCalendar and the action type by enum name. deleteAll clears the table with
 * one unconditioned delete.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketActionImpl;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketActionType;

public class MarketActionDao extends AbstractDao<MarketActionImpl> {

	public MarketActionDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketActionImpl> select(String selectSql) throws SQLException {
		return super.selectBase(selectSql);
	}

	@Override
	public int insert(ArrayList<MarketActionImpl> insertDataList) throws SQLException {
		int result = 0;
		for (MarketActionImpl marketAction : insertDataList) {
			// Each element runs on its own statement. If a later element throws, the earlier ones
			// have already been executed.
			result += insert(marketAction);
		}
		return result;
	}

	public int deleteAll() throws SQLException {
		String sql = "delete from market_action";
		return execute(sql);
	}

	public int insert(MarketActionImpl insertData) throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"insert into market_action values (null,?,?,?,?)");

		// The update date and action type have no null check, so either being null throws
		// NullPointerException before the statement runs.
		preparedStatement.setTimestamp(1, new Timestamp(insertData.getUpdateDate()
				.getTimeInMillis()));

		preparedStatement.setString(2, insertData.getActionType().toString());

		preparedStatement.setInt(3, insertData.getStockCode());

		// Only the action date is optional. setNull with TIMESTAMP stores SQL NULL when it is
		// absent.
		if (insertData.getActionDate() == null) {
			preparedStatement.setNull(4, java.sql.Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(4, new Timestamp(insertData.getActionDate()
					.getTimeInMillis()));
		}

		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketActionImpl> createObjectList(ResultSet resultSet)
			throws SQLException {
		ArrayList<MarketActionImpl> marketList = new ArrayList<MarketActionImpl>();
		while (resultSet.next()) {
			MarketActionImpl market = new MarketActionImpl();
			market.setMarketActionId(resultSet.getInt("market_action_id"));
			market.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			// valueOf throws IllegalArgumentException when the stored text is not a constant name,
			// which aborts the whole list.
			market.setActionType(EnumMarketActionType.valueOf(resultSet.getString("action_type")));
			market.setStockCode(resultSet.getInt("stock_code"));
			market.setActionDate(castDateToCalendar(resultSet.getString("action_date")));
			marketList.add(market);
		}
		return marketList;
	}
}
