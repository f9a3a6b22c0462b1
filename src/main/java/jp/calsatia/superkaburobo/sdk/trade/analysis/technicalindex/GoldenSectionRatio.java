/*
 * Supplies the golden ratio as a fixed constant; the class holds no state.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

public class GoldenSectionRatio {

	public GoldenSectionRatio() {

	}

	/**
	 * 黄金分割率 フィボナッチ数CP(1)公比.<br>
	 *
	 * @return フィボナッチ数CP(1)公比
	 */
	public Double getIndexRatio() {
		return 1.618033988749895;
	}
}
