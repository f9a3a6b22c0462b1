/*
 * Reads and writes SlaveRegistration rows in slave_registration. Inserting a list runs one
 * prepared single-row insert per object and sums the counts. Reading maps columns by name:
 * register_date is wrapped in a KaburoboCalendar, and rate is converted between double and
 * BigDecimal in both directions.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.SlaveRegistration;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class SlaveRegistrationDao extends AbstractDao<SlaveRegistration>{
    
    public SlaveRegistrationDao(Connection connection) {
        super(connection);
    }

    @Override
    protected ArrayList<SlaveRegistration> createObjectList(
            ResultSet resultSet) throws SQLException {
        ArrayList<SlaveRegistration> dataList = new ArrayList<SlaveRegistration>();
        while (resultSet.next()) {
            SlaveRegistration data  = new SlaveRegistration();
            data.setSlaveRegistrationId(resultSet.getInt("slave_registration_id"));
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setSlaveId(resultSet.getInt("slave_id"));
            data.setRobotName(resultSet.getString("robot_name"));
            data.setRobotClassName(resultSet.getString("robot_class_name"));
            // The date text is converted by castDateToCalendar and then wrapped in a
            // KaburoboCalendar before being stored.
            data.setRegisterDate(new KaburoboCalendar(castDateToCalendar(resultSet.getString("register_date"))));
            data.setSpecialOption(resultSet.getString("special_option"));
            // new BigDecimal(double) keeps the exact binary value of the double. A stored 0.1, for
            // example, comes back as 0.1000000000000000055511151231257827..., so compare rates
            // with compareTo after rounding rather than with equals.
            data.setRate(new BigDecimal(resultSet.getDouble("rate")));
            data.setPriority(resultSet.getInt("priority"));
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * An empty list returns 0. Otherwise each object contributes the count from its own insert.
     */
    @Override
    public int insert(ArrayList<SlaveRegistration> insertDataList) throws SQLException {
        int result = 0;
        for (SlaveRegistration data : insertDataList) {
            result += this.insert(data);
        }
        return result;
    }

    /**
     * The eight parameters follow the null auto-increment id in column order. The register date
     * and rate must be non-null, since their values are read without checks. The rate is sent as a
     * double, so any BigDecimal digits beyond double precision are lost.
     */
    public int insert(SlaveRegistration slaveRegistration) throws SQLException {
        PreparedStatement preparedStatement =getConnection().prepareStatement("insert into slave_registration values (null,?,?,?,?,?,?,?,?)");
        preparedStatement.setInt(1,slaveRegistration.getCustomerId());
        preparedStatement.setInt(2,slaveRegistration.getSlaveId());
        preparedStatement.setString(3,slaveRegistration.getRobotName());
        preparedStatement.setString(4,slaveRegistration.getRobotClassName());
        preparedStatement.setTimestamp(5,new Timestamp(slaveRegistration.getRegisterDate().getTimeInMillis()));
        preparedStatement.setString(6,slaveRegistration.getSpecialOption());
        preparedStatement.setDouble(7,slaveRegistration.getRate().doubleValue());
        preparedStatement.setInt(8,slaveRegistration.getPriority());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return result;
    }

    @Override
    public ArrayList<SlaveRegistration> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }
}
