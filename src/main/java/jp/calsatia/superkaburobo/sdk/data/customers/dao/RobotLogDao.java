/*
 * Stores RobotLogImpl objects in robot_log and reads them back. Inserting a list runs one prepared
 * single-row insert per object and sums the row counts. Reading maps each row by column name, with
 * the same two-step date parsing used for the exception log. delete empties the table, and
 * createTableMySQL creates it with indexes on customer_id and update_date.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotLogImpl;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class RobotLogDao extends AbstractDao<RobotLogImpl>{

    public RobotLogDao(Connection connection) {
        super(connection);
    }

    @Override
    public ArrayList<RobotLogImpl> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    /**
     * An empty list returns 0. Otherwise the result is the sum of the per-object counts from
     * insert.
     */
    @Override
    public int insert(ArrayList<RobotLogImpl> insertDataList) throws SQLException {

        int result = 0;
        for (RobotLogImpl data : insertDataList) {
            result += this.insert(data);
        }
        return result;
    }

    /**
     * Five parameters follow the null auto-increment id in table column order. getNativeUpdateDate
     * must not be null, because its milliseconds are read directly.
     */
    public int insert(RobotLogImpl data) throws SQLException {
        PreparedStatement preparedStatement =getConnection().prepareStatement("insert into robot_log values (null,?,?,?,?,?)");
        // A null hostname is written as "localhost", so rows added through this method always
        // carry a hostname.
        if(data.getHostname()==null) {
            preparedStatement.setString(1,"localhost");
        } else{
            preparedStatement.setString(1,data.getHostname());
        }
        preparedStatement.setInt(2,data.getCustomerId());
        preparedStatement.setInt(3,data.getLevel());
        preparedStatement.setTimestamp(4,new Timestamp(data.getNativeUpdateDate().getTimeInMillis()));
        preparedStatement.setString(5,data.getMessage());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return  result;
    }

    @Override
    protected ArrayList<RobotLogImpl> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<RobotLogImpl> dataList = new ArrayList<>();
        while (resultSet.next()) {
            RobotLogImpl data = new RobotLogImpl();
            data.setLogId(resultSet.getInt("log_id"));
            data.setHostname(resultSet.getString("hostname"));
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setLevel(resultSet.getInt("level"));
            // If KaburoboCalendar.valueOf rejects the text, castDatetimeToCalendar parses it
            // instead and the value goes through setUpdateDate rather than setNativeUpdateDate.
            try {
                data.setNativeUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
            } catch (ParseException e) {
                data.setUpdateDate(castDatetimeToCalendar(resultSet.getString("update_date")));
            }
            data.setMessage(resultSet.getString("message"));
            dataList.add(data);
        }
        return dataList;
    }

    public void delete() throws SQLException {
        this.execute("delete from robot_log");
    }

    public void createTableMySQL() throws SQLException {
        String sql = "create table if not exists robot_log( log_id int not null auto_increment primary key, hostname text, customer_id int not null, level int, update_date datetime not null,  message text)";
        this.execute(sql);
        sql = "create index index_robot_log_customer_id on robot_log (customer_id)";
        this.createIndex(sql);
        sql = "create index index_robot_log_update_date on robot_log (update_date)";
        this.createIndex(sql);
    }

    @Override
    public int execute(String sql) throws SQLException {
        return super.execute(sql);
    }
}
