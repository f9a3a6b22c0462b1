/*
 * Reads and writes rows of the stockall table and maps each row to a StockAll. Inserts bind one
 * object per prepared statement and write a missing disable date or credit trade type as SQL NULL.
 * createObjectList turns result-set rows back into objects for queries run through the base
 * class's selectBase. Both updates and the delete act on every row that shares a stock code. Each
 * write method returns the affected-row count.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;

/**
 * 上場、廃止全銘柄のDao
 */
public class StockAllDao extends AbstractDao<StockAll> {

    /**
     * コンストラクタ
     * 
     * @param con コネクション
     */
    public StockAllDao(final Connection con) {
        super(con);
    }

    /**
     * Inserts the elements one at a time through the single-row insert and adds up their counts.
     * An empty list returns 0. This method does not undo rows already inserted when a later
     * element throws.
     */
    @Override
    public int insert(final ArrayList<StockAll> insertDataList) throws SQLException {
        int result = 0;
        for (StockAll data : insertDataList) {
            result += insert(data);
        }
        return result;
    }

    /**
     * Writes one row. NULL goes to the first column and the eight parameters fill the remaining
     * columns by position, so the setter order must match the table's column order. The result is
     * executeUpdate's count, normally 1.
     */
    public int insert(final StockAll data) throws SQLException {
        final PreparedStatement preparedStatement =
            getConnection().prepareStatement("insert into stockall values (null,?,?,?,?,?,?,?,?)");
        preparedStatement.setInt(1, data.getStockCode());
        preparedStatement.setString(2, data.getStockName());
        preparedStatement.setInt(3, data.getCategoryCode());
        preparedStatement.setString(4, data.getCategoryName());
        preparedStatement.setInt(5, data.getUnit());
        // A missing disable date becomes a NULL timestamp; otherwise the Calendar's millisecond
        // value is wrapped in a Timestamp.
        if (data.getDisableDate() == null) {
            preparedStatement.setNull(6, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(6, new Timestamp(data.getDisableDate().getTimeInMillis()));
        }
        // The credit trade type is stored as its toString text, which createObjectList later hands
        // to EnumCreditTradeType.valueOf, so the two must agree.
        if (data.getCreditTradeType() != null) {
            preparedStatement.setString(7, data.getCreditTradeType().toString());
        } else {
            preparedStatement.setNull(7, Types.VARCHAR);
        }
        preparedStatement.setInt(8, data.getActive());
        //結果
        final int result = preparedStatement.executeUpdate();
        //閉じる
        preparedStatement.close();
        return result;
    }

    /**
     * Builds one StockAll per row by reading columns by label. The query must select every column
     * read here, because only the active read is guarded against a failing lookup.
     */
    @Override
    protected ArrayList<StockAll> createObjectList(final ResultSet resultSet) throws SQLException {
        // DBから取得した配列を返す配列
        final ArrayList<StockAll> stockAllList = new ArrayList<StockAll>();
        // 各行をStockAllの型でセットして返す
        while (resultSet.next()) {
            final StockAll stockAll = new StockAll();
            stockAll.setStockId(resultSet.getInt("stock_all_id"));
            stockAll.setStockCode(resultSet.getInt("stock_code"));
            stockAll.setStockName(resultSet.getString("stock_name"));
            stockAll.setCategoryCode(resultSet.getInt("category_code"));
            stockAll.setCategoryName(resultSet.getString("category_name"));
            stockAll.setUnit(resultSet.getInt("unit"));
            // disable_date is fetched as text and converted by the base class's
            // castDateToCalendar, although insert writes it as a Timestamp.
            stockAll.setDisableDate(castDateToCalendar(resultSet.getString("disable_date")));
            // A NULL credit_trade_type leaves the field unset instead of passing null to valueOf.
            if (resultSet.getString("credit_trade_type") != null) {
                stockAll.setCreditTradeType(EnumCreditTradeType.valueOf(resultSet.getString("credit_trade_type")));
            }
            try {
                // getInt would report SQL NULL as 0, so the text is checked first and a NULL
                // active value leaves the field unset.
                if (resultSet.getString("active") != null) {
                    stockAll.setActive(resultSet.getInt("active"));
                }
            } catch (SQLException e) {
                //active列を読めない場合はログを出さずにスルーする
            }
            stockAllList.add(stockAll);
        }
        return stockAllList;
    }

    @Override
    public ArrayList<StockAll> select(final String sql) throws SQLException {
        return super.selectBase(sql);
    }

    /**
     * stock_codeに対して複数件更新するupdate
     * 
     * @param stock 新実体
     * @return 更新件数
     * @throws SQLException 例外
     */
    public int updateByStockCode(final StockAll stock) throws SQLException {
        // Rewrites name, unit, disable date and credit trade type on every row with this stock
        // code. Category fields and active are left as they are. Here the disable date is bound as
        // the string from castCalendarToDate, not as a Timestamp.
        final String sql =
            "update stockall set stock_name = ? , unit = ? , disable_date = ?" + "," + "credit_trade_type = ?"
                + " where stock_code = ?";
        final PreparedStatement statement = getConnection().prepareStatement(sql);
        statement.setString(1, stock.getStockName());
        statement.setInt(2, stock.getUnit());
        statement.setString(3, castCalendarToDate(stock.getDisableDate()));
        if (stock.getCreditTradeType() != null) {
            statement.setString(4, (stock.getCreditTradeType()).toString());
        } else {
            statement.setNull(4, Types.VARCHAR);
        }
        statement.setInt(5, stock.getStockCode());
        final int result = statement.executeUpdate();
        statement.close();
        return result;
    }

    /**
     * stock_codeに対して信用IDを更新するupdate
     * 
     * @param stock 新実体
     * @return 更新件数
     * @throws SQLException 例外
     */
    public int updateCreditByStockCode(final StockAll stock) throws SQLException {
        // Changes only the credit trade type of every row with this stock code, writing NULL when
        // the object has none.
        final String sql = "update stockall set credit_trade_type = ? where stock_code = ?";
        final PreparedStatement statement = getConnection().prepareStatement(sql);
        if (stock.getCreditTradeType() != null) {
            statement.setString(1, (stock.getCreditTradeType()).toString());
        } else {
            statement.setNull(1, Types.VARCHAR);
        }
        statement.setInt(2, stock.getStockCode());
        final int result = statement.executeUpdate();
        statement.close();
        return result;
    }

    /**
     * stock_codeに対して複数件削除するdelete
     * 
     * @param stockCode 銘柄コード
     * @return 影響件数
     * @throws SQLException 例外
     */
    public int delete(final Integer stockCode) throws SQLException {
        // The stock code is concatenated into the SQL text. A null argument produces the condition
        // stock_code = null, which matches no rows.
        return this.execute("delete from stockall where stock_code = " + stockCode);
    }

}
