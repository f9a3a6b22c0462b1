/*
 * Maps rows of the disclose table to Disclose objects and writes Disclose lists back into it,
 * using the Connection handed to the base class. Reading goes through select, which passes the raw
 * SQL to the inherited selectBase; createObjectList, the overridden row-mapping method, turns each
 * result row into one object. insert binds four columns per object and leaves the id column to the
 * database.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.Disclose;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

public class DiscloseDao extends AbstractDao<Disclose> {

	public DiscloseDao(Connection connection) {
		super(connection);
	}

	@Override
	protected ArrayList<Disclose> createObjectList(ResultSet resultSet) throws SQLException {
		ArrayList<Disclose> resultList = new ArrayList<Disclose>();
		while (resultSet.next()) {
			Disclose data = new Disclose();
			data.setDiscloseId(resultSet.getInt("disclose_id"));
			data.setStockCode(resultSet.getInt("stock_code"));
			// If KaburoboCalendar.valueOf cannot parse the date string, only a stack trace is
			// printed; the object is still added, with its update date left unset.
			try {
				data.setUpdateDate(KaburoboCalendar.valueOf(resultSet.getString("update_date")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.setHash(resultSet.getString("hash"));
			data.setTitle(resultSet.getString("title"));
			resultList.add(data);
		}
		return resultList;
	}

	@Override
	public int insert(ArrayList<Disclose> datalist) throws SQLException {
		// The leading null lets the database fill the id column. With "insert ignore", a row the
		// database skips adds 0 to the returned count instead of throwing.
		String sql = "insert ignore into disclose values (null,?,?,?,?)";
		Connection conn = getConnection();
		// One statement is prepared once and rebound for each element, so the four set calls must
		// cover every placeholder on every pass.
		PreparedStatement st = conn.prepareStatement(sql);

		int result = 0;
		for (Disclose disclose : datalist) {
			st.setInt(1, disclose.getStockCode());
			// The update date is stored as the text produced by KaburoboCalendar.toString. A null
			// update date throws NullPointerException here.
			st.setString(2, disclose.getUpdateDate().toString());
			st.setString(3, disclose.getHash());
			st.setString(4, disclose.getTitle());
			result += st.executeUpdate();
		}
		st.close();

		return result;
	}

	@Override
	public ArrayList<Disclose> select(String selectSql) throws SQLException {
		return selectBase(selectSql);
	}
}
