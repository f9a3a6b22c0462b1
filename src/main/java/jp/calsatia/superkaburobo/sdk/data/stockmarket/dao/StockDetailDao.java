/*
 * Persists StockDetailImpl rows in stock_detail. Each row is a per-stock snapshot holding update
 * date, unit, a set of nullable numeric figures and a series of nullable event dates. Insert maps
 * each null wrapper value to SQL NULL of the matching JDBC type and each non-null Calendar to a
 * Timestamp. createObjectList reads NULL numbers back as zero, but passes the date columns through
 * castDateToCalendar. Deletes go through the execute override, which only forwards to the base
 * class.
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
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockDetailImpl;

/**
 * 銘柄の詳細情報DAO
 *
 */
public class StockDetailDao extends AbstractDao<StockDetailImpl> {

    public StockDetailDao(final Connection con) {
        super(con);
    }

    @Override
    public ArrayList<StockDetailImpl> select(final String sql) throws SQLException {
        return selectBase(sql);
    }

    /**
     * Only forwards to the base implementation. delete below calls it through this.execute.
     */
    @Override
    public int execute(final String sql) throws SQLException {
        return super.execute(sql);
    }

    /**
     * Inserts the elements one by one through the single-row insert and adds up the counts; an
     * empty list returns 0.
     */
    @Override
    public int insert(final ArrayList<StockDetailImpl> insertDataList) throws SQLException {
        int result = 0;
        for (StockDetailImpl data : insertDataList) {
            result += insert(data);
        }
        return result;
    }

