/*
 * Reads and writes rows of the asset_history table, each holding one customer's tradable money,
 * total stock value and total asset value as of an update date. Reads pass caller-written SQL to
 * the inherited selectBase, and createObjectList turns the returned rows into AssetHistoryImpl
 * objects. Writes use prepared statements: insert adds a row whose id the database assigns, update
 * rewrites the money columns of an existing id, and updateInsert chooses between the two by first
 * looking up a row with the same customer and update date. The table must already exist, as
 * createTableMySQL makes it, before the other calls run.
 */
package jp.calsatia.superkaburobo.sdk.data.customers.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;

/**
 * 資産履歴のデータベースアクセスを行う。
 */
public class AssetHistoryDao extends AbstractDao<AssetHistoryImpl> {

    /** コンストラクタ */
    public AssetHistoryDao(Connection connection) {
        super(connection);
    }

    /**
     * Hands the whole query text, written by the caller, to the inherited selectBase.
     */
    @Override
    public ArrayList<AssetHistoryImpl> select(String sql) throws SQLException {
        return super.selectBase(sql);
    }

    /**
     * Inserts the rows one statement at a time and adds up the update counts, so three rows give 3
     * and an empty list gives 0 without touching the database. If a row fails part way through,
     * the rows before it have already been executed.
     */
    @Override
    public int insert(ArrayList<AssetHistoryImpl> insertDataList) throws SQLException {
        int result = 0;
        for (AssetHistoryImpl data : insertDataList) {
            result += insert(data);
        }
        return result;
    }

    /**
     * The leading null goes to asset_history_id so the auto_increment column assigns it, and any
     * id held in the object is ignored. The five parameters follow the column order of
     * createTableMySQL: customer_id, update_date, tradable_money, total_stock_value,
     * total_asset_value.
     */
    public int insert(AssetHistoryImpl assetHistory) throws SQLException {
        PreparedStatement preparedStatement = getConnection().prepareStatement(
                "insert into asset_history " +
                "values (null,?,?,?,?,?)");
        preparedStatement.setInt(1, assetHistory.getCustomerId());
        // The update date must be non-null, because it is turned into a Timestamp through its
        // millisecond value.
        preparedStatement.setTimestamp(2, new Timestamp(assetHistory.getUpdateDate().getTimeInMillis()));
        preparedStatement.setLong(3, assetHistory.getTradableMoney());
        preparedStatement.setLong(4, assetHistory.getTotalStockValue());
        preparedStatement.setLong(5, assetHistory.getTotalAssetValue());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return result;
    }

    /**
     * Looks for rows that match both the customer and the exact update_date text. With exactly one
     * match, that row's id is copied into the argument, which the caller therefore sees changed,
     * and only the money columns are rewritten. With no match, a new row is inserted. With two or
     * more matches, nothing is written and 0 is returned. For example, if customer 5 already has a
     * row at the same datetime, the call returns 1 from update and leaves one row, not two.
     */
    public int updateInsert(AssetHistoryImpl assetHistory) throws SQLException {
        ArrayList<AssetHistoryImpl> list = select(
                "select * from asset_history " +
                "where update_date = '" + castCalendarToDatetime(assetHistory.getUpdateDate()) + "' " +
                "and customer_id = " + assetHistory.getCustomerId());
        int result = 0;
        if (list.size() == 1) {
            assetHistory.setAssetHistoryId(list.get(0).getAssetHistoryId());
            result = update(assetHistory);
        } else if (list.size() == 0) {
            result = insert(assetHistory);
        }
        return result;
    }

    /**
     * Makes the inherited execute callable from outside with any statement text, and returns its
     * result unchanged.
     */
    public int executeUpdate(String sql) throws SQLException {
        return execute(sql);
    }

    /**
     * Only the three money columns change; customer_id and update_date keep their stored values.
     * The row is found by assetHistoryId, so that id has to be set first, as updateInsert does.
     * The count is 0 when no row has that id.
     */
    public int update(AssetHistoryImpl assetHistory) throws SQLException {
        String sql =
                "update asset_history " +
                "set tradable_money = ? ," +
                "total_stock_value = ? ," +
                "total_asset_value = ?" +
                " where asset_history_id = ?";
        PreparedStatement preparedStatement = getConnection().prepareStatement(sql);
        preparedStatement.setLong(1, assetHistory.getTradableMoney());
        preparedStatement.setLong(2, assetHistory.getTotalStockValue());
        preparedStatement.setLong(3, assetHistory.getTotalAssetValue());
        preparedStatement.setInt(4, assetHistory.getAssetHistoryId());
        int result = preparedStatement.executeUpdate();
        preparedStatement.close();
        return result;
    }

    /**
     * Builds one object per row in cursor order, and an empty result gives an empty list.
     * update_date is read as text and turned back into a Calendar by the inherited
     * castDatetimeToCalendar.
     */
    @Override
    protected ArrayList<AssetHistoryImpl> createObjectList(ResultSet resultSet) throws SQLException {
        ArrayList<AssetHistoryImpl> dataList = new ArrayList<AssetHistoryImpl>();
        while (resultSet.next()) {
            AssetHistoryImpl data = new AssetHistoryImpl();
            data.setAssetHistoryId(resultSet.getInt("asset_history_id"));
            data.setCustomerId(resultSet.getInt("customer_id"));
            data.setUpdateDate(castDatetimeToCalendar(resultSet.getString("update_date")));
            data.setTradableMoney(resultSet.getLong("tradable_money"));
            data.setTotalStockValue(resultSet.getLong("total_stock_value"));
            data.setTotalAssetValue(resultSet.getLong("total_asset_value"));
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * Removes every row for every customer, not just one customer's history.
     */
    public void delete() throws SQLException {
        execute("delete from asset_history");
    }

    /**
     * MySQL 用のテーブルとインデックスを作成する。
     * @throws SQLException
     */
    public void createTableMySQL() throws SQLException {
        // The table and its indexes are created only if absent, so this can be called again.
        String sql =
            "create table if not exists asset_history( " +
            "asset_history_id int not null auto_increment primary key, " +
            "customer_id int not null, " +
            "update_date datetime not null,  " +
            "tradable_money bigint, " +
            "total_stock_value bigint, " +
            "total_asset_value bigint" +
            ")";
        execute(sql);
        // The two indexes cover customer_id and update_date, the columns that updateInsert filters
        // on.
        sql = "create index index_asset_history_customer_id on asset_history (customer_id)";
        createIndex(sql);
        sql = "create index index_asset_history_update_date on asset_history (update_date)";
        createIndex(sql);
    }
}
