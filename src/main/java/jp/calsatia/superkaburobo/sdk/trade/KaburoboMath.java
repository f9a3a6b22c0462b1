/*
 * Static statistics helpers over double and long arrays: mean, sample and population standard
 * deviation, sample variance, covariance, Pearson correlation, step ratios, and beta and alpha of
 * an asset against a benchmark. Overloads that take a precomputed average, deviation or covariance
 * let callers reuse those values, while the array-only forms compute them and delegate. Most
 * methods return 0, or an empty array, for null, too-short or length-mismatched input instead of
 * throwing. calcBeta has no such guard.
 */
package jp.calsatia.superkaburobo.sdk.trade;

/**
 * 数値計算メソッド集クラス。
 *
 * <p>AIが必要とする一般的な統計処理などの機能を含みます。</p>
 */
public class KaburoboMath {

    /**
     * Arithmetic mean; null or empty gives 0. For {1, 2, 3, 6} the sum 12 over 4 gives 3.
     */
    public static double calcAverage(double[] ary) {
        if (null == ary || 0 == ary.length) {
            return 0;
        }

        double temp = 0;
        for (int i = 0; i < ary.length; ++i) {
            temp += ary[i];
        }

        return (temp / ary.length);
    }

    /**
     * Sample standard deviation around the array's own mean.
     */
    public static double calcStdDev(double[] ary) {
        return calcStdDev(ary, calcAverage(ary));
    }

