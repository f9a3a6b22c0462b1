package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * 一目均衡表を表すクラスです。
 *
 */
public class Ichimoku extends AbstractTechnicalIndex {

    /**
     * コンストラクタです。
     *
     */
    public Ichimoku() {
        this(EnumAnalysisSpan.DAILY);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     */
    public Ichimoku(final EnumAnalysisSpan span) {
        super(span);
    }

    /**
     * 基準線を判定します。
     * @param stock 該当銘柄
     * @return 基準線
     *
     */
    public Double getIndexBaseLine(final Stock stock) {
        // A new HLBand is built on each call with this object's span; the base line is the 26-bar
        // midpoint.
        return (new HLBand(this.getSpan(), 26)).getIndexMBand(stock);
    }

    /**
     * 基準線を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 基準線
     *
     */
    public Double getIndexBaseLine(final Stock stock, final int past) {
        return (new HLBand(this.getSpan(), 26)).getIndexMBand(stock, past);
    }

    /**
     * 転換線を判定します。
     * @param stock 該当銘柄
     * @return 転換線
     *
     */
    public Double getIndexChangeoverLine(final Stock stock) {
        // The turning line is the 9-bar midpoint under the same span.
        return (new HLBand(this.getSpan(), 9)).getIndexMBand(stock);
    }

    /**
     * 転換線を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 転換線
     *
     */
    public Double getIndexChangeoverLine(final Stock stock, final int past) {
        return (new HLBand(this.getSpan(), 9)).getIndexMBand(stock, past);
    }

    /**
     * 先行スパン１を判定します
     * @param stock 該当銘柄
     * @return 先行スパン１
     *
     */
    public Double getIndexLeadSpan1(final Stock stock) {
        // Only the static base methods are used, so the span and count of this default instance do
        // not affect the result.
        final HLBand hlBand = new HLBand();
        // The base line (26 bars) is taken with an offset of 25, i.e. the value shown now is the
        // one computed 25 bars earlier.
        final Double valueBase = hlBand.getBaseIndexMBand(this.getStockDataList(stock, 26, 25), 26);
        // The turning line (9 bars) uses the same offset of 25 as the base line, so both halves
        // refer to the same earlier bar.
        final Double valueChange = hlBand.getBaseIndexMBand(this.getStockDataList(stock, 9, 25), 9);
        // If either half lacks enough data the whole span is null, never half a value.
        if (valueBase == null || valueChange == null) {
            return null;
        }
        return (valueBase + valueChange) / 2;
    }

    /**
     * 先行スパン２を判定します。
     * @param stock 該当銘柄
     * @return 先行スパン２
     *
     */
    public Double getIndexLeadSpan2(final Stock stock) {
        final HLBand hlBand = new HLBand();
        // 52-bar midpoint taken with the same offset of 25 as lead span 1.
        return hlBand.getBaseIndexMBand(this.getStockDataList(stock, 52, 25), 52);
    }

    /**
     * 先行スパン１を判定します
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 先行スパン１
     *
     */
    public Double getIndexLeadSpan1(final Stock stock, final int past) {
        final HLBand hlBand = new HLBand();
        final Double valueBase = hlBand.getBaseIndexMBand(this.getStockDataList(stock, 26, 25 + past), 26);
        final Double valueChange = hlBand.getBaseIndexMBand(this.getStockDataList(stock, 9, 25 + past), 9);
        if (valueBase == null || valueChange == null) {
            return null;
        }
        return (valueBase + valueChange) / 2;
    }

    /**
     * 先行スパン２を判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 先行スパン２
     *
     */
    public Double getIndexLeadSpan2(final Stock stock, final int past) {
        final HLBand hlBand = new HLBand();
        return hlBand.getBaseIndexMBand(this.getStockDataList(stock, 52, 25 + past), 52);
    }

    /**
     * 遅行スパンを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 遅行スパン
     *
     */
    public Double getIndexLagSpan(final Stock stock, final int past) {
        // The lag span at past needs a close 26 bars newer, so any past below 26 would point into
        // the future and gives null.
        if (past < 26) {
            return null;
        }
        // Reads the single close at past - 26, e.g. past 30 reads the close from 4 bars back.
        final ArrayList < StockData > dataList = this.getStockDataList(stock, 1, past - 26);
        if (dataList == null || dataList.size() == 0) {
            return null;
        } else {
            return dataList.get(0).getClosingPrice().doubleValue();
        }
    }


}
