/*
 * Manages the customer table, with one row per trading right tied to a contestant and a robot,
 * plus a status counter, mode, two optional dates, an option string and a comment.
 * createObjectList maps rows to Customer objects, and rows are written by insert or by
 * numberingID, which returns a copy carrying the id the database assigned. createCustomersTable
 * uses the other DAOs, on this same connection, to set up the per-customer history tables and seed
 * them. It seeds them either with an opening balance or with history copied from another
 * customer's customers_<id> database. Status and date columns are changed in place by plain SQL
 * updates built from the given values.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.Customer;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.RobotMemo;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * お客さん（取引権利）のデータベースアクセスを行う。
 *
 */
public class CustomerDao extends AbstractDao<Customer> {

    public CustomerDao(Connection connection) {
        super(connection);
    }

    /**
     * Each customer is inserted with its own statement and the counts are added, so an empty list
     * returns 0.
     */
    @Override
    public int insert(ArrayList<Customer> insertDataList) throws SQLException {
        int result = 0;
        for (Customer data : insertDataList) {
            result += insert(data);
        }
        return result;
    }

    /**
     * The leading null lets the auto_increment customer_id be assigned. The eight parameters
     * follow the column order of createTableMySQL: contestant_id, robot_id, status, mode, date1,
     * date2, special_option, comment.
     */
    public int insert(Customer data) throws SQLException {
        PreparedStatement preparedStatement = getConnection().prepareStatement(
                "insert into customer " +
                "values (null,?,?,?,?,?,?,?,?)");
        preparedStatement.setInt(1, data.getContestantId());
        preparedStatement.setInt(2, data.getRobotId());
        preparedStatement.setInt(3, data.getStatus());
        preparedStatement.setString(4, data.getMode());
        // A missing date is sent as SQL NULL. This branch avoids calling toString on null, and a
        // present date is sent as its KaburoboCalendar text.
        if (data.getDate1() == null) {
            preparedStatement.setString(5, null);
        } else {
            preparedStatement.setString(5, data.getDate1().toString());
        }
        if (data.getDate2() == null) {
            preparedStatement.setString(6, null);
        } else {
            preparedStatement.setString(6, data.getDate2().toString());
        }
        preparedStatement.setString(7, data.getSpecialOption());
        preparedStatement.setString(8, data.getComment());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return result;
    }

