/*
 * Stores RobotExceptionLog objects in robot_exception_log and reads them back. Inserting a list
 * runs one prepared single-row insert per object and adds up the counts. Reading maps each row by
 * column name and parses update_date first with KaburoboCalendar.valueOf, falling back to
 * castDatetimeToCalendar when that throws. delete empties the table, and createTableMySQL creates
 * it with indexes on customer_id and update_date.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotExceptionLog;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class RobotExceptionLogDao extends AbstractDao<RobotExceptionLog>{

    public RobotExceptionLogDao(Connection connection) {
        super(connection);
    }

    @Override
    public ArrayList<RobotExceptionLog> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    /**
     * An empty list returns 0 without touching the connection. Otherwise each object adds the
     * count from its own statement, normally 1.
     */
    @Override
    public int insert(ArrayList<RobotExceptionLog> insertDataList) throws SQLException {

        int result = 0;
        for (RobotExceptionLog data : insertDataList) {
            result += this.insert(data);
        }
        return result;
    }

    /**
     * The seven parameters follow the table's columns after the auto-increment id, for which null
     * is passed. The update date comes from getNativeUpdateDate and must not be null, since its
     * millisecond value is read without a check.
     */
    public int insert(RobotExceptionLog data) throws SQLException {
        PreparedStatement preparedStatement =getConnection().prepareStatement("insert into robot_exception_log values (null,?,?,?,?,?,?,?)");
        preparedStatement.setString(1,data.getHostname());
        preparedStatement.setInt(2,data.getCustomerId());
        preparedStatement.setInt(3,data.getLevel());
        preparedStatement.setTimestamp(4,new Timestamp(data.getNativeUpdateDate().getTimeInMillis()));
        preparedStatement.setString(5,data.getMessage());
        preparedStatement.setString(6,data.getExceptionName());
        preparedStatement.setString(7,data.getStackTrace());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return  result;
    }

    @Override
    protected ArrayList<RobotExceptionLog> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<RobotExceptionLog> dataList = new ArrayList<>();
        while (resultSet.next()) {
            RobotExceptionLog data = new RobotExceptionLog();
            data.setExceptionId(resultSet.getInt("exception_id"));
            data.setHostname(resultSet.getString("hostname"));
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setLevel(resultSet.getInt("level"));
            // When parsing succeeds the date is stored through setNativeUpdateDate. On
            // ParseException the same text is converted by castDatetimeToCalendar and stored
            // through setUpdateDate instead.
            try {
                data.setNativeUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
            } catch (ParseException e) {
                data.setUpdateDate(castDatetimeToCalendar(resultSet.getString("update_date")));
            }
            data.setMessage(resultSet.getString("message"));
            data.setExceptionName(resultSet.getString("exception_name"));
            data.setStackTrace(resultSet.getString("stack_trace"));
            dataList.add(data);
        }
        return dataList;
    }

    public void delete() throws SQLException {
        this.execute("delete from robot_exception_log");
    }

    public void createTableMySQL() throws SQLException {
        String sql = "create table if not exists robot_exception_log( exception_id int not null auto_increment primary key, hostname text, customer_id int not null, level int, update_date datetime not null, message text, exception_name text, stack_trace text)";
        this.execute(sql);
        sql = "create index index_robot_exception_log_customer_id on robot_exception_log (customer_id)";
        this.createIndex(sql);
        sql = "create index index_robot_exception_log_update_date on robot_exception_log (update_date)";
        this.createIndex(sql);
    }

    @Override
    public int execute(String sql) throws SQLException {
        return super.execute(sql);
    }
}
