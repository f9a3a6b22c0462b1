/*
 * Reads and writes order history rows in the order_history table through the JDBC connection held
 * by the base DAO. Rows come back from createObjectList as OrderHistoryImpl objects, and the
 * selectDynamicStockSplit overloads also pass them through StockActionCacher with the current date
 * and next business day. Inserts bind the same 18 columns in one fixed order, either row by row on
 * an HSQL connection or as one multi-row statement otherwise. Updates fill in the execution fields
 * afterwards, matched by primary key or by trade id and order date. createTableMySQL defines the
 * column order that both insert paths and the reader depend on.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;

public class OrderHistoryDao extends AbstractDao<OrderHistoryImpl> {

	/**
	 * Static, so one value is shared by every instance; the two- and no-argument
	 * selectDynamicStockSplit overloads pass it along.
	 */
	private static String stockmarketDBname = "stockmarket";
	/**
	 * Changing this affects all DAOs at once, including ones already constructed.
	 */
	public static void setStockmarketDBname(String stockmarketDBname) {
		OrderHistoryDao.stockmarketDBname = stockmarketDBname;
	}
		
	/**
	 * Used as the table name in every statement this class builds, so changing it here redirects
	 * all reads, writes and table creation.
	 */
	protected  String tableName = "order_history";

	public OrderHistoryDao(Connection connection) {
		super(connection);
	}

	@Override
	public ArrayList<OrderHistoryImpl> select(String sql) throws SQLException {
		return super.selectBase(sql);
	}

	/**
	 * The where text is inserted as is, so it must carry its own "where" keyword; for example
	 * where "where customer_id = 3" and tail "order by order_date" give "select * from
	 * order_history where customer_id = 3 order by order_date".
	 */
	public ArrayList<OrderHistoryImpl> selectDynamicStockSplit(String where, String tail, String stockmarketDBname) throws SQLException {
		String sql = "select * from " + this.tableName + " " + where + " " + tail;
		return selectDynamicStockSplit(sql);
	}
		
	/**
	 * The rows are loaded first, then handed to StockActionCacher together with today's date and
	 * the business day one step ahead, and the list that call returns is what the caller gets.
	 */
	public ArrayList<OrderHistoryImpl> selectDynamicStockSplit(String sql) throws SQLException {
		ArrayList<OrderHistoryImpl> selectBase = super.selectBase(sql);
		TimeManager tm = TimeManager.getInstance();
		return StockActionCacher.updateOrderHistoryByStockSplit(selectBase, tm.getCurrentDate(), tm.getBusinessDay(1));
	}

	public ArrayList<OrderHistoryImpl> selectDynamicStockSplit(String where, String tail) throws SQLException {
		return selectDynamicStockSplit(where, tail, stockmarketDBname);
	}
	
	/**
	 * Empty where and tail select every row of the table.
	 */
	public ArrayList<OrderHistoryImpl> selectDynamicStockSplit() throws SQLException {
		return selectDynamicStockSplit("", "", stockmarketDBname);
	}
	
	@Override
	public int insert(ArrayList<OrderHistoryImpl> insertDataList) throws SQLException {
		int result = 0;
		if(isHSQL(getConnection())) {
			for (OrderHistoryImpl history : insertDataList) {
				result += insert(history);
			}
		} else {
			result = insertAll(insertDataList);
		}
		return result;
	}
	
	private int insertAll(ArrayList<OrderHistoryImpl> insertDataList) throws SQLException {
		int result = 0;
		// An empty list returns 0 before any SQL is built, since "values " with no tuples would
		// not be a valid statement.
		if(insertDataList.size() == 0) {
			return result;
		}

		String sql = "insert into "
				+ this.tableName
				+ " values ";
		// The leading null fills order_history_id, so the auto_increment column assigns the key.
		// The 18 placeholders that follow line up with the remaining columns of createTableMySQL
		// in order.
		String values = "(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?),";

		StringBuilder sb = new StringBuilder(sql);
		for(int i = 0; i < insertDataList.size(); i ++) {
			sb.append(values);
		}
		// Drops the comma after the last tuple; two rows give "(...),(...)".
		sb.deleteCharAt(sb.length() - 1);
		
		PreparedStatement preparedStatement = getConnection().prepareStatement(sb.toString());

		// Row i owns parameter indexes 18*i+1 through 18*i+18. For example, the order_date of the
		// third row (i = 2) is bound at 5 + 36 = 41.
		for(int i = 0; i < insertDataList.size(); i ++) {
			OrderHistoryImpl orderHistory = insertDataList.get(i);
			if(orderHistory.getTradeId() == null) {
				preparedStatement.setNull(1 + 18 * i, Types.INTEGER);
			} else {
				preparedStatement.setInt(1 + 18 * i, orderHistory.getTradeId());
			}
			preparedStatement.setInt(2 + 18 * i, orderHistory.getCustomerId());
			if(orderHistory.getCustomerTradeId() == null) {
				preparedStatement.setNull(3 + 18 * i, Types.INTEGER);
			} else {
				preparedStatement.setInt(3 + 18 * i, orderHistory.getCustomerTradeId());
			}
			preparedStatement.setInt(4 + 18 * i, orderHistory.getStockCode());
			// Order date, price, quantity and the three trade enums are bound without null checks,
			// so each row must have them set. The enums are stored as their toString text, which
			// createObjectList turns back with valueOf.
			preparedStatement.setTimestamp(5 + 18 * i, new Timestamp(orderHistory.getOrderDate().getTimeInMillis()));
			preparedStatement.setInt(6 + 18 * i, orderHistory.getOrderPrice());
			preparedStatement.setInt(7 + 18 * i, orderHistory.getOrderQty());
			preparedStatement.setString(8 + 18 * i, orderHistory.getTradeType().toString());
			preparedStatement.setString(9 + 18 * i, orderHistory.getTradeTerms().toString());
			preparedStatement.setString(10 + 18 * i, orderHistory.getTradeTiming().toString());
			if(null == orderHistory.getExecDate()){
				preparedStatement.setNull(11 + 18 * i, Types.TIMESTAMP);
			} else {
				preparedStatement.setTimestamp(11 + 18 * i, new Timestamp(orderHistory.getExecDate().getTimeInMillis()));
			}
			if(orderHistory.getExecPrice() == null) {
				preparedStatement.setNull(12 + 18 * i, Types.INTEGER);
			} else {
				preparedStatement.setInt(12 + 18 * i, orderHistory.getExecPrice());
			}
			if(orderHistory.getExecQty() == null) {
				preparedStatement.setNull(13 + 18 * i, Types.INTEGER);
			} else {
				preparedStatement.setInt(13 + 18 * i, orderHistory.getExecQty());
			}
			if(orderHistory.getOrderResult() == null) {
				preparedStatement.setNull(14 + 18 * i, Types.VARCHAR);
			} else {
				preparedStatement.setString(14 + 18 * i, orderHistory.getOrderResult().toString());
			}
			if(orderHistory.getFilename() == null) {
				preparedStatement.setNull(15 + 18 * i, Types.VARCHAR);
			} else {
				preparedStatement.setString(15 + 18 * i, orderHistory.getFilename());
			}
			// A line number of 0 is stored as NULL, and the reader turns NULL back into 0, so the
			// value round-trips.
			if(orderHistory.getLinenumber() == 0) {
				preparedStatement.setNull(16 + 18 * i, Types.INTEGER);
			} else {
				preparedStatement.setInt(16 + 18 * i, orderHistory.getLinenumber());
			}
			if(orderHistory.getReason() == null) {
				preparedStatement.setNull(17 + 18 * i, Types.VARCHAR);
			} else {
				preparedStatement.setString(17 + 18 * i, orderHistory.getReason());
			}
			// Whether the column is NULL depends on getSpecialControl, but the stored text comes
			// from buildScript on the native control; SpecialControl.parseScript reads it back.
			if(orderHistory.getSpecialControl() == null) {
				preparedStatement.setNull(18 + 18 * i, Types.VARCHAR);
			} else {
				preparedStatement.setString(18 + 18 * i, orderHistory.getNativeSpecialControl().buildScript());
			}
		}

		result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;	
	}
	
	/**
	 * Same column order and null rules as insertAll, for a single row. Returns the row count
	 * reported by the driver.
	 */
	public int insert(OrderHistoryImpl orderHistory) throws SQLException {
		String sql = "insert into "
				+ this.tableName
				+ " values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
		if(orderHistory.getTradeId() == null) {
			preparedStatement.setNull(1, Types.INTEGER);
		} else {
			preparedStatement.setInt(1, orderHistory.getTradeId());
		}
		preparedStatement.setInt(2, orderHistory.getCustomerId());
		if(orderHistory.getCustomerTradeId() == null) {
			preparedStatement.setNull(3, Types.INTEGER);
		} else {
			preparedStatement.setInt(3, orderHistory.getCustomerTradeId());
		}
		preparedStatement.setInt(4, orderHistory.getStockCode());
		preparedStatement.setTimestamp(5, new Timestamp(orderHistory.getOrderDate().getTimeInMillis()));
		preparedStatement.setInt(6, orderHistory.getOrderPrice());
		preparedStatement.setInt(7, orderHistory.getOrderQty());
		preparedStatement.setString(8, orderHistory.getTradeType().toString());
		preparedStatement.setString(9, orderHistory.getTradeTerms().toString());
		preparedStatement.setString(10, orderHistory.getTradeTiming().toString());
		if(null == orderHistory.getExecDate()){
			preparedStatement.setNull(11, Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(11, new Timestamp(orderHistory.getExecDate().getTimeInMillis()));
		}
		if(orderHistory.getExecPrice() == null) {
			preparedStatement.setNull(12, Types.INTEGER);
		} else {
			preparedStatement.setInt(12, orderHistory.getExecPrice());
		}
		if(orderHistory.getExecQty() == null) {
			preparedStatement.setNull(13, Types.INTEGER);
		} else {
			preparedStatement.setInt(13, orderHistory.getExecQty());
		}
		if(orderHistory.getOrderResult() == null) {
			preparedStatement.setNull(14, Types.VARCHAR);
		} else {
			preparedStatement.setString(14, orderHistory.getOrderResult().toString());
		}
		if(orderHistory.getFilename() == null) {
			preparedStatement.setNull(15, Types.VARCHAR);
		} else {
			preparedStatement.setString(15, orderHistory.getFilename());
		}
		if(orderHistory.getLinenumber() == 0) {
			preparedStatement.setNull(16, Types.INTEGER);
		} else {
			preparedStatement.setInt(16, orderHistory.getLinenumber());
		}
		if(orderHistory.getReason() == null) {
			preparedStatement.setNull(17, Types.VARCHAR);
		} else {
			preparedStatement.setString(17, orderHistory.getReason());
		}
		if(orderHistory.getSpecialControl() == null) {
			preparedStatement.setNull(18, Types.VARCHAR);
		} else {
			preparedStatement.setString(18, orderHistory.getNativeSpecialControl().buildScript());
		}
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;
	}
	
	/**
	 * Runs update for each element in list order and discards the per-row counts.
	 */
	public void update(ArrayList<OrderHistoryImpl> updateDataList) throws SQLException {
		for (OrderHistoryImpl orderHistory : updateDataList) {
			update(orderHistory);
		}
	}
	
	public void updateByTradeIdAndOrderDate(ArrayList<OrderHistoryImpl> updateDataList) throws SQLException {
		for (OrderHistoryImpl orderHistory : updateDataList) {
			updateByTradeIdAndOrderDate(orderHistory);
		}
	}
	
	/**
	 * Only the four execution columns change. The row is found by order_history_id, so updateData
	 * must carry the id assigned on insert. Null execution values clear the stored ones.
	 */
	public int update(OrderHistoryImpl updateData) throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"update " + this.tableName + " set "
						+ "exec_date = ? , "
						+ "exec_price = ? , "
						+ "exec_qty = ? , "
						+ "order_result = ? "
						+ "where order_history_id = ?");

		if(updateData.getExecDate() == null) {
			preparedStatement.setNull(1, Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(1, new Timestamp(updateData.getExecDate().getTimeInMillis()));			
		}
		if(updateData.getExecPrice() == null) {
			preparedStatement.setNull(2, Types.INTEGER);
		} else {
			preparedStatement.setInt(2, updateData.getExecPrice());			
		}
		if(updateData.getExecQty() == null) {
			preparedStatement.setNull(3, Types.INTEGER);
		} else {
			preparedStatement.setInt(3, updateData.getExecQty());
		}
		if(updateData.getOrderResult() == null) {
			preparedStatement.setNull(4, Types.VARCHAR);
		} else {
			preparedStatement.setString(4, updateData.getOrderResult().toString());
		}
		preparedStatement.setInt(5, updateData.getOrderHistoryId());
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;	
	}
		
	/**
	 * Matches on trade_id and order_date instead of the primary key, so the count can be above 1
	 * when several rows share both. setInt unboxes the trade id, so it must not be null here. The
	 * order date is bound as text produced by castCalendarToDatetime.
	 */
	public int updateByTradeIdAndOrderDate(OrderHistoryImpl updateData) throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"update " + this.tableName + " set "
						+ "exec_date = ? , "
						+ "exec_price = ? , "
						+ "exec_qty = ? , "
						+ "order_result = ? "
						+ "where trade_id = ? and order_date = ?");

		if(updateData.getExecDate() == null) {
			preparedStatement.setNull(1, Types.TIMESTAMP);
		} else {
			preparedStatement.setTimestamp(1, new Timestamp(updateData.getExecDate().getTimeInMillis()));			
		}
		if(updateData.getExecPrice() == null) {
			preparedStatement.setNull(2, Types.INTEGER);
		} else {
			preparedStatement.setInt(2, updateData.getExecPrice());			
		}
		if(updateData.getExecQty() == null) {
			preparedStatement.setNull(3, Types.INTEGER);
		} else {
			preparedStatement.setInt(3, updateData.getExecQty());
		}
		if(updateData.getOrderResult() == null) {
			preparedStatement.setNull(4, Types.VARCHAR);
		} else {
			preparedStatement.setString(4, updateData.getOrderResult().toString());
		}
		preparedStatement.setInt(5, updateData.getTradeId());
		preparedStatement.setString(6, castCalendarToDatetime(updateData.getOrderDate()));
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;	
	}
	
	/**
	 * Gives each row inserted without a trade id its own order_history_id as trade id. Rows whose
	 * key was just assigned by the insert get one this way, so it runs after the inserts.
	 */
	public int updateTradeId() throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"update " + this.tableName + " set "
						+ "trade_id = order_history_id"
						+ " where trade_id is null");
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;	
	}
	
	/**
	 * Stamps the given time as exec_date on rows with no exec date and an exec quantity of exactly
	 * 0. A row whose exec_qty is NULL is not matched, since NULL = 0 is not true in SQL.
	 */
	public int updateCanceledDate(Calendar update) throws SQLException {
		PreparedStatement preparedStatement = getConnection().prepareStatement(
				"update " + this.tableName + " set "
						+ "exec_date = ?"
						+ " where exec_date is null and exec_qty = 0");
		preparedStatement.setTimestamp(1, new Timestamp(update.getTimeInMillis()));			
		int result = preparedStatement.executeUpdate();
		preparedStatement.close();
		return result;	
	}
	
	@Override
	protected ArrayList<OrderHistoryImpl> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<OrderHistoryImpl> dataList = new ArrayList<OrderHistoryImpl>();
		while (resultSet.next()) {
			OrderHistoryImpl data = new OrderHistoryImpl();
			data.setOrderHistoryId(resultSet.getInt("order_history_id"));
			// Read with getInt alone, so a NULL trade_id comes back as 0 rather than null, unlike
			// customer_trade_id below.
			data.setTradeId(resultSet.getInt("trade_id"));
			data.setCustomerId(resultSet.getInt("customer_id"));
			if(resultSet.getString("customer_trade_id") == null) {
				data.setCustomerTradeId(null);
			} else {
				data.setCustomerTradeId(resultSet.getInt("customer_trade_id"));
			}
			data.setStockCode(resultSet.getInt("stock_code"));
			// Dates are read as strings and converted by castDatetimeToCalendar, the counterpart
			// of the text form used in updateByTradeIdAndOrderDate.
			data.setOrderDate(castDatetimeToCalendar(resultSet.getString("order_date")));
			data.setOrderPrice(resultSet.getInt("order_price"));
			data.setOrderQty(resultSet.getInt("order_qty"));
			// valueOf throws IllegalArgumentException if the stored text is not a constant name of
			// the enum, so these columns must hold text written by the insert methods.
			data.setTradeType(EnumTradeType.valueOf(resultSet.getString("trade_type")));
			data.setTradeTerms(EnumTradeTerms.valueOf(resultSet.getString("trade_terms")));
			data.setTradeTiming(EnumTradeTiming.valueOf(resultSet.getString("trade_timing")));
			data.setExecDate(castDatetimeToCalendar(resultSet.getString("exec_date")));
			if(resultSet.getString("exec_price") == null) {
				data.setExecPrice(null);
			} else {
				// The NULL check and the conversion both go through getString, so exec_price stays
				// null instead of becoming 0.
				data.setExecPrice(Integer.valueOf(resultSet.getString("exec_price")));
			}
			if(resultSet.getString("exec_qty") == null) {
				data.setExecQty(null);
			} else {
				data.setExecQty(resultSet.getInt("exec_qty"));
			}
			if(resultSet.getString("order_result") == null) {
				data.setOrderResult(null);
			} else {
				data.setOrderResult(EnumOrderResult.valueOf(resultSet.getString("order_result")));
			}
			// A SQLException in this block, such as one from a result set that lacks one of these
			// columns, is swallowed. The row is still added, with fields from the failing column
			// onward left at their defaults.
			try {
				data.setFilename(resultSet.getString("filename"));
				if(resultSet.getString("linenumber") == null) {
					data.setLinenumber(0);
				} else {
					data.setLinenumber(resultSet.getInt("linenumber"));
				}
				data.setReason(resultSet.getString("reason"));
				data.setSpecialControl(SpecialControl.parseScript(resultSet.getString("special_control")));
			} catch (SQLException e) {
				;
			}
			dataList.add(data);
		}
		return dataList;
	}

	/**
	 * Removes every row but keeps the table and its indexes.
	 */
	public void delete() throws SQLException {				
		execute("delete from " + this.tableName);
	}

	@Override
	public int execute(String sql) throws SQLException {
		return super.execute(sql);
	}

	/**
	 * The table and its indexes are created only if absent, so this can run again on an existing
	 * table.
	 */
	public void createTableMySQL() throws SQLException {		
		// The column order here is what the positional "values (null, ...)" inserts rely on, so
		// any column added or moved must be matched in both insert methods and in
		// createObjectList.
		String sql = "create table if not exists "
				 + this.tableName
				 + "("
				 + " order_history_id int not null auto_increment primary key,"
				 + " trade_id int,"
				 + " customer_id int not null,"
				 + " customer_trade_id int,"
				 + " stock_code int not null,"
				 + " order_date datetime not null,"
				 + " order_price int not null,"
				 + " order_qty int not null,"
				 + " trade_type text not null,"
				 + " trade_terms text not null,"
				 + " trade_timing text not null,"
				 + " exec_date datetime,"
				 + " exec_price int,"
				 + " exec_qty int,"
				 + " order_result text,"
				 + " filename text,"
				 + " linenumber int,"
				 + " reason text,"
				 + " special_control text"
				 + ")";
		execute(sql);	
		
		// These indexes cover the columns that lookups and updates filter on, such as trade_id and
		// order_date in updateByTradeIdAndOrderDate. Each statement goes through createIndex
		// rather than execute.
		sql = "create index index_order_history_trade_id on " + this.tableName + " (trade_id)";
		createIndex(sql);	
		sql = "create index index_order_history_customer_id on " + this.tableName + " (customer_id)";
		createIndex(sql);	
		sql = "create index index_order_history_customer_trade_id on " + this.tableName + " (customer_trade_id)";
		createIndex(sql);	
		sql = "create index index_order_history_order_date on " + this.tableName + " (order_date)";
		createIndex(sql);	
		sql = "create index index_order_history_exec_date on " + this.tableName + " (exec_date)";
		createIndex(sql);	
	}

}