    /**
     * Writes one row. NULL fills the first column and every parameter after it is matched to the
     * table's columns by position. The update date must be non-null because its Calendar is
     * dereferenced. Adding a column means adding a placeholder and a setter at the matching index.
     */
    public int insert(final StockDetailImpl data) throws SQLException {
        final PreparedStatement preparedStatement =
            getConnection().prepareStatement("insert into stock_detail values (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        preparedStatement.setInt(1, data.getStockCode());
        preparedStatement.setTimestamp(2, new Timestamp(data.getUpdateDate().getTimeInMillis()));
        preparedStatement.setInt(3, data.getUnit());
        // Every nullable wrapper value is tested before binding, because passing a null Integer,
        // Double or Long to setInt, setDouble or setLong would unbox it and throw
        // NullPointerException. A null value is written with setNull and the column's JDBC type
        // instead.
        if (data.getYearHigh() == null) {
            preparedStatement.setNull(4, Types.INTEGER);
        } else {
            preparedStatement.setInt(4, data.getYearHigh());
        }
        if (data.getYearLow() == null) {
            preparedStatement.setNull(5, Types.INTEGER);
        } else {
            preparedStatement.setInt(5, data.getYearLow());
        }
        if (data.getPer() == null) {
            preparedStatement.setNull(6, Types.DOUBLE);
        } else {
            preparedStatement.setDouble(6, data.getPer());
        }
        if (data.getPbr() == null) {
            preparedStatement.setNull(7, Types.DOUBLE);
        } else {
            preparedStatement.setDouble(7, data.getPbr());
        }
        if (data.getVwap() == null) {
            preparedStatement.setNull(8, Types.DOUBLE);
        } else {
            preparedStatement.setDouble(8, data.getVwap());
        }

        // Long-valued figures use BIGINT when null and setLong otherwise, following the same null
        // test.
        if (data.getTotalMarketValue() == null) {
            preparedStatement.setNull(9, Types.BIGINT);
        } else {
            preparedStatement.setLong(9, data.getTotalMarketValue());
        }
        if (data.getCreditBuying() == null) {
            preparedStatement.setNull(10, Types.BIGINT);
        } else {
            preparedStatement.setLong(10, data.getCreditBuying());
        }
        if (data.getCreditSale() == null) {
            preparedStatement.setNull(11, Types.BIGINT);
        } else {
            preparedStatement.setLong(11, data.getCreditSale());
        }

        if (data.getNegativeIpd() == null) {
            preparedStatement.setNull(12, Types.DOUBLE);
        } else {
            preparedStatement.setDouble(12, data.getNegativeIpd());
        }

        if (data.getLoans() == null) {
            preparedStatement.setNull(13, Types.BIGINT);
        } else {
            preparedStatement.setLong(13, data.getLoans());
        }

        if (data.getStockLoans() == null) {
            preparedStatement.setNull(14, Types.BIGINT);
        } else {
            preparedStatement.setLong(14, data.getStockLoans());
        }

        //設定日が未設定の場合はnull
        if (data.getStockSplit() == null) {
            preparedStatement.setNull(15, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(15, new Timestamp(data.getStockSplit().getTimeInMillis()));
        }

        // Each remaining event date, through parameter 26, follows the same rule: SQL NULL when
        // the Calendar is null, otherwise a Timestamp built from its milliseconds.
        if (data.getReverseStockSplit() == null) {
            preparedStatement.setNull(16, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(16, new Timestamp(data.getReverseStockSplit().getTimeInMillis()));
        }

        if (data.getUnitChange() == null) {
            preparedStatement.setNull(17, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(17, new Timestamp(data.getUnitChange().getTimeInMillis()));
        }

        if (data.getAcquiring() == null) {
            preparedStatement.setNull(18, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(18, new Timestamp(data.getAcquiring().getTimeInMillis()));
        }

        if (data.getAcquired() == null) {
            preparedStatement.setNull(19, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(19, new Timestamp(data.getAcquired().getTimeInMillis()));
        }

        if (data.getKanriPost() == null) {
            preparedStatement.setNull(20, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(20, new Timestamp(data.getKanriPost().getTimeInMillis()));
        }

        if (data.getSeiriPost() == null) {
            preparedStatement.setNull(21, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(21, new Timestamp(data.getSeiriPost().getTimeInMillis()));
        }

        if (data.getDelisting() == null) {
            preparedStatement.setNull(22, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(22, new Timestamp(data.getDelisting().getTimeInMillis()));
        }

        if (data.getNameChange() == null) {
            preparedStatement.setNull(23, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(23, new Timestamp(data.getNameChange().getTimeInMillis()));
        }

        if (data.getSuspension() == null) {
            preparedStatement.setNull(24, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(24, new Timestamp(data.getSuspension().getTimeInMillis()));
        }

        if (data.getPriceLimit() == null) {
            preparedStatement.setNull(25, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(25, new Timestamp(data.getPriceLimit().getTimeInMillis()));
        }

        if (data.getOther() == null) {
            preparedStatement.setNull(26, Types.TIMESTAMP);
        } else {
            preparedStatement.setTimestamp(26, new Timestamp(data.getOther().getTimeInMillis()));
        }

        //結果
        final int result = preparedStatement.executeUpdate();
        //閉じる
        preparedStatement.close();
        return result;
    }

    /**
     * Builds one StockDetailImpl per row by reading each column by label, so the query must select
     * all of these columns.
     */
    @Override
    protected ArrayList<StockDetailImpl> createObjectList(final ResultSet resultSet) throws SQLException {
        // DBから取得した配列を返す配列
        final ArrayList<StockDetailImpl> stockDetailList = new ArrayList<>();
        // 各行をStockDetailImplの型でセットして返す
        while (resultSet.next()) {
            final StockDetailImpl stockDetail = new StockDetailImpl();
            stockDetail.setStockDetailId(resultSet.getInt("stock_detail_id"));
            stockDetail.setStockCode(resultSet.getInt("stock_code"));
            // update_date is fetched as text and converted by castDateToCalendar, although insert
            // writes it as a Timestamp.
            stockDetail.setUpdateDate(castDateToCalendar(resultSet.getString("update_date")));
            stockDetail.setUnit(resultSet.getInt("unit"));

            // A NULL numeric column is set to zero explicitly. A figure inserted as null therefore
            // reads back as 0 (or 0.0, or 0L), and a caller cannot tell an absent figure from a
            // real zero.
            if (resultSet.getString("year_high") == null) {
                stockDetail.setYearHigh(0);
            } else {
                stockDetail.setYearHigh(resultSet.getInt("year_high"));
            }
            if (resultSet.getString("year_low") == null) {
                stockDetail.setYearLow(0);
            } else {
                stockDetail.setYearLow(resultSet.getInt("year_low"));
            }
            if (resultSet.getString("per") == null) {
                stockDetail.setPer(0.0);
            } else {
                stockDetail.setPer(resultSet.getDouble("per"));
            }
            if (resultSet.getString("pbr") == null) {
                stockDetail.setPbr(0.0);
            } else {
                stockDetail.setPbr(resultSet.getDouble("pbr"));
            }
            if (resultSet.getString("vwap") == null) {
                stockDetail.setVwap(0.0);
            } else {
                stockDetail.setVwap(resultSet.getDouble("vwap"));
            }

            // The Long-valued figures follow the same rule and come back as 0L when the column is
            // NULL.
            if (resultSet.getString("total_market_value") == null) {
                stockDetail.setTotalMarketValue(0L);
            } else {
                stockDetail.setTotalMarketValue(resultSet.getLong("total_market_value"));
            }
            if (resultSet.getString("credit_buying") == null) {
                stockDetail.setCreditBuying(0L);
            } else {
                stockDetail.setCreditBuying(resultSet.getLong("credit_buying"));
            }
            if (resultSet.getString("credit_sale") == null) {
                stockDetail.setCreditSale(0L);
            } else {
                stockDetail.setCreditSale(resultSet.getLong("credit_sale"));
            }
            if (resultSet.getString("negative_ipd") == null) {
                stockDetail.setNegativeIpd(0.0);
            } else {
                stockDetail.setNegativeIpd(resultSet.getDouble("negative_ipd"));
            }
            if (resultSet.getString("loans") == null) {
                stockDetail.setLoans(0L);
            } else {
                stockDetail.setLoans(resultSet.getLong("loans"));
            }
            if (resultSet.getString("stock_loans") == null) {
                stockDetail.setStockLoans(0L);
            } else {
                stockDetail.setStockLoans(resultSet.getLong("stock_loans"));
            }
            // Event dates are not zero-filled; whether a NULL date comes back as null depends on
            // what castDateToCalendar returns for a null string.
            stockDetail.setStockSplit(castDateToCalendar(resultSet.getString("stock_split")));
            stockDetail.setReverseStockSplit(castDateToCalendar(resultSet.getString("reverse_stock_split")));
            stockDetail.setUnitChange(castDateToCalendar(resultSet.getString("unit_change")));
            stockDetail.setAcquiring(castDateToCalendar(resultSet.getString("acquiring")));
            stockDetail.setAcquired(castDateToCalendar(resultSet.getString("acquired")));
            stockDetail.setKanriPost(castDateToCalendar(resultSet.getString("kanri_post")));
            stockDetail.setSeiriPost(castDateToCalendar(resultSet.getString("seiri_post")));
            stockDetail.setDelisting(castDateToCalendar(resultSet.getString("delisting")));
            stockDetail.setNameChange(castDateToCalendar(resultSet.getString("name_change")));
            stockDetail.setSuspension(castDateToCalendar(resultSet.getString("suspension")));
            stockDetail.setPriceLimit(castDateToCalendar(resultSet.getString("price_limit")));
            stockDetail.setOther(castDateToCalendar(resultSet.getString("other")));
            stockDetailList.add(stockDetail);
        }
        return stockDetailList;
    }

    /**
     * stock_codeに対して複数件削除するdelete
     * 
     * @param stockCode 銘柄コード　
     * @return 影響行数
     */
    public int delete(final Integer stockCode) throws SQLException {
        // Removes every stock_detail row for this stock code; the code is concatenated into the
        // SQL text.
        return this.execute("delete from stock_detail where stock_code = " + stockCode);
    }

}
