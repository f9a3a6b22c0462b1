package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * 最高値安値バンドを表すクラスです。
 *
 */
public class HLBand extends AbstractTechnicalIndex {

    /* 期間 */
    private int count = 0;

    /**
     * コンストラクタです。
     *
     */
    public HLBand() {
        this(EnumAnalysisSpan.DAILY, 10);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     * @param count 期間
     */
    public HLBand(final EnumAnalysisSpan span, final int count) {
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
     * 高値バンドを判定します。
     * @param stock 該当銘柄
     * @return 高値バンド
     *
     */
    public Double getIndexHBand(final Stock stock) {
        // The list is fetched with exactly count entries, so the band covers the latest count bars
        // of this span.
        return this.getBaseIndexHBand(this.getStockDataList(stock, this.getCount()), this.getCount());
    }


    /**
     * 安値バンドを判定します。
     * @param stock 該当銘柄
     * @return 安値バンド
     *
     */
    public Double getIndexLBand(final Stock stock) {
        return this.getBaseIndexLBand(this.getStockDataList(stock, this.getCount()), this.getCount());
    }

    /**
     * 中心バンドを判定します。
     * @param stock 該当銘柄
     * @return 中心バンド
     *
     */
    public Double getIndexMBand(final Stock stock) {
        return this.getBaseIndexMBand(this.getStockDataList(stock, this.getCount()), this.getCount());
    }

    /**
     * 高値バンドを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 高値バンド
     *
     */
    public Double getIndexHBand(final Stock stock, final int past) {
        // past shifts the whole window back by past bars; the window length stays count.
        return this.getBaseIndexHBand(this.getStockDataList(stock, this.getCount(), past), this.getCount());
    }

    /**
     * 安値バンドを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 安値バンド
     *
     */
    public Double getIndexLBand(final Stock stock, final int past) {
        return this.getBaseIndexLBand(this.getStockDataList(stock, this.getCount(), past), this.getCount());
    }

    /**
     * 中心バンドを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return 中心バンド
     *
     */
    public Double getIndexMBand(final Stock stock, final int past) {
        return this.getBaseIndexMBand(this.getStockDataList(stock, this.getCount(), past), this.getCount());
    }

    /**
     * 高値バンドを判定します。
     * @param dataList 対象データリスト
     * @param count 期間
     * @return 高値バンド
     *
     */
    public Double getBaseIndexHBand(final ArrayList < StockData > dataList, final int count) {
        // count == 0 returns null rather than a band, and a list shorter than count also gives
        // null instead of a partial band.
        if (dataList == null || count == 0
                || dataList.size() < count) {
            return null;
        } else {
            // Index 0 is the newest bar of the window; only the first count entries are scanned,
            // so a longer list is allowed and its older entries are ignored.
            double hband = dataList.get(0).getHighPrice().doubleValue();
            for (int i = 1; i < count; i++) {
                hband = Math.max(dataList.get(i).getHighPrice().doubleValue(), hband);
            }
            return hband;
        }
    }

    /**
     * 安値バンドを判定します。
     * @param dataList 対象データリスト
     * @param count 期間
     * @return 安値バンド
     *
     */
    public Double getBaseIndexLBand(final ArrayList < StockData > dataList, final int count) {
        if (dataList == null || count == 0
                || dataList.size() < count) {
            return null;
        } else {
            double lband = dataList.get(0).getLowPrice().doubleValue();
            for (int i = 1; i < count; i++) {
                lband = Math.min(dataList.get(i).getLowPrice().doubleValue(), lband);
            }
            return lband;
        }
    }

    /**
     * 中心バンドを判定します。
     * @param dataList 対象データリスト
     * @param count 期間
     * @return 中心バンド
     *
     */
    public Double getBaseIndexMBand(final ArrayList < StockData > dataList, final int count) {
        if (dataList == null || count == 0
                || dataList.size() < count) {
            return null;
        } else {
            // Both extremes are tracked in one pass over the same window, so the midpoint never
            // mixes two different windows.
            double lband = dataList.get(0).getLowPrice().doubleValue();
            double hband = dataList.get(0).getHighPrice().doubleValue();
            for (int i = 1; i < count; i++) {
                lband = Math.min(dataList.get(i).getLowPrice().doubleValue(), lband);
                hband = Math.max(dataList.get(i).getHighPrice().doubleValue(), hband);
            }
            // Midpoint of the window's highest high and lowest low, e.g. high 120 and low 100 give
            // 110.0.
            final double mband = (hband + lband) / 2;
            return mband;
        }
    }

}
