/*
 * Computes MACD figures from closing prices by delegating to MovingAverage: a short-period EMA
 * (the base line), a medium-period EMA (the relative line), their difference, and a simple average
 * of that difference over averageCount points. Every EMA is fed max(period, emaMaxCount) prices,
 * and emaMaxCount is set to five times the medium period at construction, so both lines look back
 * equally far. Each method has a twin taking past, which moves the data window back that many
 * bars. When too few prices are available, an intermediate result is null and the method returns
 * null.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * MACDを表すクラスです。
 *
 */
public class MACD extends AbstractTechnicalIndex {

    /* 短期EMA期間 */
    private int shortCount = 0;
    /* 中期EMA期間 */
    private int mediumCount = 0;
    /* 平均期間 */
    private int averageCount = 0;

    /* EMA算出の加重可能許容上限期間 */
    private int emaMaxCount = 0;


    /**
     * コンストラクタです。
     *
     */
    public MACD() {
        // Defaults are a daily span with periods 12, 26 and 9, which gives emaMaxCount 26 * 5 =
        // 130.
        this(EnumAnalysisSpan.DAILY, 12, 26, 9);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     * @param shortCount 短期EMA期間
     * @param mediumCount 中期EMA期間
     * @param averageCount 平均期間
     */
    public MACD(final EnumAnalysisSpan span, final int shortCount, final int mediumCount, final int averageCount) {
        super(span);
        this.setShortCount(shortCount);
        this.setMediumCount(mediumCount);
        this.setAverageCount(averageCount);

        // Derived once, here, from the medium period just set; a later setMediumCount leaves it
        // unchanged, so call setEmaMaxCount again whenever the medium period changes.
        this.setEmaMaxCount(this.getMediumCount() * 5);
    }

    /**
     * 中期EMA期間を返します。
     * @return 中期EMA期間
     */
    public int getMediumCount() {
        return mediumCount;
    }

    /**
     * 短期EMA期間を返します。
     * @return 短期EMA期間
     */
    public int getShortCount() {
        return shortCount;
    }

    /**
     * 中期EMA期間を設定します。
     * @param mediumCount 中期EMA期間
     */
    public void setMediumCount(final int mediumCount) {
        this.mediumCount = mediumCount;
    }

    /**
     * 短期EMA期間を設定します。
     * @param shortCount 短期EMA期間
     */
    public void setShortCount(final int shortCount) {
        this.shortCount = shortCount;
    }

    /**
     * EMA算出の加重可能許容上限期間を返します。
     * @return EMA算出の加重可能許容上限期間
     */
    public int getEmaMaxCount() {
        return emaMaxCount;
    }

    /**
     * EMA算出の加重可能許容上限期間を設定します。
     * @param emaMaxCount EMA算出の加重可能許容上限期間
     */
    public void setEmaMaxCount(final int emaMaxCount) {
        this.emaMaxCount = emaMaxCount;
    }

    /**
     * 平均期間を返します。
     * @return 平均期間
     */
    public int getAverageCount() {
        return averageCount;
    }

    /**
     * 平均期間を設定します。
     * @param averageCount 平均期間
     */
    public void setAverageCount(final int averageCount) {
        this.averageCount = averageCount;
    }

    /**
     * 基準線を判定します。
     * @param stock 該当銘柄
     * @return 基準線
     *
     */
    public Double getIndexBaseLine(final Stock stock) {
        final MovingAverage ma = new MovingAverage(this.getSpan(), this.getShortCount());
        // Replaces the MovingAverage default of twice its own period, so with defaults the short
        // EMA reads max(12, 130) = 130 prices instead of 24.
        ma.setEmaMaxCount(this.getEmaMaxCount());
        return ma.getIndexExponential(stock);
    }

    /**
     * 基準線を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 基準線
     *
     */
    public Double getIndexBaseLine(final Stock stock, final int past) {
        final MovingAverage ma = new MovingAverage(this.getSpan(), this.getShortCount());
        ma.setEmaMaxCount(this.getEmaMaxCount());
        return ma.getIndexExponential(stock, past);
    }

    /**
     * 相対線を判定します。
     * @param stock 該当銘柄
     * @return 相対線
     *
     */
    public Double getIndexRelativeLine(final Stock stock) {
        final MovingAverage ma = new MovingAverage(this.getSpan(), this.getMediumCount());
        ma.setEmaMaxCount(this.getEmaMaxCount());
        return ma.getIndexExponential(stock);
    }

    /**
     * 相対線を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 相対線
     *
     */
    public Double getIndexRelativeLine(final Stock stock, final int past) {
        final MovingAverage ma = new MovingAverage(this.getSpan(), this.getMediumCount());
        ma.setEmaMaxCount(this.getEmaMaxCount());
        return ma.getIndexExponential(stock, past);
    }

    /**
     * MACDを判定します。
     * @param stock 該当銘柄
     * @return MACD
     *
     */
    public Double getIndexMACD(final Stock stock) {
        final Double base = this.getIndexBaseLine(stock);
        final Double relative = this.getIndexRelativeLine(stock);
        // Either EMA is null when there are fewer prices than its period, and that null is passed
        // on rather than treated as zero.
        if (base == null || relative == null) {
            return null;
        } else {
            // Positive when the short EMA is above the medium one, e.g. 1010.0 - 1000.0 = 10.0.
            return base - relative;
        }
    }

    /**
     * MACDを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return MACD
     *
     */
    public Double getIndexMACD(final Stock stock, final int past) {
        final Double base = this.getIndexBaseLine(stock, past);
        final Double relative = this.getIndexRelativeLine(stock, past);
        if (base == null || relative == null) {
            return null;
        } else {
            return base - relative;
        }
    }

    /**
     * MACDの平均を判定します。
     * @param stock 該当銘柄
     * @return MACDの平均
     *
     */
    public Double getIndexMACDAverage(final Stock stock) {
        // macd[i] is built from the EMAs that start at price i of the fetched lists.
        final double macd[] = new double[this.getAverageCount()];
        // Only its calculation methods are used, each with explicit periods, so its own default
        // period of 25 plays no part.
        final MovingAverage ma = new MovingAverage();

        final ArrayList < StockData > stockDataListShort = this.getStockDataList(stock, Math.max(this.getShortCount(), this.getEmaMaxCount()));
        final ArrayList < StockData > stockDataListMedium = this.getStockDataList(stock, Math.max(this.getMediumCount(), this.getEmaMaxCount()));

        // Each array holds averageCount EMAs, entry i computed from prices at index i onward and
        // started from zero past the oldest price, which the long lookback lets fade; null when
        // there are fewer than period + averageCount - 1 prices, e.g. 12 + 9 - 1 = 20 for the
        // short line and 26 + 9 - 1 = 34 for the medium line with defaults.
        final double base[] = ma.getBaseIndexExponentialArray(this.getClosingPrices(stockDataListShort), this.getShortCount(), this.getAverageCount());
        final double relative[] = ma.getBaseIndexExponentialArray(this.getClosingPrices(stockDataListMedium), this.getMediumCount(), this.getAverageCount());
        if (base == null || relative == null) {
            return null;
        }
        // Both arrays have averageCount entries, so base[i] and relative[i] refer to the same
        // starting offset.
        for (int i = 0; i < this.getAverageCount(); i++) {
            macd[i] = base[i] - relative[i];
        }
        // Simple mean of the averageCount differences, e.g. differences summing to 45.0 over 9
        // points give 5.0.
        return ma.getBaseIndexSimple(macd, this.getAverageCount());
    }

    /**
     * MACDの平均を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return MACDの平均
     *
     */
    public Double getIndexMACDAverage(final Stock stock, final int past) {
        final double macd[] = new double[this.getAverageCount()];
        final MovingAverage ma = new MovingAverage();

        // The same past offset is applied to both lists so the two EMA arrays stay aligned point
        // for point.
        final ArrayList < StockData > stockDataListShort = this.getStockDataList(stock, Math.max(this.getShortCount(), this.getEmaMaxCount()), past);
        final ArrayList < StockData > stockDataListMedium = this.getStockDataList(stock, Math.max(this.getMediumCount(), this.getEmaMaxCount()), past);

        final double base[] = ma.getBaseIndexExponentialArray(this.getClosingPrices(stockDataListShort), this.getShortCount(), this.getAverageCount());
        final double relative[] = ma.getBaseIndexExponentialArray(this.getClosingPrices(stockDataListMedium), this.getMediumCount(), this.getAverageCount());
        if (base == null || relative == null) {
            return null;
        }
        for (int i = 0; i < this.getAverageCount(); i++) {
            macd[i] = base[i] - relative[i];
        }
        return ma.getBaseIndexSimple(macd, this.getAverageCount());
    }
}