    @Override
    protected ArrayList<Customer> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<Customer> dataList = new ArrayList<Customer>();
        while (resultSet.next()) {
            Customer data = new Customer();
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setContestantId(resultSet.getInt("contestant_id"));
            data.setRobotId(resultSet.getInt("robot_id"));
            data.setStatus(resultSet.getInt("status"));
            data.setMode(resultSet.getString("mode"));
            // A date that KaburoboCalendar.valueOf cannot parse raises ParseException, and its
            // stack trace is only printed. The row is still added to the list. If date1 fails,
            // date2 is not read either, and both stay at what a new Customer holds.
            try {
                if (resultSet.getString("date1") == null) {
                    data.setDate1(null);
                } else {
                    data.setDate1(KaburoboCalendar.valueOf(resultSet.getString("date1")));
                }
                if (resultSet.getString("date2") == null) {
                    data.setDate2(null);
                } else {
                    data.setDate2(KaburoboCalendar.valueOf(resultSet.getString("date2")));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            data.setSpecialOption(resultSet.getString("special_option"));
            data.setComment(resultSet.getString("comment"));
            dataList.add(data);
        }
        return dataList;
    }

    @Override
    public ArrayList<Customer> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    /**
     * Removes every customer row. The per-customer history tables are not touched.
     */
    public void delete() throws SQLException {
        execute("delete from customer");
    }

    /**
     * Deletes only the one customer row; the history rows written by createCustomersTable remain.
     */
    public void delete(Integer customerId) throws SQLException {
        execute("delete from customer where customer_id = "+ customerId);
    }

    /**
     * MySQL 用のテーブルとインデックスを作成する。
     * @throws SQLException
     */
    public void createTableMySQL() throws SQLException {
        // mode, special_option and comment are text columns, and both dates are nullable datetime
        // columns. The index that follows covers contestant_id.
        String sql =
            "create table if not exists customer( " +
            "customer_id int not null auto_increment primary key, " +
            "contestant_id int not null, " +
            " robot_id int not null, " +
            "status int, " +
            "mode text, " +
            "date1 datetime, " +
            "date2 datetime, " +
            "special_option text, " +
            "comment text" +
            ")";
        execute(sql);
        sql = "create index index_customer_contestant_id on customer (contestant_id)";
        createIndex(sql);
    }

    /**
     * The increment happens inside SQL, so the current value is never read into Java; a status of
     * 2 becomes 3. A NULL status stays NULL, because NULL + 1 is NULL.
     */
    public void updateStatus(Integer customerId) throws SQLException {
        String sql = "update customer set status = status + 1 where customer_id = " + customerId;
        execute(sql);
    }

    /**
     * ステータスの手動設定（通常はカウントアップで勝手に上がる。）
     *
     * @param customerId
     * @param status
     * @throws SQLException
     */
    public void updateStatus(Integer customerId, Integer status) throws SQLException {
        // Writes the given value directly. A null status renders as "status = null", which sets
        // the column to NULL.
        String sql = "update customer set status = " + status + " where customer_id = " + customerId;
        execute(sql);
    }

    /**
     * The date is written as its quoted KaburoboCalendar text. A null date fails on toString
     * before any SQL runs; the same holds for updateDate2.
     */
    public void updateDate1(Integer customerId, KaburoboCalendar date1) throws SQLException {
        String sql = "update customer set date1 = '" + date1.toString() + "' where customer_id = " + customerId;
        execute(sql);
    }

    public void updateDate2(Integer customerId, KaburoboCalendar date2) throws SQLException {
        String sql = "update customer set date2 = '" + date2.toString() + "' where customer_id = " + customerId;
        execute(sql);
    }

    /**
     * Uses KaburoboRule.DEFAULT_ASSET as the opening balance.
     */
    public void createCustomersTable(Integer customerId, Calendar execDate) throws SQLException {
        createCustomersTable(customerId, execDate, KaburoboRule.DEFAULT_ASSET);

    }

    /**
     * お客さん作成時の専用ロジック。
     * 資産履歴、取引履歴など、お客さん個別のテーブル群を作成する。
     * @param customerId
     * @throws SQLException
     */
    public void createCustomersTable(Integer customerId, Calendar execDate, Long initialAsset) throws SQLException {

        // テーブル作成
        AssetHistoryDao asset = new AssetHistoryDao(getConnection());
        // Every helper DAO shares this DAO's connection. Their tables are created and filled
        // without a database prefix, so they land in whatever database the connection currently
        // uses.
        OrderHistoryDao order = new OrderHistoryDao(getConnection());
        PortfolioHistoryDao portfolio = new PortfolioHistoryDao(getConnection());
        RobotExceptionLogDao exception = new RobotExceptionLogDao(getConnection());
        RobotLogDao log = new RobotLogDao(getConnection());
        RobotMemoDao memo = new RobotMemoDao(getConnection(), null);
        // All six tables are created before any seeding below, so the inserts have tables to write
        // into.
        asset.createTableMySQL();
        order.createTableMySQL();
        portfolio.createTableMySQL();
        exception.createTableMySQL();
        log.createTableMySQL();
        memo.createTableMySQL();
        // asset
        ArrayList<AssetHistoryImpl> assetHistoryList = new ArrayList<AssetHistoryImpl>();
        // The whole opening balance starts as cash. With an initialAsset of 10,000,000, tradable
        // money is 10,000,000, stock value is 0, and total asset value is 10,000,000.
        AssetHistoryImpl assetHistory = new AssetHistoryImpl();
        assetHistory.setCustomerId(customerId);
        assetHistory.setUpdateDate(execDate);
        assetHistory.setTotalAssetValue(initialAsset);
        assetHistory.setTotalStockValue(0L);
        assetHistory.setTradableMoney(initialAsset);
        assetHistoryList.add(assetHistory);
        asset.insert(assetHistoryList);
        // portfolio
        ArrayList<PortfolioHistoryImpl> portfolioHistoryList = new ArrayList<PortfolioHistoryImpl>();
        // The starting portfolio row has stock code 0 and zero for price, quantity, value and
        // trade id, recording the start date with no holdings. No order_history row is written for
        // a new customer.
        PortfolioHistoryImpl portfolioHistory = new PortfolioHistoryImpl();
        portfolioHistory.setCustomerId(customerId);
        portfolioHistory.setUpdateDate(execDate);
        portfolioHistory.setExecPrice(0);
        portfolioHistory.setExecQty(0);
        portfolioHistory.setStockCode(0);
        portfolioHistory.setStockValue(0L);
        portfolioHistory.setTradeId(0);
        portfolioHistoryList.add(portfolioHistory);
        portfolio.insert(portfolioHistoryList);
        // メモはとりあえず空
        RobotMemo robotMemo = new RobotMemo();
        robotMemo.setCustomerId(customerId);
        // An IOException from the memo insert is printed and not rethrown, so the caller sees the
        // method finish normally.
        try {
            memo.insert(robotMemo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * お客さん作成時の専用ロジック
     *
     * 別のお客さんから履歴を譲り受ける場合に使う。
     *
     * @param customerId
     * @param execDate
     * @param takeOrverFromId
     *            譲り受け元のお客さんID
     * @throws SQLException
     */
    public void createCustomersTable(Integer customerId, Calendar execDate, Integer takeOrverFromId)
            throws SQLException {

        // テーブル作成
        AssetHistoryDao asset = new AssetHistoryDao(getConnection());
        OrderHistoryDao order = new OrderHistoryDao(getConnection());
        PortfolioHistoryDao portfolio = new PortfolioHistoryDao(getConnection());
        RobotExceptionLogDao exception = new RobotExceptionLogDao(getConnection());
        RobotLogDao log = new RobotLogDao(getConnection());
        RobotMemoDao memo = new RobotMemoDao(getConnection(), null);
        asset.createTableMySQL();
        order.createTableMySQL();
        portfolio.createTableMySQL();
        exception.createTableMySQL();
        log.createTableMySQL();
        memo.createTableMySQL();

        // 現在の資産、ポートフォリオ、取引履歴を取得する。

        // assethistory
        ArrayList<AssetHistoryImpl> assetHistoryList = asset
                .select("select * from customers_" + takeOrverFromId + ".asset_history " +
                        "where update_date <= '" + asset.castCalendarToDatetime(execDate) + "' " +
                        "order by update_date");
        // Asset rows of the source customer up to and including execDate are read from its own
        // database by qualifying the table, for example customers_12.asset_history when
        // takeOrverFromId is 12. Each row is then given the new customer id.
        for (AssetHistoryImpl data : assetHistoryList) {
            data.setCustomerId(customerId);
        }
        // insert sends null for the id, so the copied rows get fresh asset_history_id values
        // rather than the source's.
        asset.insert(assetHistoryList);

        // portfoliohistory
        ArrayList<PortfolioHistoryImpl> portfolioHistoryList = portfolio
                .select("select * from customers_" + takeOrverFromId + ".portfolio_history " +
                        "where update_date <= '" + asset.castCalendarToDatetime(execDate) + "' " +
                        "order by update_date");
        // The date bound comes from the asset DAO's castCalendarToDatetime, so all three copies
        // use the same cutoff text.
        for (PortfolioHistoryImpl data : portfolioHistoryList) {
            data.setCustomerId(customerId);
        }
        portfolio.insert(portfolioHistoryList);

        // orderhistory
        ArrayList<OrderHistoryImpl> orderHistoryList = order
                .select("select * from customers_" + takeOrverFromId + ".order_history " +
                        "where exec_date <= '" + asset.castCalendarToDatetime(execDate) + "' " +
                        "order by order_date");
        // Orders are filtered by exec_date but sorted by order_date. An order whose exec_date is
        // NULL fails the <= test and is not copied.
        for (OrderHistoryImpl data : orderHistoryList) {
            data.setCustomerId(customerId);
        }
        order.insert(orderHistoryList);

        // メモはとりあえず空
        RobotMemo robotMemo = new RobotMemo();
        // The memo always starts empty; nothing is copied from the source customer.
        robotMemo.setCustomerId(customerId);
        try {
            memo.insert(robotMemo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * MySQL限定、AutoIncrementのIDを取得するためのもの
     * @param data
     * @return
     * @throws SQLException
     */
    public Customer numberingID(Customer data) throws SQLException {
        // Dates go in as Timestamps built from their millisecond values, or as NULL when absent.
        // The insert targets customers.customer explicitly, whatever the connection's current
        // database is.
        Timestamp date1stamp = data.getDate1() == null ? null : new Timestamp(data.getDate1().getTimeInMillis());
        Timestamp date2stamp = data.getDate2() == null ? null : new Timestamp(data.getDate2().getTimeInMillis());
        PreparedStatement insertStmt = getConnection().prepareStatement("INSERT INTO customers.customer VALUES (null,?,?,?,?,?,?,?,?);");
        try {
            insertStmt.setInt(1, data.getContestantId());
            insertStmt.setInt(2, data.getRobotId());
            insertStmt.setInt(3, data.getStatus());
            insertStmt.setString(4, data.getMode());
            insertStmt.setTimestamp(5, date1stamp);
            insertStmt.setTimestamp(6, date2stamp);
            insertStmt.setString(7, data.getSpecialOption());
            insertStmt.setString(8, data.getComment());
            // Zero affected rows raises IllegalStateException. The finally block closes the
            // statement on both paths.
            if (0 == insertStmt.executeUpdate()) {
                throw new IllegalStateException("Statement#executeUpdate() に失敗(戻り値0)しました。" + data.toString());
            }
        } finally {
            insertStmt.close();
        }

        // In MySQL, LAST_INSERT_ID gives the auto-increment value generated by the latest insert
        // on this same connection. It therefore has to run on getConnection() after the insert
        // above, with no other insert in between.
        Statement lastIDStmt = getConnection().createStatement();
        ResultSet ret = null;

        try {

            // sql
            ret = lastIDStmt.executeQuery("SELECT LAST_INSERT_ID();");

            if (!ret.next()) {
                throw new IllegalStateException("last_insert_id の取得に失敗しました。" + data.toString());
            }
            // The id goes onto a clone, so the argument passed in does not receive the new
            // customer id here.
            Customer numbered = data.clone();
            numbered.setCustomerId(ret.getInt(1));
            return numbered;
        } finally {
            // ret stays null if executeQuery throws, hence the check before closing it.
            if (null != ret) {
                ret.close();
            }
            lastIDStmt.close();
        }
    }

}
