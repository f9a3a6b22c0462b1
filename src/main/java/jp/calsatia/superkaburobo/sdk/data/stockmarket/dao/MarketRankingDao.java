/*
 * Moves market ranking rows between the market_ranking table and MarketRankingImpl objects. Each
 * insert binds the update date, rank, ranking type name, stock code and analysed value after a
 * null first column. Reading parses the stored date text with KaburoboCalendar.valueOf and turns
 * the type text back into an enum constant. The list insert sums the per-row update counts.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;

/**
 * 市場のランキングの入出力を行う。
 */
public class MarketRankingDao extends AbstractDao<MarketRankingImpl> {


	public MarketRankingDao(Connection connection) {
		super(connection);
	}


	@Override
	public ArrayList<MarketRankingImpl> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}


	@Override
	public int insert(ArrayList<MarketRankingImpl> insertDataList) throws SQLException {

		// An empty list inserts nothing and returns 0. Rows inserted before a failing one are not
		// undone here.
		int result = 0;

		for( MarketRankingImpl data : insertDataList ){
			result += this.insert(data);
		}

		return result;

	}

	public int insert(MarketRankingImpl data) throws SQLException{

		// The leading literal null fills the first column, and the five placeholders follow the
		// table's column order.
		PreparedStatement preparedStatement = this.getConnection().prepareStatement("insert into market_ranking values (null,?,?,?,?,?)");

		// The update date is sent as text produced by the inherited castCalendarToDatetime, not as
		// a Timestamp.
		preparedStatement.setString(1, castCalendarToDatetime(data.getUpdateDate()));
		preparedStatement.setInt(2, data.getRanking());
		// The enum's toString text is stored, and createObjectList reads it back with valueOf, so
		// the two must stay matching.
		preparedStatement.setString(3, data.getRankingType().toString());
		preparedStatement.setInt(4, data.getStockCode());
		preparedStatement.setDouble(5, data.getData());

		//更新実行
		int result= preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;

	}


	@Override
	protected ArrayList<MarketRankingImpl> createObjectList(ResultSet resultSet) throws SQLException {

		ArrayList<MarketRankingImpl> marketRankingList = new ArrayList<MarketRankingImpl>();

		while (resultSet.next()) {

			MarketRankingImpl marketRanking = new MarketRankingImpl();

			//市場ランキングID
			marketRanking.setMarketRankingId(resultSet.getInt("market_ranking_id"));
			//更新日
			try {
				marketRanking.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				// データベースから変換できない日付時刻データを取得した。
				e.printStackTrace();
			}
			//順位
			marketRanking.setRanking(resultSet.getInt("ranking"));
			//ランキング種別ID
			marketRanking.setRankingType(EnumMarketRankingType.valueOf(resultSet.getString("ranking_type")));
			//銘柄コード
			marketRanking.setStockCode(resultSet.getInt("stock_code"));
			//分析対象
			marketRanking.setData(resultSet.getDouble("data"));


			marketRankingList.add(marketRanking);

		}

		return marketRankingList;

	}

}
