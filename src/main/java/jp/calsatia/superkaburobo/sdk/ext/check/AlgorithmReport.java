/*
 * Counts how many times check() saw each indicator for one robot method, and renders the counts as
 * a two-column table under a header row.
 */
package jp.calsatia.superkaburobo.sdk.ext.check;

import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.driver.StringUtil;

/**
 * アルゴリズムレポートです。
 * 
 *
 */
public class AlgorithmReport {
	/** テクニカル指標カウント */
	private HashMap<EnumTechnicalIndex, Integer> technicalCount = new HashMap<>();

	/**
	 * テクニカル指標を追加します。
	 * 
	 * @param technical テクニカル指標
	 */
	public void addTechnical(EnumTechnicalIndex technical) {
		// The first sighting seeds 0 so the increment below yields 1; for example, three calls
		// with MACD leave MACD=3.
		if (technicalCount.containsKey(technical) == false)
			technicalCount.put(technical, 0);
		technicalCount.put(technical, technicalCount.get(technical) + 1);
	}

	@Override
	public String toString() {
		// table list
		ArrayList<ArrayList<String>> dataList = new ArrayList<>();

		// add column
		ArrayList<String> column = new ArrayList<>();
		column.add("テクニカル指標");
		column.add("使用回数");
		dataList.add(column);

		// add data
		for (EnumTechnicalIndex tech : technicalCount.keySet()) {
			// Rows follow HashMap key order, which is not guaranteed to match the enum's
			// declaration order or insertion order.
			ArrayList<String> data = new ArrayList<>();
			Integer count = technicalCount.get(tech);
			data.add(tech.toString());
			data.add(count.toString());
			dataList.add(data);
		}
		// add no data
		if (dataList.size() <= 1) {
			// When nothing was counted, only the header row exists, so a placeholder row with
			// count 0 keeps the table from being empty.
			ArrayList<String> data = new ArrayList<>();
			data.add("利用されていません");
			data.add("0");
			dataList.add(data);
		}

		// convert table view
		return StringUtil.mergeArrayList2String(StringUtil.getTableView(dataList));
	}
}
