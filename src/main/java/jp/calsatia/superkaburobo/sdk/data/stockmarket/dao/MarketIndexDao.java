/*
 * Moves market index rows between the market_index table and MarketIndexImpl objects over the JDBC
 * connection given to the constructor. Writes go one row per prepared statement, and any price,
 * volume or value that is null in the object is stored as SQL NULL. createObjectList reads rows
 * back and keeps those NULLs as null instead of zero. getClosingPrices answers a date-range query
 * with one extra earlier row, so a caller also gets the last close before the range.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketIndexImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketIndexType;

/**
 * 市場の指標の入出力を行う。
 */
public class MarketIndexDao extends AbstractDao<MarketIndexImpl> {


	public MarketIndexDao(Connection connection) {
		super(connection);
	}


	@Override
	public ArrayList<MarketIndexImpl> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}


	@Override
	public int insert(ArrayList<MarketIndexImpl> insertDataList) throws SQLException{

		// Adds up the per-row update counts, so an empty list returns 0. Each row runs as its own
		// statement, and rows inserted before a failing one are not undone here.
		int result = 0;

		for( MarketIndexImpl data : insertDataList ){
			result += this.insert(data);
		}

		return result;

	}

	public int insert(MarketIndexImpl data) throws SQLException{

		// The first column gets a literal null, and the eight placeholders fill the remaining
		// columns in the table's column order, so this statement depends on that order.
		PreparedStatement preparedStatement = this.getConnection().prepareStatement("insert into market_index values (null,?,?,?,?,?,?,?,?)");

		// The calendar's milliseconds become a Timestamp, so the time of day is kept along with
		// the date.
		preparedStatement.setTimestamp(1, new Timestamp(data.getUpdateDate().getTimeInMillis()));
		preparedStatement.setString(2, data.getIndexType().toString());
		// A null boxed price must go through setNull, because passing it to setDouble would unbox
		// it and throw NullPointerException. The same pattern repeats for every nullable column
		// below.
		if(data.getOpeningPrice() == null){
			preparedStatement.setNull(3, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(3, data.getOpeningPrice());
		}
		if(data.getHighPrice() == null){
			preparedStatement.setNull(4, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(4, data.getHighPrice());
		}
		if(data.getLowPrice() == null){
			preparedStatement.setNull(5, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(5, data.getLowPrice());
		}
		if(data.getClosingPrice() == null){
			preparedStatement.setNull(6, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(6, data.getClosingPrice());
		}
		if(data.getTradingVolume() == null){
			// Volume and value are bound as BIGINT longs, while the four prices are bound as
			// DOUBLE.
			preparedStatement.setNull(7, Types.BIGINT);
		}else{
			preparedStatement.setLong(7, data.getTradingVolume());
		}
		if(data.getTradingValue() == null){
			preparedStatement.setNull(8, Types.BIGINT);
		}else{
			preparedStatement.setLong(8, data.getTradingValue());
		}

		//更新実行
		int result= preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;

	}


	@Override
	public int execute(String sql) throws SQLException {
		return super.execute(sql);
	}

	@Override
	protected ArrayList<MarketIndexImpl> createObjectList(ResultSet resultSet) throws SQLException {

		ArrayList<MarketIndexImpl> marketList = new ArrayList<MarketIndexImpl>();

		// Builds one MarketIndexImpl per row, in the order the result set returns them.
		while (resultSet.next()) {

			MarketIndexImpl market = new MarketIndexImpl();

			//市場の指標ID
			market.setMarketIndexId(resultSet.getInt("market_index_id"));
			//市場指標の更新日
			market.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
			//株価指数種別
			market.setIndexType(EnumMarketIndexType.valueOf(resultSet.getString("index_type")));
			//始値
			if (resultSet.getString("opening_price") == null) {
				market.setOpeningPrice(null);
			} else {
				market.setOpeningPrice(resultSet.getDouble("opening_price"));
			}
			//高値
			if (resultSet.getString("high_price") == null) {
				market.setHighPrice(null);
			} else {
				market.setHighPrice(resultSet.getDouble("high_price"));
			}
			//安値
			if (resultSet.getString("low_price") == null) {
				market.setLowPrice(null);
			} else {
				market.setLowPrice(resultSet.getDouble("low_price"));
			}
			//終値
			if (resultSet.getString("closing_price") == null) {
				market.setClosingPrice(null);
			} else {
				market.setClosingPrice(resultSet.getDouble("closing_price"));
			}
			//出来高
			if (resultSet.getString("trading_volume") == null) {
				market.setTradingVolume(null);
			} else {
				market.setTradingVolume(resultSet.getLong("trading_volume"));
			}
			//売買代金
			if (resultSet.getString("trading_value") == null) {
				market.setTradingValue(null);
			} else {
				market.setTradingValue(resultSet.getLong("trading_value"));
			}


			marketList.add(market);

		}

		return marketList;

	}


	/**
	 * 指定された期間の株価指数終値を取得する。
	 *
	 * @param indexType
	 * @param startDate
	 * @param endDate
	 * @return 検索キーが日付、値が指数の終値のマップ
	 * @throws SQLException
	 *             SQLエラー時にthrowされる。
	 */
	public HashMap<KaburoboCalendar, Double> getClosingPrices(EnumMarketIndexType indexType, KaburoboCalendar startDate, KaburoboCalendar endDate) throws SQLException {
	    // The first subquery takes the single latest row strictly before the start date, and the
	    // second takes every row from start to end inclusive. The outer query sorts both sets
	    // ascending. For example, with rows on days D-3, D-1, D and D+1, start D and end D+1, the
	    // result is D-1, D, D+1. UNION also removes duplicate rows.
	    String sql =
	            " select * from " +
	            "((SELECT update_date, closing_price FROM market_index " +
	            "WHERE index_type=? And update_date<? " +
	            "ORDER BY update_date desc limit 1)" +
	            " union" +
	            " (SELECT update_date, closing_price FROM market_index " +
	            "WHERE index_type=? And ?<=update_date And update_date<=?) " +
	            ")as p ORDER BY update_date";
	    PreparedStatement stmt = this.getConnection().prepareStatement(sql);
	    ResultSet rset = null;
        // Holds the most recently read date text, so the parse error message shows the value that
        // failed.
        String retrievedDate = "(未取得)";
	    try {
            // The same start date is bound to parameters 2 and 4, so the two subqueries meet
            // exactly at the start boundary.
            Date stDate = new Date(startDate.getTimeInMillis());
            stmt.setString(1, indexType.toString());
            stmt.setDate(2, stDate);
            stmt.setString(3, indexType.toString());
            stmt.setDate(4, stDate);
            stmt.setDate(5, new Date(endDate.getTimeInMillis()));
            rset = stmt.executeQuery();
            HashMap<KaburoboCalendar, Double> map = new HashMap<KaburoboCalendar, Double>();
            while (rset.next()) {
                retrievedDate = rset.getString(1);
                // Each row's date text is parsed into the key and its closing price becomes the
                // value. A NULL closing price comes back from getDouble as 0.0 here.
                map.put(KaburoboCalendar.valueOf(retrievedDate), rset.getDouble(2));
            }
            return map;
        } catch (ParseException e) {
            // The checked ParseException is rewrapped as an unchecked exception that carries the
            // offending date string.
            throw new IllegalStateException("データベースから変換できない日付時刻データを取得しました: " + retrievedDate, e);
        } finally {
            // Close failures are swallowed so they cannot replace the returned map or the
            // exception already thrown.
            if(stmt != null) {
                try {
                    stmt.close();
                } catch (Throwable e) {
                }
            }
            if(rset != null) {
                try {
                    rset.close();
                } catch (Throwable e) {
                }
            }
	    }
	}
}
