/*
 * Holds a boxed price and a limit range as a pair; neither is checked, and both stay null until
 * set.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

public class MarketPriceLimit {

	private Integer price = null;

	private Integer limitRange = null;

	public Integer getLimitRange() {
		return this.limitRange;
	}

	public void setLimitRange(Integer limitRange) {
		this.limitRange = limitRange;
	}

	public Integer getPrice() {
		return this.price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

}
