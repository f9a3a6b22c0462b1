/*
 * Persists RobotMemo objects whose memo payload is serialized to bytes in a blob column of
 * robot_memo. convertObjectToBytes handles the conversion on insert and update, and
 * convertBytesToObject handles it when reading. A static field also holds one RobotMemo that is
 * shared by all callers through its setter and getter. The class loader given to the constructor
 * is passed on to the base class together with the connection.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.RobotMemo;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;

public class RobotMemoDao extends AbstractDao<RobotMemo>{

    /**
     * Static, so every RobotMemoDao instance and caller sees the same value. It stays null until
     * the setter is called.
     */
    private static RobotMemo robotMemo = null;

    public static void setRobotMemoo(RobotMemo memo) {
        robotMemo = memo;
    }

    public static RobotMemo getRobotMemo() {
        return robotMemo;
    }

    public RobotMemoDao(Connection connection, ClassLoader loader) {
        super(connection,loader);
    }

    /**
     * An IOException while serializing one memo is printed and skipped. That object adds 0, and
     * the rest of the list is still inserted; SQLException still stops the loop.
     */
    @Override
    public int insert(ArrayList<RobotMemo> insertDataList) throws SQLException {
        int result = 0;
        for (RobotMemo data : insertDataList) {
            try {
                result += this.insert(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The memo is serialized before the statement runs, so an object that cannot be converted
     * throws IOException and writes nothing.
     */
    public int insert(RobotMemo data) throws SQLException, IOException {
        PreparedStatement preparedStatement =getConnection().prepareStatement("insert into robot_memo values (null,?,?)");
        preparedStatement.setInt(1,data.getCustomerId());
        preparedStatement.setBytes(2,convertObjectToBytes(data.getObjectMemo()));
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return  result;
    }

    /**
     * Every row with the given customer id gets the new payload. The result is the number of rows
     * changed, and 0 means no row exists yet, in which case insert would be needed.
     */
    public int update(RobotMemo data) throws SQLException, IOException {
        PreparedStatement preparedStatement =getConnection().prepareStatement("update robot_memo set object_memo = ? where customer_id = ?");
        preparedStatement.setBytes(1,convertObjectToBytes(data.getObjectMemo()));
        preparedStatement.setInt(2,data.getCustomerId());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return result;
    }

    @Override
    protected ArrayList<RobotMemo> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<RobotMemo> robotMemoList = new ArrayList<>();
        while(resultSet.next()) {
            RobotMemo robotMemo = new RobotMemo();
            robotMemo.setMemoId(resultSet.getInt("memo_id"));
            robotMemo.setCustomerId(resultSet.getInt("customer_id"));
            // The blob is turned back into an object with convertBytesToObject, the counterpart of
            // the conversion used by insert and update.
            robotMemo.setObjectMemo(convertBytesToObject(resultSet.getBytes("object_memo")));
            robotMemoList.add(robotMemo);
        }
        return robotMemoList;
    }

    @Override
    public ArrayList<RobotMemo> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    public void delete() throws SQLException {
        this.execute("delete from robot_memo");
    }

    public void createTableMySQL() throws SQLException {
        String sql = ("create table if not exists robot_memo( memo_id int not null auto_increment primary key, customer_id int not null, object_memo longblob)");
        this.execute(sql);
        sql =("create index index_robot_memo_customer_id on robot_memo (customer_id)");
        this.createIndex(sql);
    }
}
