package jp.calsatia.superkaburobo.sdk.driver;

import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;

/**
 * マネックス証券の料金体系による手数料システム
 * <p>
 * The commission is the commission rate (%) of the executed value. The credit costs are for one
 * day per call, as the execution agent charges them once a day: interest is the yearly rate (%)
 * of the executed value divided by 365, the management fee is yen per share per month divided by
 * 30 and charged on short positions only, and the negative interest (逆日歩) is yen per share per
 * day, paid on short positions and received on long ones (a negative value). Amounts are cut to
 * whole yen toward zero, and a null argument gives 0.
 */
public class MonexCommissionSystem extends AbstractCommissionSystem {

	/**
	 * 約定金額から売買手数料を計算する。
	 * @param tradeAmount 約定金額
	 * @return 手数料額
	 */
	public Integer getCommission(Long tradeAmount) {
		if (tradeAmount == null) {
			return 0;
		}
		// Sells (negative amounts) cost the same as buys. For example, 1,000,000 yen at a rate of
		// 1 gives 10,000 yen, and the cast cuts any fraction toward zero.
		return (int) (Math.abs(tradeAmount) * getCommssionRate() / 100);
	}

	/**
	 * 約定単価と約定数量から売買手数料を計算する。
	 * @param his ロボット自身が受け取る結果オブジェクト
	 * @return 手数料額
	 */
	public Integer getCorrectCommission(OrderHistory his) {
		// A missing price or quantity counts as no execution, so it costs nothing.
		if (his.getExecPrice() == null || his.getExecQty() == null) {
			return 0;
		}
		// The long cast comes before the multiply, so price times quantity is computed in long; an
		// int product would overflow past about 2.1 billion.
		return getCommission((long) his.getExecPrice() * his.getExecQty());
	}

	/**
	 * 約定合計金額から1日分の利息を計算する。
	 * @param tradeAmount 約定合計金額
	 * @return 利息額
	 */
	public Integer getInterest(Long tradeAmount) {
		if (tradeAmount == null) {
			return 0;
		}
		// For example, 3,650,000 yen at 3% a year gives 109,500 / 365 = 300 yen for one day.
		return (int) (Math.abs(tradeAmount) * getInterestRate() / 100 / 365);
	}

	/**
	 * 株数から1日分の逆日歩を計算する。売建玉(負の株数)はコスト、買建玉は収益となります。
	 * @param amount 株数
	 * @return 逆日歩額
	 */
	public Integer getNegativeInterest(Integer amount) {
		if (amount == null) {
			return 0;
		}
		// The sign is flipped so that a short position (negative shares) gives a positive cost and
		// a long one a negative value. For example, -1000 shares at 2 yen gives 2000.
		return (int) (-amount * getNegativeInterestRate());
	}

	/**
	 * 株数から1日分の信用口座管理料を計算する。売建玉(負の株数)のみにかかります。
	 * @param stockcount 株数
	 * @return 管理料額
	 */
	public Integer getManagementFee(Integer stockcount) {
		// Zero shares and long positions pay no fee.
		if (stockcount == null || stockcount >= 0) {
			return 0;
		}
		// For example, -3000 shares at 10 yen per share a month gives 30,000 / 30 = 1000 yen for
		// one day.
		return (int) (-stockcount * getManagementFee() / 30);
	}

	/**
	 * 信用の建玉の1日分のコスト(利息、逆日歩、管理料の合計)を計算する。
	 * @param portHis 建玉
	 * @return コスト額
	 */
	public Integer getCorrectCreditCostAll(PortfolioHistory portHis) {
		if (portHis.getExecPrice() == null || portHis.getExecQty() == null) {
			return 0;
		}
		// The quantity's sign goes into all three parts: interest uses the absolute amount, while
		// the other two depend on whether the position is short or long.
		return getInterest((long) portHis.getExecPrice() * portHis.getExecQty())
				+ getNegativeInterest(portHis.getExecQty())
				+ getManagementFee(portHis.getExecQty());
	}

}