    /**
     * Divides by n - 1. For {1, 2, 3, 6} with average 3, the squared deviations 4 + 1 + 0 + 9 =
     * 14, divided by 3 and rooted, give about 2.16. Fewer than two values give 0.
     */
    public static double calcStdDev(double[] ary, double avg) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double diff_sum_sqr = 0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = avg - ary[i];
            diff_sum_sqr += (d * d);
        }

        return Math.sqrt(diff_sum_sqr / (ary.length - 1));
    }

    /**
     * Population form, which divides by n instead.
     */
    public static double calcStdDevP(double[] ary) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double avg = calcAverage(ary);
        return calcStdDevP(ary, avg);
    }

    public static double calcStdDevP(double[] ary, double avg) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double diff_sum_sqr = 0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = avg - ary[i];
            diff_sum_sqr += (d * d);
        }

        // Same {1, 2, 3, 6} data: 14 / 4 = 3.5, whose square root is about 1.87.
        return Math.sqrt(diff_sum_sqr / (ary.length));
    }

    /**
     * 騰落率の標準偏差を計算します。
     *
     * @param ary double型配列
     * @return 騰落率の標準偏差
     */
    public static double calcDiffStdDev(double[] ary) {
        if (ary == null || ary.length <= 1) {
            return 0;
        }

        double[] diffs = new double[ary.length - 1];
        for (int i = 0; i < ary.length - 1; ++i) {
            // Step change as ratio minus 1. {100, 110, 99} gives 0.10 and -0.10. A zero previous
            // value counts as no change, avoiding division by zero.
            diffs[i] = 0.0 == ary[i] ? 0 : (ary[i + 1] / ary[i] - 1);
        }

        // Sample standard deviation of the step changes, one fewer than the input values.
        return calcStdDev(diffs);
    }

    public static double calcVAR(double[] ary) {
        return calcVAR(ary, calcAverage(ary));
    }

    /**
     * Sample variance with denominator n - 1, the square of calcStdDev for the same average.
     */
    public static double calcVAR(double[] ary, double avg) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double diff_sum_sqr = 0.0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = ary[i] - avg;
            diff_sum_sqr += (d * d);
        }

        return diff_sum_sqr / (ary.length - 1);
    }

    public static double calcCOVAR(double[] ary1, double[] ary2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        return calcCOVAR(ary1, ary2, calcAverage(ary1), calcAverage(ary2));
    }

    /**
     * Covariance divides by len (population form), unlike calcVAR. Because mismatched lengths are
     * rejected, len equals both lengths.
     */
    public static double calcCOVAR(double[] ary1, double[] ary2, double avg1, double avg2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        int len = (ary1.length < ary2.length ? ary1.length : ary2.length);

        double cov_sum = 0;
        for (int i = 0; i < len; ++i) {
            cov_sum += (avg1 - ary1[i]) * (avg2 - ary2[i]);
        }

        // For {1, 2, 3} and {2, 4, 6} (averages 2 and 4), the products 2 + 0 + 2 = 4, divided by
        // 3, give 4/3.
        return cov_sum / len;
    }

    /**
     * 相関係数を計算します。
     *
     * @param ary1 double型配列
     * @param ary2 double型配列
     * @return 計算結果
     */
    public static double calcCORREL(double[] ary1, double[] ary2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        // Population deviations pair with the population covariance. For {1, 2, 3} and {2, 4, 6},
        // √(2/3) × √(8/3) = 4/3, and 4/3 ÷ 4/3 gives r = 1.
        double dnominator = calcStdDevP(ary1) * calcStdDevP(ary2);
        // A constant series makes the denominator 0, which returns 0 rather than NaN or infinity.
        if (0.0 == dnominator || Double.isNaN(dnominator) || Double.isInfinite(dnominator)) {
            return 0;
        }

        return calcCOVAR(ary1, ary2) / dnominator;
    }

    public static double calcCORREL(double[] ary1, double[] ary2, double covar) {
        // A zero covariance returns 0 early, since the correlation would be 0 anyway.
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || 0.0 == covar
                || ary1.length != ary2.length) {
            return 0;
        }

        double std1 = calcStdDevP(ary1);
        double std2 = calcStdDevP(ary2);
        return calcCORREL(std1, std2, covar);
    }

    public static double calcCORREL(double[] ary1, double[] ary2, double std1, double std2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || 0.0 == std1 || 0.0 == std2
                || ary1.length != ary2.length) {
            return 0;
        }

        return calcCORREL(std1, std2, calcCOVAR(ary1, ary2));
    }

    /**
     * Any zero input gives 0; otherwise covariance divided by the product of deviations.
     */
    public static double calcCORREL(double std1, double std2, double covar) {
        if (0.0 == std1 || 0.0 == std2 || 0.0 == covar) {
            return 0;
        }

        return covar / (std1 * std2);
    }

    public static double calcAverage(long[] ary) {
        if (null == ary || 0 == ary.length) {
            return 0;
        }

        long temp = 0;
        for (int i = 0; i < ary.length; ++i) {
            temp += ary[i];
        }

        // The sum stays in long, and the cast to double before dividing keeps the fraction: {1, 2}
        // gives 1.5.
        return ((double) temp / ary.length);
    }

    public static double calcStdDev(long[] ary) {
        return calcStdDev(ary, calcAverage(ary));
    }

    public static double calcStdDev(long[] ary, double avg) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double diff_sum_sqr = 0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = avg - ary[i];
            diff_sum_sqr += (d * d);
        }

        return Math.sqrt(diff_sum_sqr / (ary.length - 1));
    }

    public static double calcStdDevP(long[] ary) {
        // Only an empty array short-circuits here; a single element reaches the formula and yields
        // 0.
        if (null == ary || 0 == ary.length) {
            return 0;
        }

        double avg = calcAverage(ary);
        return calcStdDevP(ary, avg);
    }

    public static double calcStdDevP(long[] ary, double avg) {
        if (null == ary || 0 == ary.length) {
            return 0;
        }

        double diff_sum_sqr = 0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = avg - ary[i];
            diff_sum_sqr += (d * d);
        }

        return Math.sqrt(diff_sum_sqr / (ary.length));
    }

    /**
     * 騰落率の標準偏差を計算します。
     *
     * @param ary long型配列
     * @return 騰落率の標準偏差
     */
    public static double calcDiffStdDev(long[] ary) {
        // Two or fewer values give 0. With two, the single step ratio would also give 0 from
        // calcStdDev.
        if (ary == null || ary.length <= 2) {
            return 0;
        }

        double[] diffs = new double[ary.length - 1];
        for (int i = 0; i < ary.length - 1; ++i) {
            // Both operands are cast to double; in long arithmetic 110 / 100 would be 1 and the
            // change would become 0.
            diffs[i] = 0L == ary[i] ? 0 : ((double) ary[i + 1] / (double) ary[i] - 1);
        }

        return calcStdDev(diffs);
    }

    public static double calcVAR(long[] ary) {
        return calcVAR(ary, calcAverage(ary));
    }

    public static double calcVAR(long[] ary, double avg) {
        if (null == ary || ary.length <= 1) {
            return 0;
        }

        double diff_sum_sqr = 0;
        double d;
        for (int i = 0; i < ary.length; ++i) {
            d = ary[i] - avg;
            diff_sum_sqr += (d * d);
        }

        return diff_sum_sqr / (ary.length - 1);
    }

    public static double calcCOVAR(long[] ary1, long[] ary2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        return calcCOVAR(ary1, ary2, calcAverage(ary1), calcAverage(ary2));
    }

    public static double calcCOVAR(long[] ary1, long[] ary2, double avg1, double avg2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        // Same population covariance as the double version, with long values promoted to double in
        // the products.
        int len = (ary1.length < ary2.length ? ary1.length : ary2.length);

        double cov_sum = 0;
        for (int i = 0; i < len; ++i) {
            cov_sum += (avg1 - ary1[i]) * (avg2 - ary2[i]);
        }

        return cov_sum / len;
    }

    /**
     * 相関係数を計算します。
     *
     * @param ary1 long型配列
     * @param ary2 long型配列
     * @return 計算結果
     */
    public static double calcCORREL(long[] ary1, long[] ary2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || ary1.length != ary2.length) {
            return 0;
        }

        double dnominator = calcStdDevP(ary1) * calcStdDevP(ary2);
        if (0.0 == dnominator || Double.isNaN(dnominator) || Double.isInfinite(dnominator)) {
            return 0;
        }

        return calcCOVAR(ary1, ary2) / dnominator;
    }

    public static double calcCORREL(long[] ary1, long[] ary2, double covar) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || 0.0 == covar
                || ary1.length != ary2.length) {
            return 0;
        }

        double std1 = calcStdDevP(ary1);
        double std2 = calcStdDevP(ary2);
        return calcCORREL(std1, std2, covar);
    }

    public static double calcCORREL(long[] ary1, long[] ary2, double std1, double std2) {
        if (null == ary1 || null == ary2 || ary1.length <= 1 || ary2.length <= 1 || 0.0 == std1 || 0.0 == std2
                || ary1.length != ary2.length) {
            return 0;
        }

        double covar = calcCOVAR(ary1, ary2);
        return calcCORREL(std1, std2, covar);
    }

    /**
     * β値を計算します。
     *
     * @param assetValues     資産推移
     * @param benchmarkPrices ベンチマーク
     * @return β値
     */
    public static double calcBeta(double[] assetValues, double[] benchmarkPrices) {

        // 隣接要素間の対数収益率を求める
        int N = assetValues.length;
        // Log returns between neighbours, N - 1 of them. Assets 100 then 110 give ln(1.1), about
        // 0.0953.
        double[] a = new double[N - 1];
        double[] b = new double[N - 1];
        for (int i = 0; i < N - 1; i++) {
            a[i] = Math.log(assetValues[i + 1] / assetValues[i]);
            b[i] = Math.log(benchmarkPrices[i + 1] / benchmarkPrices[i]);
        }

        double covar = calcCOVAR(a, b);
        // Multiplying the double result by (N - 1) before dividing by N keeps the scaling in
        // floating point instead of int division.
        double v = calcVAR(b) * (N - 1) / N;
        // A flat benchmark gives v = 0, which returns 0 instead of dividing.
        if (v == 0.0 || Double.isNaN(v) || Double.isInfinite(v)) {
            return 0;
        }

        return covar / v;
    }

    /**
     * α値を計算します。
     *
     * @param assetProfitRatio     戦略年利回り
     * @param benchmarkProfitRatio ベンチマーク年利回り
     * @param beta                 β値
     * @param riskFreeRate         無リスク金利
     * @return α値
     */
    public static double calcAlpha(double assetProfitRatio, double benchmarkProfitRatio, double beta,
                                   double riskFreeRate) {
        // Asset excess return minus beta times benchmark excess return. With 0.10, 0.06, beta 1.2
        // and rate 0.01: 0.09 - 1.2 × 0.05 = 0.03.
        return assetProfitRatio - riskFreeRate - beta * (benchmarkProfitRatio - riskFreeRate);
    }

    /**
     * 指定したデータの前要素に対する比率を計算します。
     *
     * <p>前要素が0の場合は0を出力します。</p>
     *
     * @param values 元データ
     * @return 計算結果
     */
    public static double[] calcDiffRate(double[] values) {
        // Plain ratio, not minus 1, unlike calcDiffStdDev: {100, 110} gives {1.1}. Fewer than two
        // values give an empty array.
        if (values == null || values.length < 2) {
            return new double[]{};
        }

        int len = values.length - 1;
        double[] rates = new double[len];
        for (int i = 0; i < len; ++i) {
            double val = values[i];
            rates[i] = val == 0 ? 0 : (values[i + 1] / val);
        }
        return rates;
    }

    /**
     * 指定したデータの前要素に対する比率を計算します。
     *
     * <p>前要素が0の場合は0を出力します。</p>
     *
     * @param values 元データ
     * @return 計算結果
     */
    public static double[] calcDiffRate(int[] values) {
        if (values == null || values.length < 2) {
            return new double[]{};
        }

        int len = values.length - 1;
        double[] rates = new double[len];
        for (int i = 0; i < len; ++i) {
            int val = values[i];
            // Casting both sides to double keeps 3 / 2 as 1.5 instead of int division to 1.
            rates[i] = val == 0 ? 0 : (((double) values[i + 1]) / ((double) val));
        }
        return rates;
    }

    /**
     * 指定したデータの前要素に対する比率を計算します。
     *
     * <p>前要素が0の場合は0を出力します。</p>
     *
     * @param values 元データ
     * @return 計算結果
     */
    public static double[] calcDiffRate(long[] values) {
        if (values == null || values.length < 2) {
            return new double[]{};
        }

        int len = values.length - 1;
        double[] rates = new double[len];
        for (int i = 0; i < len; ++i) {
            long val = values[i];
            // Same double promotion for long values, with a zero previous value giving 0.
            rates[i] = val == 0 ? 0 : (((double) values[i + 1]) / ((double) val));
        }
        return rates;
    }

}
