package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * モメンタムを表すクラスです。
 */
public class Momentum extends AbstractTechnicalIndex {

    /* 期間 */
    private int count = 0;

    /**
     * コンストラクタです。
     *
     */
    public Momentum() {
        this(EnumAnalysisSpan.DAILY, 10);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     * @param count 期間
     */
    public Momentum(final EnumAnalysisSpan span, final int count) {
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
     * モメンタムを判定します。
     * @param stock 該当銘柄
     * @return モメンタム
     *
     */
    public Double getIndex(final Stock stock) {
        return this.getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount());
    }

    /**
     * モメンタムを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return モメンタム
     *
     */
    public Double getIndex(final Stock stock, final int past) {
        return this.getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount());
    }

    /**
     * モメンタムを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return モメンタム
     */
    public Double getBaseIndex(final int[] prices, final int count) {
        // Null when the period is zero or when fewer than count closes are available.
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            // The newest close minus the close count - 1 bars earlier, e.g. for count 10 with
            // closes 1050 now and 1000 at index 9 it gives 50.0.
            return (double) (prices[0] - prices[count - 1]);
        }
    }

    /**
     * モメンタムを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return モメンタム
     */
    public Double getBaseIndex(final double[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            return prices[0] - prices[count - 1];
        }
    }
}
