package jp.calsatia.superkaburobo.sdk.driver;

import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.PortfolioHistory;

/**
 * 手数料システム
 *
 */
public interface ICommissionSystem {
	
	/**
	 * 取引手数料率を設定します。
	 **/
	public void setCommissionRate(Double value);
	
	
	/**
	 * 利息：信用の建玉について
	 **/
	public void setInterestRate(Double value);
	
	
	/**
	 * 諸費用その他：信用の建玉について
	 **/
	public void setManagementFee(Double value);
	
	/**
	 * Rate used by getNegativeInterest, in the same way the other setters supply the rates for
	 * their calculations.
	 */
	public void setNegativeInterestRate(Double value);
	

	/**
	 * 約定金額から売買手数料を計算する。 +の値は 取引者の コストであり 逆に -の値は 取引者の収益となります。
	 * @param 約定金額
	 * @return 手数料額
	 */
	public Integer getCommission(Long tradeAmount) ;
	
	
	/**
	 * 
	 * @param his ロボット自身が受け取る結果オブジェクト
	 * @return　計算結果
	 */
	public Integer getCorrectCommission(OrderHistory his) ;

	
	/**
	 * 約定合計金額から利息を計算する。 +の値は 取引者の コストであり 逆に -の値は 取引者の収益となります。
	 * @param 約定合計金額
	 * @return 利息額
	 */
	public Integer getInterest(Long tradeAmount);

	
	/**
	 * 諸費用その他を計算する。 +の値は 取引者の コストであり 逆に -の値は 取引者の収益となります。
	 * @param 株数
	 * @return 諸費用額
	 */
	public Integer getManagementFee(Integer stockcount);
	
	
	/**
	 * マイナス金利を計算する。
	 * @param 約定合計金額
	 * @return マイナス金利額
	 */
	public Integer getNegativeInterest(Integer tradeAmount) ;
	

	/** 信用の建玉 すべてのコスト
	 * @param portHis
	 * @return
	 */
	public Integer getCorrectCreditCostAll(PortfolioHistory portHis) ;
	
}
