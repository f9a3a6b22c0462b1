package jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex;

import jp.calsatia.superkaburobo.sdk.trade.EnumAnalysisSpan;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 * 移動平均を表すクラスです。
 *
 */
public class MovingAverage extends AbstractTechnicalIndex {

    /* 期間 */
    private int count = 0;

    /* EMA算出の加重可能許容上限期間 */
    private int emaMaxCount = 0;
    /* RMA算出の加重可能許容上限期間 */
    private int rmaMaxCount = 0;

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
     * RMA算出の加重可能許容上限期間を返します。
     * @return RMA算出の加重可能許容上限期間
     */
    public int getRmaMaxCount() {
        return rmaMaxCount;
    }

    /**
     * RMA算出の加重可能許容上限期間を設定します。
     * @param rmaMaxCount RMA算出の加重可能許容上限期間
     */
    public void setRmaMaxCount(final int rmaMaxCount) {
        this.rmaMaxCount = rmaMaxCount;
    }


    /**
     * コンストラクタです。
     *
     */
    public MovingAverage() {
        this(EnumAnalysisSpan.DAILY, 25);
    }

    /**
     * コンストラクタです。
     * @param span 分析スパン
     * @param count 期間
     */
    public MovingAverage(final EnumAnalysisSpan span, final int count) {
        super(span);
        this.setCount(count);
        // EMA history defaults to twice the period and RMA history to four times, e.g. count 25
        // gives 50 and 100 bars.
        this.setEmaMaxCount(count * 2);
        this.setRmaMaxCount(count * 4);
    }

    /**
     * SMAを判定します。
     * @param stock 該当銘柄
     * @return SMA
     *
     */
    public Double getIndexSimple(final Stock stock) {
        return this.getBaseIndexSimple(this.getClosingPrices(stock, this.getCount()), this.getCount());
    }

    /**
     * JMAを判定します。
     * @param stock 該当銘柄
     * @return JMA
     *
     */
    public Double getIndexRunning(final Stock stock) {
        // Fetching max(count, rmaMaxCount) closes lets the recursive RMA run over more history
        // than the period itself.
        return this.getBaseIndexRunning(this.getClosingPrices(stock, Math.max(this.getCount(), this.getRmaMaxCount())), this.getCount());
    }

    /**
     * WMAを判定します。
     * @param stock 該当銘柄
     * @return WMA
     *
     */
    public Double getIndexWeighted(final Stock stock) {
        return this.getBaseIndexWeighted(this.getClosingPrices(stock, this.getCount()), this.getCount());
    }

    /**
     * EMAを判定します。
     * @param stock 該当銘柄
     * @return EMA
     *
     */
    public Double getIndexExponential(final Stock stock) {
        return this.getBaseIndexExponential(this.getClosingPrices(stock, Math.max(this.getCount(), this.getEmaMaxCount())), this.getCount());
    }

    /**
     * SMAを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return SMA
     *
     */
    public Double getIndexSimple(final Stock stock, final int past) {
        return this.getBaseIndexSimple(this.getClosingPrices(stock, this.getCount(), past), this.getCount());
    }

    /**
     * JMAを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return JMA
     *
     */
    public Double getIndexRunning(final Stock stock, final int past) {
        return this.getBaseIndexRunning(this.getClosingPrices(stock, Math.max(this.getCount(), this.getRmaMaxCount()), past), this.getCount());
    }

    /**
     * WMAを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return WMA
     *
     */
    public Double getIndexWeighted(final Stock stock, final int past) {
        return this.getBaseIndexWeighted(this.getClosingPrices(stock, this.getCount(), past), this.getCount());
    }

    /**
     * EMAを判定します。
     * @param stock 該当銘柄
     * @param past 基準日（0:本日、1:前日・・・n:n日前)
     * @return EMA
     *
     */
    public Double getIndexExponential(final Stock stock, final int past) {
        return this.getBaseIndexExponential(this.getClosingPrices(stock, Math.max(this.getCount(), this.getEmaMaxCount()), past), this.getCount());
    }

