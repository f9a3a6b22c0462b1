/*
 * Maps rows of stockall_history to StockAllHistory objects and back. Insert reuses one prepared
 * statement for the whole list and rebinds all six parameters for each element. Reads convert
 * update_date with KaburoboCalendar.valueOf, and convert the credit trade type and restriction
 * text with the enums' valueOf methods.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.EnumStockRestriction;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAllHistory;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;

/**
 * 全上場廃止履歴のDao
 */
public class StockAllHistoryDao extends AbstractDao<StockAllHistory> {

    /** コンストラクタ */
    public StockAllHistoryDao(final Connection con) {
        super(con);
    }

    @Override
    protected ArrayList<StockAllHistory> createObjectList(ResultSet set) throws SQLException {
        final ArrayList<StockAllHistory> resultList = new ArrayList<>();
        while (set.next()) {
            final StockAllHistory result = new StockAllHistory();
            result.setStockallHistoryId(set.getInt("stockall_history_id"));
            // If update_date cannot be parsed, the stack trace is printed and the row is still
            // added, with its update date left unset.
            try {
                result.setUpdateDate(KaburoboCalendar.valueOf(set.getString("update_date")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            result.setStockCode(set.getInt("stock_code"));
            result.setType(set.getString("type"));
            result.setActive(set.getInt("active"));
            // Both columns must hold text that the enums' valueOf accepts. Unlike StockAllDao,
            // there is no NULL check before the conversion.
            result.setCreditTradeType(EnumCreditTradeType.valueOf(set.getString("credit_trade_type")));
            result.setRestriction(EnumStockRestriction.valueOf(set.getString("restriction")));
            resultList.add(result);
        }
        return resultList;
    }

    @Override
    public int insert(final ArrayList<StockAllHistory> dataList) throws SQLException {
        int result = 0;
        // A single statement serves every element. Each element needs a non-null update date,
        // credit trade type and restriction, because each is dereferenced. An empty list returns
        // 0.
        final PreparedStatement st = getConnection().prepareStatement("insert into stockall_history values (null,?,?,?,?,?,?)");
        for (final StockAllHistory data : dataList) {
            st.setString(1, data.getUpdateDate().toStringDate());
            st.setInt(2, data.getStockCode());
            st.setString(3, data.getType());
            st.setInt(4, data.getActive());
            st.setString(5, data.getCreditTradeType().toString());
            st.setString(6, data.getRestriction().toString());
            result += st.executeUpdate();
        }
        st.close();
        return result;
    }

    @Override
    public ArrayList<StockAllHistory> select(final String sql) throws SQLException {
        return selectBase(sql);
    }

}
