/*
 * Maps rows of the market_pricespread table, each holding a price and a spread as two ints, to and
 * from MarketPriceSpread objects. Inserts run one statement per row, and the list form returns the
 * sum of their update counts, which is 0 for an empty list. createObjectList builds one object per
 * result row in result order.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketPriceSpread;

public class MarketPriceSpreadDao extends AbstractDao<MarketPriceSpread> {

	public MarketPriceSpreadDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<MarketPriceSpread> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}

	@Override
	public int insert(ArrayList<MarketPriceSpread> insertDataList) throws SQLException {

		int result = 0;
		for(MarketPriceSpread data : insertDataList){
			result += this.insert(data);
		}

		return result;
	}

	public int insert(MarketPriceSpread data) throws SQLException{

		// The two placeholders fill the table's columns in order, price first and then spread.
		PreparedStatement preparedStatement =
				this.getConnection().prepareStatement("insert into market_pricespread values (?,?)");

		preparedStatement.setInt(1, data.getPrice());
		preparedStatement.setInt(2, data.getSpread());

		//更新実行
		int result= preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}

	@Override
	protected ArrayList<MarketPriceSpread> createObjectList(ResultSet resultSet) throws SQLException {

		ArrayList<MarketPriceSpread> marketList = new ArrayList<MarketPriceSpread>();

		while (resultSet.next()) {
			MarketPriceSpread market = new MarketPriceSpread();
			// getInt returns 0 for SQL NULL, so a NULL column reads back as 0 here.
			market.setPrice(resultSet.getInt("price"));
			market.setSpread(resultSet.getInt("spread") );
			marketList.add(market);
		}

		return marketList;

	}

}
