package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * ボリンジャーバンド．
 */
@Deprecated
public class BolingerBand extends AbstractTechnicalIndex
{
    /**
     * Number of bars used for both the average and the deviation.
     */
    private int count = 0;

    /**
     * Default コンストラクタ.
     *
     * <p>日足、25本で生成する。</p>
     */
    @Deprecated
    public BolingerBand()
    {
        this(EnumAnalysisSpan.DAILY, 25);
    }

    /**
     * コンストラクタ.
     *
     * @param span 時間軸 {@link EnumAnalysisSpan}
     * @param count 参照する足のデータ数 [本]
     */
    @Deprecated
    public BolingerBand(final EnumAnalysisSpan span, final int count)
    {
        super(span);
        this.setCount(count);
    }

    /**
     * 参照する価格データの本数を取得する.
     *
     * @return 参照する足のデータ数 [本]
     */
    public int getCount() {
        return this.count;
    }

    /**
     * 参照する本数の価格データの本数を設定する.
     *
     * @param count 参照する足のデータ数 [本]
     */
    public void setCount(final int count) {
        this.count = count;
    }

    /**
     *　移動平均指数
     *
     * @param stock　対象銘柄
     * @return 移動平均指数
     */
    public Double getIndexSMA(final Stock stock) {
        // Band 0 returns the plain moving average.
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 0);
    }

    /**
     * 指定したバンド幅のボリンジャーバンド指数
     *
     * @param stock 対象銘柄
     * @param band バンド設定 (+-1などのバンド幅)
     * @param past 遡る本数
     */
    public Double getIndex(final Stock stock, final double band, final int past)
    {
        // past shifts the window back by that many bars, so past 1 gives the value as of the
        // previous bar.
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), band);
    }

    /**
     * 指定したバンド幅のボリンジャーバンド指数
     *
     * @param stock 対象銘柄
     * @param band バンド設定 (+-1などのバンド幅)
     */
    public Double getIndex(final Stock stock, final double band)
    {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), band);
    }

    /**
     *　移動平均+1Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+1Σ
     */
    public Double getIndexPlus1(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 1);
    }

    /**
     *　移動平均+2Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+2Σ
     */
    public Double getIndexPlus2(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 2);
    }

    /**
     *　移動平均+3Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+3Σ
     */
    public Double getIndexPlus3(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), 3);
    }

    /**
     *　移動平均-1Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-1Σ
     */
    public Double getIndexMinus1(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -1);
    }

    /**
     *　移動平均-2Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-2Σ
     */
    public Double getIndexMinus2(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -2);
    }

    /**
     *　移動平均-3Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-3Σ
     */
    public Double getIndexMinus3(final Stock stock) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount()), this.getCount(), -3);
    }

    /**
     *　移動平均指数
     *
     * @param stock　対象銘柄
     * @return 移動平均指数
     */
    public Double getIndexSMA(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), 0);
    }

    /**
     *　移動平均+1Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+1Σ
     */
    public Double getIndexPlus1(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), 1);
    }

    /**
     *　移動平均+2Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+2Σ
     */
    public Double getIndexPlus2(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), 2);
    }

    /**
     *　移動平均+3Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均+3Σ
     */
    public Double getIndexPlus3(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), 3);
    }

    /**
     *　移動平均-1Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-1Σ
     */
    public Double getIndexMinus1(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), -1);
    }

    /**
     *　移動平均-2Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-2Σ
     */
    public Double getIndexMinus2(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), -2);
    }

    /**
     *　移動平均-3Σ
     *
     * @param stock　対象銘柄
     * @return 移動平均-3Σ
     */
    public Double getIndexMinus3(final Stock stock, final int past) {
        return getBaseIndex(this.getClosingPrices(stock, this.getCount(), past), this.getCount(), -3);
    }

    /**
     * 基準本数を変え、判断するボリンジャーバンドインデックス
     *
     * @param prices 現値の配列 最近のものを前にする
     * @param count 基準本数 配列数で局所的な範囲でのボリンジャーバンドが形成される
     * @param band バンド設定 (+-1などのバンド幅)
     */
    public Double getBaseIndex(final int[] prices, final int count, final double band)
    {
        // Returns null when data is missing, count is zero, or fewer prices than count are given.
        if (prices == null || count == 0 || prices.length < count)
        {
            return null;
        }

        // Result is the simple average plus band times the volatility over the same count, e.g.
        // average 1000 and volatility 20 with band -2 gives 960.
        return (new MovingAverage()).getBaseIndexSimple(prices, count) + (new Volatility()).getBaseIndex(prices, count) * band;
    }


}