    /**
     * SMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return SMA
     */
    public Double getBaseIndexSimple(final int[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            // The sum is accumulated in an int, so the int overload can overflow for large prices
            // or long periods.
            int price = 0;
            for (int i = 0; i < count; i++) {
                price += prices[i];
            }
            // The sum is cast before division so the average keeps its fraction, e.g. 3 closes
            // summing 301 give 100.333.
            return (double) price / count;
        }
    }

    /**
     * SMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return SMA
     */
    public Double getBaseIndexSimple(final double[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            double price = 0;
            for (int i = 0; i < count; i++) {
                price += prices[i];
            }
            return price / count;
        }
    }

    /**
     * JMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return JMA
     */
    public Double getBaseIndexRunning(final int[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            return this.getRma(prices, count, 0);
        }
    }

    /**
     * JMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return JMA
     */
    public Double getBaseIndexRunning(final double[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            return this.getRma(prices, count, 0);
        }
    }
    
    /**
     * JMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param size 取得数
     * @return JMA
     */
    public double[] getBaseIndexRunningArray(final int[] prices, final int count, final int size) {
        // Like the EMA array method, it needs count + size - 1 closes and returns null for a zero
        // size.
        if (prices == null || count == 0 || size == 0 || prices.length < (count + size - 1)) {
            return null;
        } else {
            return this.getRma(prices, count, 0, size);
        }
    }
    
    /**
     * JMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param size 取得数
     * @return JMA
     */
    public double[] getBaseIndexRunningArray(final double[] prices, final int count, final int size) {
        if (prices == null || count == 0 || size == 0 || prices.length < (count + size - 1)) {
            return null;
        } else {
            return this.getRma(prices, count, 0, size);
        }
    }

    /**
     * WMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return WMA
     */
    public Double getBaseIndexWeighted(final int[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            double price = 0;
            int bunnbo = 0;
            // Linear weights count down to 1 with the newest bar heaviest; for count 3 the divisor
            // is 3+2+1 = 6.
            for (int i = 0; i < count; i++) {
                price += (count - i) * prices[i];
                bunnbo += (count - i);
            }
            return price / bunnbo;
        }
    }

    /**
     * WMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return WMA
     */
    public Double getBaseIndexWeighted(final double[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            double price = 0;
            int bunnbo = 0;
            for (int i = 0; i < count; i++) {
                price += (count - i) * prices[i];
                bunnbo += (count - i);
            }
            return price / bunnbo;
        }
    }

    /**
     * EMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return EMA
     */
    public Double getBaseIndexExponential(final int[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            return this.getEma(prices, count, 0);
        }
    }

    /**
     * EMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @return EMA
     */
    public Double getBaseIndexExponential(final double[] prices, final int count) {
        if (prices == null || count == 0 || prices.length < count) {
            return null;
        } else {
            return this.getEma(prices, count, 0);
        }
    }

    /**
     * EMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param size 取得数
     * @return EMA
     */
    public double[] getBaseIndexExponentialArray(final int[] prices, final int count, final int size) {
        // count + size - 1 closes are needed, e.g. count 12 and size 9 need 20.
        if (prices == null || count == 0 || size == 0 || prices.length < count + size - 1) {
            return null;
        } else {
            return this.getEma(prices, count, 0, size);
        }
    }
    
    /**
     * EMAを判定します。
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param size 取得数
     * @return EMA
     */
    public double[] getBaseIndexExponentialArray(final double[] prices, final int count, final int size) {
        if (prices == null || count == 0 || size == 0 || prices.length < count + size - 1) {
            return null;
        } else {
            return this.getEma(prices, count, 0, size);
        }
    }

    /**
     * EMAを判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @return EMA
     */
    private double getEma(final int[] prices, final int count, final int n) {
        // The recursion runs to the end of the whole array, not just count entries, and seeds from
        // the oldest close; an empty array would fail at prices[-1], so callers must check length
        // first.
        if (n >= prices.length) {
            return prices[n - 1];
        }
        // EMA_n = a*price_n + (1-a)*EMA_{n+1} with a = 2/(count+1), e.g. count 12 gives a = 2/13 ≈
        // 0.154.
        final double result = (2 / (count + 1.0)) * prices[n]
                + ((count - 1.0) / (count + 1.0)) * (this.getEma(prices, count, n + 1));
        return result;
    }

