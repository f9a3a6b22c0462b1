/*
 * Maps rows of the market_pricelimit table, each holding a price and a limit range as two ints, to
 * and from MarketPriceLimit objects. Inserts run one statement per row, and the list form returns
 * the sum of their update counts, which is 0 for an empty list. createObjectList builds one object
 * per result row in result order.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketPriceLimit;

public class MarketPriceLimitDao extends AbstractDao<MarketPriceLimit> {

	public MarketPriceLimitDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketPriceLimit> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}

	@Override
	public int insert(ArrayList<MarketPriceLimit> insertDataList) throws SQLException {

		int result = 0;
		for(MarketPriceLimit data : insertDataList){
			result += this.insert(data);
		}

		return result;
	}

	public int insert(MarketPriceLimit data) throws SQLException{

		// The two placeholders fill the table's columns in order, price first and then limit
		// range.
		PreparedStatement preparedStatement =
				this.getConnection().prepareStatement("insert into market_pricelimit values (?,?)");

		preparedStatement.setInt(1, data.getPrice());
		preparedStatement.setInt(2, data.getLimitRange());

		//更新実行
		int result= preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketPriceLimit> createObjectList(ResultSet resultSet) throws SQLException {

		ArrayList<MarketPriceLimit> marketList = new ArrayList<MarketPriceLimit>();

		while (resultSet.next()) {
			MarketPriceLimit market = new MarketPriceLimit();
			// getInt returns 0 for SQL NULL, so a NULL column reads back as 0 here.
			market.setPrice(resultSet.getInt("price"));
			market.setLimitRange(resultSet.getInt("limit_range") );
			marketList.add(market);
		}

		return marketList;

	}

}
