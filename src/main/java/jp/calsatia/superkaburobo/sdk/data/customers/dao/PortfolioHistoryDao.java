/*
 * Maps rows of the portfolio_history table to PortfolioHistoryImpl objects and back, using the
 * connection held by the AbstractDao base. Writing a list takes one of two paths: on an HSQL
 * connection each object gets its own single-row insert, otherwise one multi-row insert carries
 * nine bound parameters per object. Reads use the base class's selectBase, with createObjectList
 * turning each result row into an object. The selectDynamicStockSplit variants then pass those
 * rows through StockActionCacher with dates taken from TimeManager.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockActionCacher;

public class PortfolioHistoryDao extends AbstractDao<PortfolioHistoryImpl>{

    /**
     * Static, so a call to setStockmarketDBname changes the value for every instance; the
     * no-argument and two-argument selectDynamicStockSplit overloads pass it on as the third
     * argument.
     */
    private static String stockmarketDBname = "stockmarket";
    public static void setStockmarketDBname(String stockmarketDBname) {
        PortfolioHistoryDao.stockmarketDBname = stockmarketDBname;
    }

    public PortfolioHistoryDao(Connection connection) {
        super(connection);
    }

    /**
     * The result is the total of the row counts reported by the database. For example, three
     * objects on HSQL run three single-row statements that return 1 each, giving 3; elsewhere one
     * statement reports all three rows at once.
     */
    @Override
    public int insert(ArrayList<PortfolioHistoryImpl> insertDataList) throws SQLException {
        int result = 0;
        if(isHSQL(getConnection())) {
            for (PortfolioHistoryImpl insertData : insertDataList) {
                result += this.insert(insertData);
            }
        } else {
            result = this.insertAll(insertDataList);
        }
        return result;
    }

    /**
     * An empty list returns 0 before any SQL is built, because "insert ... values" with no row
     * groups is not valid SQL.
     */
    private int insertAll(ArrayList<PortfolioHistoryImpl> insertDataList) throws SQLException{
        int result = 0;
        if(insertDataList.size() == 0) {
            return result;
        }
        String sql = "insert into portfolio_history values ";
        // Each group passes null for the auto-increment id, followed by the nine data columns in
        // table order; the trailing comma is stripped after the loop.
        String values = "(null,?,?,?,?,?,?,?,?,?),";
        StringBuilder sb = new StringBuilder(sql);
        for (int i = 0; i < insertDataList.size(); i++) {
            sb.append(values);
        }
        // Removes the comma after the last group, so two objects give "(null,?,...),(null,?,...)".
        sb.deleteCharAt(sb.length() - 1);
        PreparedStatement preparedStatement = getConnection().prepareStatement(sb.toString());

        for (int i = 0; i < insertDataList.size(); i++) {
            PortfolioHistoryImpl insertData = insertDataList.get(i);
            // Parameters are numbered across the whole statement, so parameter k of the object at
            // list position i is k + 9 * i. For i = 2 the customer id is parameter 19 and the
            // stock value is parameter 27.
            preparedStatement.setInt(1 + 9 * i,insertData.getCustomerId());
            // The update date is not null-checked, unlike the trade type and exec date below, so
            // every object must have one set.
            preparedStatement.setTimestamp(2 + 9 * i,new Timestamp(insertData.getUpdateDate().getTimeInMillis()));
            preparedStatement.setInt(3 + 9 * i,insertData.getTradeId());
            preparedStatement.setInt(4 + 9 * i,insertData.getStockCode());
            // A missing trade type is written as SQL NULL. Otherwise the enum's toString is
            // stored, and createObjectList reads it back with EnumTradeType.valueOf, so the stored
            // text must equal a constant name.
            if(insertData.getTradeType() == null) {
                preparedStatement.setNull(5 + 9 * i,Types.VARCHAR);
            } else {
                preparedStatement.setString(5 + 9 * i,insertData.getTradeType().toString());
            }
            if(insertData.getExecDate() == null) {
                preparedStatement.setNull(6 + 9 * i,Types.TIMESTAMP);
            } else {
                preparedStatement.setTimestamp(6 + 9 * i,new Timestamp(insertData.getExecDate().getTimeInMillis()));
            }
            preparedStatement.setInt(7 + 9 * i,insertData.getExecPrice());
            preparedStatement.setInt(8 + 9 * i,insertData.getExecQty());
            preparedStatement.setLong(9 + 9 * i,insertData.getStockValue());
        }

        // A single executeUpdate writes every row, and its return value is the number of rows
        // inserted.
        result = preparedStatement.executeUpdate();
        preparedStatement.close();

        return result;
    }

    /**
     * Uses the same column order and null handling as insertAll, but for one object at a time; the
     * list insert calls this per object on HSQL.
     */
    public int insert(PortfolioHistoryImpl insertData) throws SQLException {
        String sql ="insert into portfolio_history values (null,?,?,?,?,?,?,?,?,?)";
          PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
          preparedStatement.setInt(1,insertData.getCustomerId());
          preparedStatement.setTimestamp(2,new Timestamp(insertData.getUpdateDate().getTimeInMillis()));
          preparedStatement.setInt(3,insertData.getTradeId());
          preparedStatement.setInt(4,insertData.getStockCode());
          if(insertData.getTradeType() == null) {
              preparedStatement.setNull(5,Types.VARCHAR);
          } else {
             preparedStatement.setString(5,insertData.getTradeType().toString());
          }
          if(insertData.getExecDate() == null) {
              preparedStatement.setNull(6,Types.TIMESTAMP);
          } else {
              preparedStatement.setTimestamp(6,new Timestamp(insertData.getExecDate().getTimeInMillis()));
          }
          preparedStatement.setInt(7,insertData.getExecPrice());
          preparedStatement.setInt(8,insertData.getExecQty());
          preparedStatement.setLong(9,insertData.getStockValue());
          int result = preparedStatement.executeUpdate();
           preparedStatement.close();

        return result;
    }

    @Override
    protected ArrayList<PortfolioHistoryImpl> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<PortfolioHistoryImpl> dataList = new ArrayList<PortfolioHistoryImpl>();
        while (resultSet.next()) {
            PortfolioHistoryImpl data =new PortfolioHistoryImpl();
            data.setPortfolioHistoryId(resultSet.getInt("portfolio_history_id"));
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setUpdateDate(castDatetimeToCalendar(resultSet.getString("update_date")));
            data.setTradeId(resultSet.getInt("trade_id"));
            data.setStockCode(resultSet.getInt("stock_code"));
            // A NULL trade_type stays null, because EnumTradeType.valueOf throws for null and for
            // any text that is not a constant name.
            if (resultSet.getString("trade_type") == null) {
                data.setTradeType(null);
            } else {
                data.setTradeType(EnumTradeType.valueOf(resultSet.getString("trade_type")));
            }
            data.setExecDate(castDatetimeToCalendar( resultSet.getString("exec_date")));
            data.setExecPrice(resultSet.getInt("exec_price"));
            data.setExecQty(resultSet.getInt("exec_qty"));
            data.setStockValue(resultSet.getLong("stock_value"));
            dataList.add(data);
        }
        return dataList;
    }
    @Override
    public ArrayList<PortfolioHistoryImpl> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    public ArrayList<PortfolioHistoryImpl> selectDynamicStockSplit(String where, String tail,String stockmarketDBname) throws SQLException {
        // The parts are joined with spaces, so where must carry its own "where" keyword. For
        // example, "where customer_id = 5" and "order by update_date" give "select * from
        // portfolio_history where customer_id = 5 order by update_date". Two empty strings select
        // the whole table.
        String sql = "select * from portfolio_history" + " " + where + " " + tail;
        return this.selectDynamicStockSplit(sql);
    }

    public ArrayList<PortfolioHistoryImpl> selectDynamicStockSplit(String sql) throws SQLException {
        // Rows are read first, then updatePortfolioHistoryByStockSplit is given the list,
        // TimeManager's current date and getBusinessDay(1). Its return value is what the caller
        // receives.
        ArrayList<PortfolioHistoryImpl> selectBase = super.selectBase(sql);
        TimeManager tm = TimeManager.getInstance();
        return StockActionCacher.updatePortfolioHistoryByStockSplit(selectBase,tm.getCurrentDate(),tm.getBusinessDay(Integer.valueOf(1)));
    }

    public ArrayList<PortfolioHistoryImpl> selectDynamicStockSplit(String where, String tail) throws SQLException {
        return this.selectDynamicStockSplit(where,tail,stockmarketDBname);
    }

    public ArrayList<PortfolioHistoryImpl> selectDynamicStockSplit() throws SQLException {
        // No filter or ordering, so every row of the table is passed through the stock-split step.
        return this.selectDynamicStockSplit("","",stockmarketDBname);
    }

    public void delete() throws SQLException {
        // Removes all rows but leaves the table and its indexes in place.
        this.execute("delete from portfolio_history");
    }

    public int executeUpdate(String sql) throws SQLException {
        return this.execute(sql);
    }

    /**
     * The table and its indexes are created only if absent, so this can be called again.
     */
    public void createTableMySQL() throws SQLException {
        // The positional insert statements depend on this column order: null fills
        // portfolio_history_id, then the nine placeholders map to customer_id through stock_value.
        String sql = "create table if not exists portfolio_history( portfolio_history_id int not null auto_increment primary key, customer_id int not null, update_date datetime not null, trade_id int not null, stock_code int not null, trade_type text, exec_date datetime, exec_price int not null, exec_qty int not null, stock_value bigint not null)";
        this.execute(sql);
        // Index statements go through createIndex rather than execute.
        sql = "create index index_portfolio_history_trade_id on portfolio_history (trade_id)";
        this.createIndex(sql);
        sql = "create index index_portfolio_history_customer_id on portfolio_history (customer_id)";
        this.createIndex(sql);
        sql = "create index index_portfolio_history_update_date on portfolio_history (update_date)";
        this.createIndex(sql);
    }
}