    /**
     * EMAを判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @return EMA
     */
    private double getEma(final double[] prices, final int count, final int n) {
        if (n >= prices.length) {
            return prices[n - 1];
        }
        final double result = (2 / (count + 1.0)) * prices[n]
                + ((count - 1.0) / (count + 1.0)) * (this.getEma(prices, count, n + 1));
        return result;
    }

    /**
     * EMAを判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @param size 取得数
     * @return EMA
     */
    private double[] getEma(final int[] prices, final int count, final int n, final int size) {
        // Past the oldest bar every slot starts from 0 rather than from a price, so early values
        // carry that zero seed.
        if (n >= prices.length) {
            final double[] array = new double[size];
            for (int i = 0; i < size; i++) {
                array[i] = 0;
            }
            return array;
        }
        final double[] array = this.getEma(prices, count, n + 1, size);
        for (int i = 0; i < size; i++) {
            // Slot i holds the EMA ending at bar i; it is only updated for bars at or older than i
            // (n >= i), so each slot skips the newer data.
            if (i <= n) {
                array[i] = (2 / (count + 1.0)) * prices[n]
                + ((count - 1.0) / (count + 1.0)) * array[i];
            }
        }
        return array;
    }
    
    /**
     * EMAを判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @param size 取得数
     * @return EMA
     */
    private double[] getEma(final double[] prices, final int count, final int n, final int size) {
        if (n >= prices.length) {
            final double[] array = new double[size];
            for (int i = 0; i < size; i++) {
                array[i] = 0;
            }
            return array;
        }
        final double[] array = this.getEma(prices, count, n + 1, size);
        for (int i = 0; i < size; i++) {
            if (i <= n) {
                array[i] = (2 / (count + 1.0)) * prices[n]
                + ((count - 1.0) / (count + 1.0)) * array[i];
            }
        }
        return array;
    }

    /**
     * RMA(JMA)を判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @return RMA(JMA)
     */
    private double getRma(final int[] prices, final int count, final int n) {
        if (n >= prices.length) {
            return prices[n - 1];
        }
        // RMA_n = ((count-1)*RMA_{n+1} + price_n)/count, i.e. weight 1/count on the newest close;
        // the division happens in double because the recursive value is double.
        final double result = ((count - 1) * (this.getRma(prices, count, n + 1)) + prices[n]) / count;
        return result;
    }

    /**
     * RMA(JMA)を判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @return RMA(JMA)
     */
    private double getRma(final double[] prices, final int count, final int n) {
        if (n >= prices.length) {
            return prices[n - 1];
        }
        final double result = ((count - 1) * (this.getRma(prices, count, n + 1)) + prices[n]) / count;
        return result;
    }
    
    /**
     * RMA(JMA)を判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @param size 取得数
     * @return RMA(JMA)
     */
    private double[] getRma(final int[] prices, final int count, final int n, final int size) {
        if (n >= prices.length) {
            final double[] array = new double[size];
            for (int i = 0; i < size; i++) {
                array[i] = 0;
            }
            return array;
        }
        final double[] array = this.getRma(prices, count, n + 1, size);
        for (int i = 0; i < size; i++) {
            // As in the array EMA, slot i is built only from bars at index i and older, seeded
            // with 0 past the end.
            if (i <= n) {
                array[i] = ((count - 1) * array[i] + prices[n]) / count;
            }
        }
        return array;
    }
    
    /**
     * RMA(JMA)を判定します。(再帰)
     * @param prices 株価(終値)の配列
     * @param count 取得期間
     * @param n 参照ポイント
     * @param size 取得数
     * @return RMA(JMA)
     */
    private double[] getRma(final double[] prices, final int count, final int n, final int size) {
        if (n >= prices.length) {
            final double[] array = new double[size];
            for (int i = 0; i < size; i++) {
                array[i] = 0;
            }
            return array;
        }
        final double[] array = this.getRma(prices, count, n + 1, size);
        for (int i = 0; i < size; i++) {
            if (i <= n) {
                array[i] = ((count - 1) * array[i] + prices[n]) / count;
            }
        }
        return array;
    }
}
