/*
 * Measures how often the closing price rose over a window of count steps, as a percentage from 0
 * to 100. Both public methods fetch count + 1 entries, optionally shifted back by past, and pass
 * them to the base method. The base method compares each adjacent pair of closes and counts the
 * rises.
 */
package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * サイコロジカルラインを表すクラスです。
 *
 */
public class PsychologicalLine extends AbstractTechnicalIndex {

    /* 期間 */
    private int count = 0;

    /**
     * コンストラクタです。
     *
     */
    public PsychologicalLine() {
        this(EnumAnalysisSpan.DAILY, 12);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     * @param count 期間
     */
    public PsychologicalLine(final EnumAnalysisSpan span, final int count) {
        super(span);
        this.setCount(count);
    }

    /**
     * 期間を返します。
     * @return 期間
     */
    public int getCount() {
        return count;
    }

    /**
     * 期間を設定します。
     * @param count 期間
     */
    public void setCount(final int count) {
        this.count = count;
    }

    /**
     * サイコロジカルラインを判定します。
     * @param stock 該当銘柄
     * @return サイコロジカルライン
     *
     */
    public Double getPsychologicalLine(final Stock stock) {
        // One extra entry is needed because each of the count comparisons pairs an entry with the
        // next one in the list.
        return this.getBaseIndexPsychologicalLine(this.getStockDataList(stock, this.getCount() + 1), this.getCount());
    }

    /**
     * サイコロジカルラインを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return サイコロジカルライン
     *
     */
    public Double getPsychologicalLine(final Stock stock, final int past) {
        return this.getBaseIndexPsychologicalLine(this.getStockDataList(stock, this.getCount() + 1, past), this.getCount());
    }

    /**
     * サイコロジカルラインを判定します。
     * @param dataList 対象データリスト
     * @param count 期間
     * @return サイコロジカルライン
     *
     */
    public Double getBaseIndexPsychologicalLine(final ArrayList < StockData > dataList, final int count) {
        // A list shorter than count + 1 returns null rather than reading past its end.
        if (dataList == null || count == 0
                || dataList.size() < count + 1) {
            return null;
        } else {
            int rised = 0;
            for (int i = count; i > 0; i--) {
                 final int presentClosingPrice = dataList.get(i - 1).getClosingPrice();
                 final int prevtClosingPrice = dataList.get(i).getClosingPrice();

                 // Only a strictly higher close counts; an unchanged close counts as no rise.
                 if (presentClosingPrice > prevtClosingPrice) {
                     rised = rised + 1;
                 }
            }
            // Rises divided by comparisons, as a percentage, e.g. 9 rises out of 12 gives 75.0.
            return ((double) rised / (double) count) * 100.0;
        }
    }
}
