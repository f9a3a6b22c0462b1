package jp.calsatia.superkaburobo.sdk.driver;

import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;

/**
 * 手数料算出の基盤となる抽象クラス
 * 各料率を保持し、具体的な計算はサブクラスで行います。
 *
 */
public abstract class AbstractCommissionSystem implements ICommissionSystem {
	/**
	 * All four rates start as null and stay null until their setters run, so subclasses reading
	 * them before configuration get null and unboxing them throws NullPointerException.
	 */
	private Double commissionRate     = null;     // 売買手数料率
	private Double interestRate         = null;     // 信用建玉の利息
	private Double negativeInterestRate = null;     // 信用建玉のマイナス金利
	private Double managementFee       = null;     // 信用建玉の諸費用その他
	
	/**
	 * 売買手数料率
	 * @return
	 */
	protected Double getCommssionRate()     { return this.commissionRate; }
	
	/**
	 * 信用建玉の利息
	 * @return
	 */
	protected Double getInterestRate()         { return this.interestRate;         }

	/**
	 * 信用建玉の諸費用その他
	 * @return
	 */
	protected Double getManagementFee()         { return this.managementFee;     }
	
	/**
	 * 信用建玉のマイナス金利
	 * @return
	 */
	protected Double getNegativeInterestRate()     { return this.negativeInterestRate;         }
	
	
	/**
	 * 取引手数料率を設定します。
	 **/
	public void setCommissionRate(Double value) { this.commissionRate     = value;     }
	
	
	/**
	 * 利息：信用の建玉について
	 **/
	public void setInterestRate(Double value)                { this.interestRate = value;     }
	
	
	/**
	 * 諸費用その他：信用の建玉について
	 **/
	public void setManagementFee(Double value)                { this.managementFee = value;     }
	
	/**
	 * マイナス金利の設定
	 * @param value
	 */
	public void setNegativeInterestRate(Double value)                { this.negativeInterestRate = value;     }

	
	
	/**
	 * 約定金額から売買手数料を計算する。 +の値は 取引者の コストであり 逆に -の値は 取引者の収益となります。
	 * @param 約定金額
	 * @return 手数料額
	 */
	abstract public Integer getCommission(Long tradeAmount) ;
	/**
	 * Takes the total traded amount as a Long, while getNegativeInterest takes an Integer amount;
	 * callers must convert to match each signature.
	 */
	abstract public Integer getInterest(Long tradeAmount) ;
	abstract public Integer getNegativeInterest(Integer amount) ;
	
	/**
	 * Unlike the other calculations, this one is driven by a share count rather than a money
	 * amount.
	 */
	abstract public Integer getManagementFee(Integer stockcount) ;
	
	/**
	 * 
	 * @param his ロボット自身が受け取る結果オブジェクト
	 * @return　計算結果
	 */
	abstract public Integer getCorrectCommission(OrderHistory his) ;
}
