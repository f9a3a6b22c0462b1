package jp.calsatia.superkaburobo.sdk.data.dao;

import java.util.Set;
import java.util.TreeMap;

/**
 * MySQLのテーブルのステータスを保持するbean
 */
public class MySQLTableStatus implements Comparable<MySQLTableStatus> {
	
	/** ステータスのキーと値の一覧 */
	private TreeMap<String, String> statusMap =  new TreeMap<String, String>() ;

	/**
	 * ステータス場の一覧にステータス値を設定します。
	 * @param key キー
	 * @param value 値
	 */
	public void setStatus(String key, String value) {
		this.statusMap.put(key, value) ;
	}

	/**
	 * ステータス場の一覧からステータス値を取得します。
	 * @param key キー
	 * @return 値
	 */
	public String getStatus(String key) {
		return this.statusMap.get(key) ;
	}

	/**
	 * キーの一覧を取得します。
	 * @return Set<String> キーの一覧
	 */
	public Set<String> getKeys() {
		return this.statusMap.keySet() ;
	}

	/**
	 * オブジェクトの比較を行います。
	 * @param obj Object
	 * @return boolean ステータスの内容が同じ場合 true そうでない場合 false
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof MySQLTableStatus) {
			// Equality means compareTo returns 0, which is consistent with hashCode because both
			// depend only on statusMap's contents.
			return this.compareTo(((MySQLTableStatus)obj)) == 0 ;
		}
		return false ;
	}

	/**
	 * このオブジェクトのハッシュ値
	 * @return int 自分自身のハッシュ値
	 */
	@Override
	public int hashCode() {
		return this.statusMap.hashCode() ;
	}

	/**
	 * 比較します。
	 * @param o MySQLTableStatus 比較対象
	 * @return int ステータスの内容が同じ :0、異なる :1
	 */
	public int compareTo(MySQLTableStatus o) {
		// サイズ比較
		Set<String> keys = this.statusMap.keySet() ;
		Set<String> keys2 = o.statusMap.keySet() ;
		// Different key counts are unequal; the result is never negative, so this ordering cannot
		// be used for sorting.
		if(keys.size() != keys2.size()) return 1 ;

		for (String key : keys) {
			String value = this.statusMap.get(key) ;
			String value2 = o.statusMap.get(key) ;
			// A key whose value is null on one side and set on the other counts as different.
			if((value == null && value2 != null) || (value != null && value2 == null)) return 1 ;
			if(value == null && value2 == null) continue ;
			if(!value.equals(value2)) return 1 ;
		}
		return 0 ;
	}

	/**
	 * 文章の表現で返します。
	 * @return String 文章の表現
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder() ;

		Set<String> keys = this.statusMap.keySet() ;

		for(String key : keys) {
			String value = this.statusMap.get(key) ;
			sb.append((key + "=" + value + " ")) ;
		}
		return sb.toString() ;
	}
}
