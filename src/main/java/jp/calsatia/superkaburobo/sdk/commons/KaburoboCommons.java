/*
 * Converts lists of boxed Double or Long values into primitive double arrays and puts a
 * caller-supplied default wherever an element is null.
 */
package jp.calsatia.superkaburobo.sdk.commons;

import java.util.Iterator;
import java.util.List;

/**
 * スーパーかぶロボで利用する共通ライブラリです。<br>
 */
public class KaburoboCommons {
	
	/**
	 * Double型のListを、double型配列に変換します。<br>
	 * 
	 * @param list 変換対象
	 * @param defaultValue 要素がnullの場合に使う値
	 * @return 変換結果
	 */
	public static double[] arrayListDouble2doubleArray(List<Double> list, double defaultValue) {
		// The array is sized from the list up front and filled in iteration order, so i always
		// matches the iterator position.
		double[] ret = new double[list.size()];
		Iterator<Double> it = list.iterator();
		int i = 0;
		while(it.hasNext()) {
			Double d = it.next();
			if(d != null) {
				ret[i] = d;
			}
			else {
				ret[i] = defaultValue;
			}
			i++;
		}
		return ret;
	}
	
	/**
	 * Long型のListを、double型配列に変換します。<br>
	 * 
	 * @param list 変換対象
	 * @param defaultValue 要素がnullの場合に使う値
	 * @return 変換結果
	 */
	public static double[] arrayListLong2doubleArray(List<Long> list, long defaultValue) {
		double[] ret = new double[list.size()];
		Iterator<Long> it = list.iterator();
		int i = 0;
		while(it.hasNext()) {
			Long d = it.next();
			if(d != null) {
				ret[i] = d.doubleValue();
			}
			else {
				// The long default widens to double, so [5, null] with default 0 gives {5.0, 0.0}.
				ret[i] = defaultValue;
			}
			i++;
		}
		return ret;
	}
}
