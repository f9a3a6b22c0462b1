/*
 * Reads and writes Stockstop rows in the stockstop table. Each row has a date, a stock code and a
 * reason stored as the text of an EnumStockstopReason constant. Inserts prepare one statement per
 * object. selectAll returns the whole table ordered by stock code, and deleteByReason removes rows
 * by matching the reason text.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.EnumStockstopReason;
import jp.calsatia.superkaburobo.sdk.data.customers.Stockstop;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;

public class StockstopDao extends AbstractDao<Stockstop>{

    public StockstopDao(Connection connection) {
        super(connection);
    }

    @Override
    protected ArrayList<Stockstop> createObjectList(ResultSet resultSet)
            throws SQLException {
        ArrayList<Stockstop> resultList = new ArrayList<Stockstop>();
        while(resultSet.next()) {
            Stockstop result = new Stockstop();
            result.setStockstopId(resultSet.getInt("stockstop_id"));
            result.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
            result.setStockCode(resultSet.getInt("stock_code"));
            // EnumStockstopReason.valueOf throws for a NULL reason, which the column allows, and
            // for text that is not a constant name.
            result.setReason(EnumStockstopReason.valueOf(resultSet.getString("reason")));
            resultList.add(result);
        }
        return resultList;
    }

    @Override
    public int insert(ArrayList<Stockstop> insertDataList) throws SQLException {
        int result = 0;
        String sql = "insert into stockstop values (null,?,?,?)";
        for (Stockstop stockstop : insertDataList) {
            // A fresh statement is prepared for each object and closed in the finally block, even
            // when binding or executing throws. Any exception still ends the loop, so later
            // objects are not inserted.
            PreparedStatement statement = getConnection().prepareStatement(sql);
            try {
                // The date is sent as text produced by castCalendarToDate. The reason must be
                // non-null, because toString is called on it.
                statement.setString(1, castCalendarToDate(stockstop.getUpdateDate()));
                statement.setInt(2, stockstop.getStockCode());
                statement.setString(3, stockstop.getReason().toString());
                result += statement.executeUpdate();
            } finally {
                statement.close();
            }
        }
        return result;
    }

    @Override
    public ArrayList<Stockstop> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }


    public ArrayList<Stockstop> selectAll() throws SQLException {
        return this.select("select * from stockstop order by stock_code");
    }

    public void createTableMySQL() throws SQLException {

        String sql ="create table if not exists stockstop (stockstop_id int not null auto_increment primary key,"
                + "update_date date not null,"
                + "stock_code int not null,"
                + "reason text);";
        // Only the table is created; unlike the other tables here, no index is added.
        execute(sql);
    }

    public void deleteByReason(EnumStockstopReason reason) throws SQLException {
        // The reason's toString is quoted as a literal, which matches the text insert writes for
        // that reason.
        String sql = " delete from stockstop where reason = '"  + reason + "'";
        execute(sql);
    }
}
