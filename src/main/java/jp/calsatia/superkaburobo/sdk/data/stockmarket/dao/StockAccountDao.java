/*
 * Moves a stock's financial figures between the stock_account table and StockAccountImpl objects,
 * covering sales, profits, assets, per-share values and ratios. The single-row insert binds 23
 * placeholders after a literal null first column, and most null fields are stored as SQL NULL.
 * createObjectList reverses this mapping: each column is tested with getString first so that NULL
 * comes back as null and not as zero. delete removes every row for one stock code.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAccountImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * 個別銘柄の財務指標の入出力を行う。
 */
public class StockAccountDao extends AbstractDao<StockAccountImpl> {



	public StockAccountDao(Connection connection) {
		super(connection);
	}


	@Override
	public ArrayList<StockAccountImpl> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}


	@Override
	public int insert(ArrayList<StockAccountImpl> insertDataList) throws SQLException {

		// Adds up the per-row update counts, so an empty list returns 0. Each row runs as its own
		// statement, and earlier rows are not undone if a later one fails.
		int result = 0;

		for( StockAccountImpl data : insertDataList ){
			result += this.insert(data);
		}

		return result;

	}

	public int insert(StockAccountImpl data) throws SQLException{

		// The literal null fills the first column, and the 23 placeholders fill the remaining
		// columns in table order. Adding or reordering a column means renumbering every setter
		// below.
		PreparedStatement preparedStatement = this.getConnection().prepareStatement("insert into stock_account values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

		preparedStatement.setInt(1, data.getStockCode());
		// The calendar's milliseconds become a Timestamp, so the time of day is kept.
		preparedStatement.setTimestamp(2, new Timestamp(data.getUpdateDate().getTimeInMillis()));
		// Unlike the other fields, a null year is stored as 0 and not as NULL. A missing year
		// therefore reads back as 0: getString returns "0", not null, so setYear(0) is called.
		if(data.getYear() == null){
			preparedStatement.setInt(3, 0);
		}else{
			preparedStatement.setInt(3, data.getYear());
		}
		// A null boxed value goes through setNull, because passing it to setInt would unbox it and
		// throw NullPointerException. The same holds for every later nullable field.
		if(data.getMonth() == null){
			preparedStatement.setNull(4, Types.INTEGER);
		}else{
			preparedStatement.setInt(4, data.getMonth());
		}
		if(data.getMonthNum() == null){
			preparedStatement.setNull(5, Types.INTEGER);
		}else{
			preparedStatement.setInt(5, data.getMonthNum());
		}
		// Money amounts and share counts are bound as BIGINT longs, while the per-share values and
		// ratios are bound as DOUBLE.
		if(data.getSales() == null){
			preparedStatement.setNull(6, Types.BIGINT);
		}else{
			preparedStatement.setLong(6, data.getSales());
		}
		if(data.getOperatingProfit() == null){
			preparedStatement.setNull(7, Types.BIGINT);
		}else{
			preparedStatement.setLong(7, data.getOperatingProfit());
		}
		if(data.getOrdinaryProfit() == null){
			preparedStatement.setNull(8, Types.BIGINT);
		}else{
			preparedStatement.setLong(8, data.getOrdinaryProfit());
		}
		if(data.getNetProfit() == null){
			preparedStatement.setNull(9, Types.BIGINT);
		}else{
			preparedStatement.setLong(9, data.getNetProfit());
		}
		if(data.getTotalAssets() == null){
			preparedStatement.setNull(10, Types.BIGINT);
		}else{
			preparedStatement.setLong(10, data.getTotalAssets());
		}
		if(data.getNetAssets() == null){
			preparedStatement.setNull(11, Types.BIGINT);
		}else{
			preparedStatement.setLong(11, data.getNetAssets());
		}
		if(data.getCapital() == null){
			preparedStatement.setNull(12, Types.BIGINT);
		}else{
			preparedStatement.setLong(12, data.getCapital());
		}
		if(data.getEps() == null){
			preparedStatement.setNull(13, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(13, data.getEps());
		}
		if(data.getBps() == null){
			preparedStatement.setNull(14, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(14, data.getBps());
		}
		if(data.getDps() == null){
			preparedStatement.setNull(15, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(15, data.getDps());
		}
		if(data.getOrdinaryProfitRatio() == null){
			preparedStatement.setNull(16, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(16, data.getOrdinaryProfitRatio());
		}
		if(data.getNetProfitRatio() == null){
			preparedStatement.setNull(17, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(17, data.getNetProfitRatio());
		}
		if(data.getNetAssetsRatio() == null){
			preparedStatement.setNull(18, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(18, data.getNetAssetsRatio());
		}
		if(data.getForeignHoldingRatio() == null){
			preparedStatement.setNull(19, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(19, data.getForeignHoldingRatio());
		}
		// Total debt sits between the foreign holding ratio and ROA because the placeholders
		// follow the table's column order, not a grouping by type.
		if(data.getTotalDebt() == null){
			preparedStatement.setNull(20, Types.BIGINT);
		}else{
			preparedStatement.setLong(20, data.getTotalDebt());
		}
		if(data.getRoa() == null){
			preparedStatement.setNull(21, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(21, data.getRoa());
		}
		if(data.getRoe() == null){
			preparedStatement.setNull(22, Types.DOUBLE);
		}else{
			preparedStatement.setDouble(22, data.getRoe());
		}
		if(data.getTotalStocks() == null){
			preparedStatement.setNull(23, Types.BIGINT);
		}else{
			preparedStatement.setLong(23, data.getTotalStocks());
		}

		//更新実行
		int result= preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;

	}


	@Override
	protected ArrayList<StockAccountImpl> createObjectList(ResultSet resultSet) throws SQLException {

		ArrayList<StockAccountImpl> stockAccountList = new ArrayList<StockAccountImpl>();

		// Builds one StockAccountImpl per row, in the order the result set returns them.
		while (resultSet.next()) {

			StockAccountImpl stockAccount = new StockAccountImpl();

			//個別銘柄の財務ID
			stockAccount.setStockAccountId(resultSet.getInt("stock_account_id"));
			//銘柄コード
			stockAccount.setStockCode(resultSet.getInt("stock_code"));
			//更新日
			try {
				// A date that cannot be parsed is only printed. The row is still added to the
				// list, with its update date left unset.
				stockAccount.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				// データベースから変換できない日付時刻データを取得した。
				e.printStackTrace();
			}
			//年
			if (resultSet.getString("year") == null) {
				stockAccount.setYear(null);
			} else {
				stockAccount.setYear(resultSet.getInt("year"));
			}
			//四半期
			if (resultSet.getString("month") == null) {
				stockAccount.setMonth(null);
			} else {
				stockAccount.setMonth(resultSet.getInt("month"));
			}
			//月数
			if (resultSet.getString("month_num") == null) {
				stockAccount.setMonthNum(null);
			} else {
				stockAccount.setMonthNum(resultSet.getInt("month_num"));
			}
			//売上高
			if (resultSet.getString("sales") == null) {
				stockAccount.setSales(null);
			} else {
				stockAccount.setSales(resultSet.getLong("sales"));
			}
			//営業利益
			if (resultSet.getString("operating_profit") == null) {
				stockAccount.setOperatingProfit(null);
			} else {
				stockAccount.setOperatingProfit(resultSet.getLong("operating_profit"));
			}
			//経常利益
			if (resultSet.getString("ordinary_profit") == null) {
				stockAccount.setOrdinaryProfit(null);
			} else {
				stockAccount.setOrdinaryProfit(resultSet.getLong("ordinary_profit"));
			}
			//純利益
			if (resultSet.getString("net_profit") == null) {
				stockAccount.setNetProfit(null);
			} else {
				stockAccount.setNetProfit(resultSet.getLong("net_profit"));
			}
			//資産合計
			if (resultSet.getString("total_assets") == null) {
				stockAccount.setTotalAssets(null);
			} else {
				stockAccount.setTotalAssets(resultSet.getLong("total_assets"));
			}
			//株主資本
			if (resultSet.getString("net_assets") == null) {
				stockAccount.setNetAssets(null);
			} else {
				stockAccount.setNetAssets(resultSet.getLong("net_assets"));
			}
			//資本金
			if (resultSet.getString("capital") == null) {
				stockAccount.setCapital(null);
			} else {
				stockAccount.setCapital(resultSet.getLong("capital"));
			}
			//1株利益 (EPS)
			if (resultSet.getString("eps") == null) {
				stockAccount.setEps(null);
			} else {
				stockAccount.setEps(resultSet.getDouble("eps"));
			}
			//1株純資産(BPS)
			if (resultSet.getString("bps") == null) {
				stockAccount.setBps(null);
			} else {
				stockAccount.setBps(resultSet.getDouble("bps"));
			}
			//1株配当
			if (resultSet.getString("dps") == null) {
				stockAccount.setDps(null);
			} else {
				stockAccount.setDps(resultSet.getDouble("dps"));
			}
			//経常利益率
			if (resultSet.getString("ordinary_profit_ratio") == null) {
				stockAccount.setOrdinaryProfitRatio(null);
			} else {
				stockAccount.setOrdinaryProfitRatio(resultSet.getDouble("ordinary_profit_ratio"));
			}
			//純利益率
			if (resultSet.getString("net_profit_ratio") == null) {
				stockAccount.setNetProfitRatio(null);
			} else {
				stockAccount.setNetProfitRatio(resultSet.getDouble("net_profit_ratio"));
			}
			//株主資本比率
			if (resultSet.getString("net_assets_ratio") == null) {
				stockAccount.setNetAssetsRatio(null);
			} else {
				stockAccount.setNetAssetsRatio(resultSet.getDouble("net_assets_ratio"));
			}
			//外国人保有比率
			if (resultSet.getString("foreign_holding_ratio") == null) {
				stockAccount.setForeignHoldingRatio(null);
			} else {
				stockAccount.setForeignHoldingRatio(resultSet.getDouble("foreign_holding_ratio"));
			}
			//総負債
			if (resultSet.getString("total_debt") == null) {
				stockAccount.setTotalDebt(null);
			} else {
				stockAccount.setTotalDebt(resultSet.getLong("total_debt"));
			}
			//総資産利益率
			if (resultSet.getString("roa") == null) {
				stockAccount.setRoa(null);
			} else {
				stockAccount.setRoa(resultSet.getDouble("roa"));
			}
			//自己資本利益率
			if (resultSet.getString("roe") == null) {
				stockAccount.setRoe(null);
			} else {
				stockAccount.setRoe(resultSet.getDouble("roe"));
			}
			//発行済株式数
			if (resultSet.getString("total_stocks") == null) {
				stockAccount.setTotalStocks(null);
			} else {
				stockAccount.setTotalStocks(resultSet.getLong("total_stocks"));
			}

			// Every row is added, including one whose date failed to parse.
			stockAccountList.add(stockAccount);

		}

		return stockAccountList;

	}


	/**
	 * 銘柄コードを指定して財務指標を削除する
	 */
	public int delete(Integer stockCode) throws SQLException{
		// The code is concatenated straight into the SQL text, so delete(1234) runs "delete from
		// stock_account where stock_code = 1234". A null code produces "= null", which SQL never
		// treats as true, so no rows match.
		return this.execute("delete from stock_account where stock_code = " + stockCode);
	}

}
