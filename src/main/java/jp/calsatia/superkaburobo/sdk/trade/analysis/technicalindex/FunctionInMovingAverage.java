/*
 * Computes a second-level moving average over values produced by other technical indicators (RSI,
 * ROscillator, volume ratio, stochastics %K and %D, psychological line, momentum, and DMI's TH, TL
 * and high-low range) and over raw trading volumes. Each averaging method reads the window length
 * from count and walks offsets forward from past. It collects every non-null value into a list,
 * converts the list with toArrays and hands the array plus count to a freshly built MovingAverage.
 * Simple and weighted variants sample count offsets, while running variants sample count+1.
 * Between calls only count and the inherited span are kept.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class FunctionInMovingAverage extends AbstractTechnicalIndex {
	/** 移動平均日数 */
	private int count = 0;

	/**
	 * コンストラクタ.<br>
	 */
	public FunctionInMovingAverage() {
		// Defaults to a daily span and a 25-sample window.
		this(EnumAnalysisSpan.DAILY, 25);
	}

	/**
	 * コンストラクタ.<br>
	 *
	 * @param span 分析期間
	 * @param count 移動平均日数
	 */
	public FunctionInMovingAverage(EnumAnalysisSpan span, int count) {
		super(span);
		this.setCount(count);
	}

	/**
	 * 移動平均日数を返します.<br>
	 *
	 * @return 移動平均日数
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 移動平均日数を設定します.<br>
	 *
	 * @param count 移動平均日数
	 */
	public void setCount(int count) {
		// Accepts any int without checking. With 0 the simple and weighted loops collect nothing
		// and the running loops collect one value; with a negative count no loop collects
		// anything.
		this.count = count;
	}

	/**
	 *
	 * RSI単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param rsi RSI移動平均
	 * @param past 起点日
	 * @return RSI移動平均の単純移動平均
	 */
	public Double getIndexSimpleRSI(Stock stock, RSI rsi, int past) {
		// A null stock yields null before any indicator is queried; each averaging method in the
		// class opens with this guard.
		if (stock == null) {
			return null;
		}
		// The starting offset may not exceed the indicator's own count: with an RSI count of 14,
		// past 14 still passes but past 15 returns null. Only the start is checked, so later
		// offsets up to past+count-1 can go beyond that count.
		if (rsi == null || rsi.getCount() < past) {
			return null;
		}

		int counter = getCount();
		// Only non-null samples are kept, so the list can end up shorter than count.
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Samples offsets past through past+count-1; with count 25 and past 3 that is offsets 3 to
		// 27, or 25 calls.
		for (int i = past;  i < (counter + past); i++) {
			Double index = rsi.getIndexSimple(stock, i);
			// A missing value is dropped rather than replaced, so the remaining samples close up
			// instead of leaving a zero in the window.
			if (index != null) {
				array.add(index);
			}
		}

		// The configured count, not the list size, is passed as the period, so a list shortened by
		// nulls still reaches MovingAverage with the full count.
		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * RSI加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param rsi RSI移動平均
	 * @param past 起点日
	 * @return RSI移動平均の加算移動平均
	 */
	public Double getIndexRunningRSI(Stock stock, RSI rsi, int past) {
		if (stock == null) {
			return null;
		}
		if (rsi == null || rsi.getCount() < past) {
			return null;
		}

		// Same guards and collection as the simple variant; only the loop bound and the
		// MovingAverage call differ.
		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The extra +1 gives the running average count+1 samples: count 25 and past 0 give offsets
		// 0 through 25, which is 26 values.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = rsi.getIndexSimple(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		// The array here is one element longer than the period passed alongside it.
		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * RSI加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param rsi RSI移動平均
	 * @param past 起点日
	 * @return RSI移動平均の加重移動平均
	 */
	public Double getIndexWeightedRSI(Stock stock, RSI rsi, int past) {
		if (stock == null) {
			return null;
		}
		if (rsi == null || rsi.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The weighted variant uses the same count-sized window as the simple one.
		for (int i = past; i < (counter + past); i++) {
			Double index = rsi.getIndexSimple(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * ROscillator単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param ros ROscillator
	 * @param past 起点日
	 * @return ROscillatorの単純移動平均
	 */
	public Double getIndexSimpleROscillator(Stock stock, ROscillator ros, int past) {
		if (stock == null) {
			return null;
		}
		// The offset is bounded by the oscillator's own count, as with RSI.
		if (ros == null || ros.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Only the R line of the oscillator feeds this average.
			Double index = ros.getIndexROscillatorR(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * ROscillator加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param ros ROscillator
	 * @param past 起点日
	 * @return ROscillatorの加算移動平均
	 */
	public Double getIndexRunningROscillator(Stock stock, ROscillator ros, int past) {
		if (stock == null) {
			return null;
		}
		if (ros == null || ros.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Collects count+1 samples for the running average, as in the RSI running variant.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = ros.getIndexROscillatorR(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * ROscillator加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param ros ROscillator
	 * @param past 起点日
	 * @return ROscillatorの加重移動平均
	 */
	public Double getIndexWeightedROscillator(Stock stock, ROscillator ros, int past) {
		if (stock == null) {
			return null;
		}
		// If past is larger than the oscillator's count, the method returns null and the loop
		// never runs.
		if (ros == null || ros.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = ros.getIndexROscillatorR(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * 出来高比率単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param vor 出来高比率移動平均
	 * @param past 起点日
	 * @return 出来高比率移動平均の単純移動平均
	 */
	public Double getIndexSimpleVolumeRatio(Stock stock, VolumeRatio vor, int past) {
		if (stock == null) {
			return null;
		}
		// The offset is checked against the volume ratio's count before any sampling.
		if (vor == null || vor.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Samples the volume ratio through its getIndex at each offset.
			Double index = vor.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * 出来高比率加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param vor 出来高比率移動平均
	 * @param past 起点日
	 * @return 出来高比率移動平均の加算移動平均
	 */
	public Double getIndexRunningVolumeRatio(Stock stock, VolumeRatio vor, int past) {
		if (stock == null) {
			return null;
		}
		if (vor == null || vor.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The running variant again reaches one offset further, to past+count.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = vor.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * 出来高比率加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param vor 出来高比率移動平均
	 * @param past 起点日
	 * @return 出来高比率移動平均の加重移動平均
	 */
	public Double getIndexWeightedVolumeRatio(Stock stock, VolumeRatio vor, int past) {
		if (stock == null) {
			return null;
		}
		if (vor == null || vor.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = vor.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％K単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％K移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％K移動平均の単純移動平均
	 */
	public Double getIndexSimpleStochasticsK(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		// With a null Stochastics, or a past beyond its count, the method returns null.
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Averages the %K line; the %D methods below differ only in calling getIndexPercentD.
			Double index = sto.getIndexPercentK(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％K加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％K移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％K移動平均の加算移動平均
	 */
	public Double getIndexRunningStochasticsK(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Collects count+1 %K samples for the running average.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = sto.getIndexPercentK(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％K加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％K移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％K移動平均の加重移動平均
	 */
	public Double getIndexWeightedStochasticsK(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = sto.getIndexPercentK(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％D単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％D移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％D移動平均の単純移動平均
	 */
	public Double getIndexSimpleStochasticsD(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Samples the %D line at each offset.
			Double index = sto.getIndexPercentD(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％D加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％D移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％D移動平均の加算移動平均
	 */
	public Double getIndexRunningStochasticsD(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Collects count+1 %D samples for the running average.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = sto.getIndexPercentD(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * ストキャスティクス％D加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param sto ストキャスティクス％D移動平均
	 * @param past 起点日
	 * @return ストキャスティクス％D移動平均の加重移動平均
	 */
	public Double getIndexWeightedStochasticsD(Stock stock, Stochastics sto, int past) {
		if (stock == null) {
			return null;
		}
		if (sto == null || sto.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = sto.getIndexPercentD(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * サイコロジカルライン単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param psy サイコロジカルライン移動平均
	 * @param past 起点日
	 * @return サイコロジカルライン移動平均の単純移動平均
	 */
	public Double getIndexSimplePsychologicalLine(Stock stock, PsychologicalLine psy, int past) {
		if (stock == null) {
			return null;
		}
		// The offset is bounded by the psychological line's own count.
		if (psy == null || psy.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Collects psychological line values at each offset.
			Double index = psy.getPsychologicalLine(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * サイコロジカルライン加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param psy サイコロジカルライン移動平均
	 * @param past 起点日
	 * @return サイコロジカルライン移動平均の加算移動平均
	 */
	public Double getIndexRunningPsychologicalLine(Stock stock, PsychologicalLine psy, int past) {
		if (stock == null) {
			return null;
		}
		if (psy == null || psy.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Collects one extra psychological line sample for the running average.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = psy.getPsychologicalLine(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * サイコロジカルライン加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param psy サイコロジカルライン移動平均
	 * @param past 起点日
	 * @return サイコロジカルライン移動平均の加重移動平均
	 */
	public Double getIndexWeightedPsychologicalLine(Stock stock, PsychologicalLine psy, int past) {
		if (stock == null) {
			return null;
		}
		if (psy == null || psy.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = psy.getPsychologicalLine(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * モメンタム単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param mom モメンタム移動平均
	 * @param past 起点日
	 * @return モメンタム移動平均の単純移動平均
	 */
	public Double getIndexSimpleMomentum(Stock stock, Momentum mom, int past) {
		if (stock == null) {
			return null;
		}
		// The offset is bounded by the momentum indicator's own count.
		if (mom == null || mom.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (counter + past); i++) {
			// Samples momentum through its getIndex at each offset.
			Double index = mom.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * モメンタム加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param mom モメンタム移動平均
	 * @param past 起点日
	 * @return モメンタム移動平均の加算移動平均
	 */
	public Double getIndexRunningMomentum(Stock stock, Momentum mom, int past) {
		if (stock == null) {
			return null;
		}
		if (mom == null || mom.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Collects count+1 momentum samples for the running average.
		for (int i = past; i < (counter + past + 1); i++) {
			Double index = mom.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * モメンタム加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param mom モメンタム移動平均
	 * @param past 起点日
	 * @return モメンタム移動平均の加重移動平均
	 */
	public Double getIndexWeightedMomentum(Stock stock, Momentum mom, int past) {
		if (stock == null) {
			return null;
		}
		if (mom == null || mom.getCount() < past) {
			return null;
		}

		int counter = getCount();
		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (counter + past); i++) {
			Double index = mom.getIndex(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * TH単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の単純移動平均
	 */
	public Double getIndexSimpleTH(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		// The DMI variants check only for null: there is no bound against a DMI count, so any past
		// value goes straight into the sampling loop.
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// getCount is read on each pass instead of being cached; count does not change inside the
		// loop, so the window is still past to past+count-1.
		for (int i = past;  i < (this.getCount() + past); i++) {
			Double index = dmi.getIndexTH(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * TH加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加算移動平均
	 */
	public Double getIndexRunningTH(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The running TH window covers count+1 offsets.
		for (int i = past; i < (this.getCount() + past + 1); i++) {
			Double index = dmi.getIndexTH(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * TH加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加重移動平均
	 */
	public Double getIndexWeightedTH(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The weighted TH window matches the simple one: count offsets from past.
		for (int i = past; i < (this.getCount() + past); i++) {
			Double index = dmi.getIndexTH(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * TL単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の単純移動平均
	 */
	public Double getIndexSimpleTL(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (this.getCount() + past); i++) {
			// Samples the TL line of the DMI.
			Double index = dmi.getIndexTL(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * TL加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加算移動平均
	 */
	public Double getIndexRunningTL(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The running TL window covers count+1 offsets.
		for (int i = past; i < (this.getCount() + past + 1); i++) {
			Double index = dmi.getIndexTL(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * TL加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加重移動平均
	 */
	public Double getIndexWeightedTL(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (this.getCount() + past); i++) {
			Double index = dmi.getIndexTL(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * 高値安値レンジ単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の単純移動平均
	 */
	public Double getIndexSimpleHLRange(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past;  i < (this.getCount() + past); i++) {
			// Samples the high-low range from the DMI.
			Double index = dmi.getIndexHLRange(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * 高値安値レンジ加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加算移動平均
	 */
	public Double getIndexRunningHLRange(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// The running high-low range window covers count+1 offsets.
		for (int i = past; i < (this.getCount() + past + 1); i++) {
			Double index = dmi.getIndexHLRange(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * 高値安値レンジ加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param dmi DMI移動平均
	 * @param past 起点日
	 * @return DMI移動平均の加重移動平均
	 */
	public Double getIndexWeightedHLRange(Stock stock, DMI dmi, int past) {
		if (stock == null) {
			return null;
		}
		if (dmi == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		for (int i = past; i < (this.getCount() + past); i++) {
			Double index = dmi.getIndexHLRange(stock, i);
			if (index != null) {
				array.add(index);
			}
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}

	/**
	 * 取引単純移動平均
	 *
	 * @param stock 対象銘柄
	 * @param past 起点日
	 * @return 取引単純移動平均
	 */
	public Double getIndexSimpleVolume(Stock stock, int past) {
		// The volume methods take no indicator; they read trading volumes straight from the stock.
		if (stock == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Requests count volumes for offset past from the inherited getTradingVolumes; a null
		// result is passed back as null.
		long tradingVolumes[] = getTradingVolumes(stock, this.getCount(), past);
		if (tradingVolumes == null) {
			return null;
		}

		for(int i = 0; i < tradingVolumes.length; i++) {
			// Each long volume is boxed as a Double so the shared toArrays conversion can be
			// reused.
			array.add(new Double(tradingVolumes[i]));
		}

		return mov.getBaseIndexSimple(toArrays(array), this.getCount());
	}

	/**
	 * 取引加算移動平均
	 *
	 * @param stock 対象銘柄
	 * @param past 起点日
	 * @return 取引加算移動平均
	 */
	public Double getIndexRunningVolume(Stock stock, int past) {
		if (stock == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Asks for count+1 volumes, matching the extra sample that the indicator-based running
		// methods collect.
		long tradingVolumes[] = getTradingVolumes(stock, (this.getCount() + 1), past);
		if (tradingVolumes == null) {
			return null;
		}

		for(int i = 0; i < tradingVolumes.length; i++) {
			// Boxes each volume as in the simple variant.
			array.add(new Double(tradingVolumes[i]));
		}

		return mov.getBaseIndexRunning(toArrays(array), this.getCount());
	}

	/**
	 * 取引加重移動平均
	 *
	 * @param stock 対象銘柄
	 * @param past 起点日
	 * @return 取引加重移動平均
	 */
	public Double getIndexWeightedVolume(Stock stock, int past) {
		if (stock == null) {
			return null;
		}

		ArrayList<Double> array = new ArrayList<Double>();

		MovingAverage mov = new MovingAverage();

		// Makes the same count-sized request as the simple volume average.
		long tradingVolumes[] = getTradingVolumes(stock, this.getCount(), past);
		if (tradingVolumes == null) {
			return null;
		}

		for(int i = 0; i < tradingVolumes.length; i++) {
			array.add(new Double(tradingVolumes[i]));
		}

		return mov.getBaseIndexWeighted(toArrays(array), this.getCount());
	}


	/**
	 * リストを配列に変換します.<br>
	 *
	 * @param list 対象リスト
	 * @return 変換された配列
	 */
	private double[] toArrays(ArrayList<Double> list) {
		// Unboxes in list order; callers add only non-null values, so doubleValue is never called
		// on null here.
		double [] array = new double [list.size()];
		for(int i = 0; i < array.length; i++){
			array[i] = list.get(i).doubleValue();
		}
		return array;
	}

	/**
	 * These overrides only delegate to the inherited span accessors and leave behaviour unchanged.
	 */
	@Override
	public EnumAnalysisSpan getSpan() {
		return super.getSpan();
	}

	@Override
	public void setSpan(EnumAnalysisSpan span) {
		super.setSpan(span);
	}

}
