/*
 * Loads every web_simple_memo row once into a static map from update date to memo object, and
 * returns the memo for a given day.
 */
package jp.calsatia.superkaburobo.sdk.trade.information.cache;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.WebSimpleMemo;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.dao.WebSimpleMemoDao;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * Webシミュレーションのメモキャッシャーです。
 */
public class WebSimpleMemoCacher {

	private static HashMap<KaburoboCalendar,Object> objectMap = null;

	/**
	 * データを初期化します。
	 */
	public void init(Connection con){
		
		if(objectMap != null)return;

		// Set before the query, so a failed query leaves it empty and later init calls do nothing.
		objectMap = new HashMap<KaburoboCalendar,Object>();

		WebSimpleMemoDao dao = new WebSimpleMemoDao(con);
		ArrayList<WebSimpleMemo> memoList;
		try {
			memoList = dao.select("select * from web_simple_memo");
			for (WebSimpleMemo memo: memoList) {
				// A later row with the same date replaces the earlier one.
				objectMap.put(memo.getUpdateDate(),memo.getObjectMemo());
			}
		} catch (SQLException e) {
			return;
		}
	
	}

	/**
	 * キャッシュデータの指定した日付のメモを返却します。
	 * 
	 * @param cal　取得用日付
	 * @return　メモ
	 */
	public Object getObjectMemo(KaburoboCalendar cal) {
		// Works on a clone, so the caller's calendar keeps its time.
		KaburoboCalendar kcal = cal.clone();
		kcal.setHM(0,0);
		return objectMap.get(kcal);
	}

	@Deprecated
	public static void finalizedata(){
		objectMap = null;
	}

}
