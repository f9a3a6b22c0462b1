/*
 * Maps rows of the customer_account table, which tie a customer to contestant, robot, account and
 * login fields, to CustomerAccount objects and back. insert writes each list element with its own
 * prepared statement. select runs caller-written SQL through the inherited selectBase.
 * getCustomerAccount builds that SQL to find the account for one customer id.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.CustomerAccount;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;

/**
 * お客さんごとのログイン用の情報のデータベースアクセスを行う。
 *
 */
public class CustomerAccountDao extends AbstractDao<CustomerAccount> {

    public CustomerAccountDao(Connection connection) {
        super(connection);
    }

    /**
     * Builds one CustomerAccount per row in cursor order, and an empty result gives an empty list.
     * order_pass is read as an int, while the login id and password are read as strings.
     */
    @Override
    protected ArrayList<CustomerAccount> createObjectList(ResultSet resultSet)
            throws SQLException {
        ArrayList<CustomerAccount> resultList = new ArrayList<CustomerAccount>();
        while (resultSet.next()) {
            CustomerAccount result = new CustomerAccount();
            result.setCustomerAccountId(resultSet.getInt("customer_account_id"));
            result.setContestantId(resultSet.getInt("contestant_id"));
            result.setRobotId(resultSet.getInt("robot_id"));
            result.setCustomerId(resultSet.getInt("customer_id"));
            result.setAccountId(resultSet.getInt("account_id"));
            result.setLoginId(resultSet.getString("login_id"));
            result.setLoginPass(resultSet.getString("login_pass"));
            result.setOrderPass(resultSet.getInt("order_pass"));
            resultList.add(result);
        }
        return resultList;
    }

    @Override
    public int insert(ArrayList<CustomerAccount> insertDataList)
            throws SQLException {
        // The first column receives null instead of the object's customerAccountId. The seven
        // parameters follow in the order contestant, robot, customer, account, login id, login
        // password, order password.
        String sql = "insert into customer_account values (null,?,?,?,?,?,?,?)";
        int result = 0;
        for (CustomerAccount data : insertDataList) {
            // A new statement is prepared and closed for each element, and the counts are summed,
            // so two accounts return 2.
            PreparedStatement statement = getConnection().prepareStatement(sql);
            statement.setInt(1, data.getContestantId());
            statement.setInt(2, data.getRobotId());
            statement.setInt(3, data.getCustomerId());
            statement.setInt(4, data.getAccountId());
            statement.setString(5, data.getLoginId());
            statement.setString(6, data.getLoginPass());
            statement.setInt(7, data.getOrderPass());
            result += statement.executeUpdate();
            statement.close();
        }
        return result;
    }

    @Override
    public ArrayList<CustomerAccount> select(String sql) throws SQLException {
        return selectBase(sql);
    }

    /**
     * Returns the first matching row, or null when none matches. There is no order by, so if
     * several rows share the customer id, which one comes first is up to the database. A null id
     * produces "customer_id = null", which SQL never treats as true, so the result is null.
     */
    public CustomerAccount getCustomerAccount(Integer customerId) throws SQLException {
        ArrayList<CustomerAccount> accountList = select(
                "select * from customer_account " +
                "where customer_id = " + customerId);
        if (accountList.size() != 0) {
            return accountList.get(0);
        } else {
            return null;
        }
    }
}
