/*
 * Holds a price and the tick size applying to it as two nullable Integers; both stay null until
 * their setters are called.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
 * Price paired with its tick size (呼び値の刻み).
 */
public class MarketPriceSpread {

	private Integer price = null;

	private Integer spread = null;

	public Integer getSpread() {
		return this.spread;
	}

	public void setSpread(Integer spread) {
		this.spread = spread;
	}

	public Integer getPrice() {
		return this.price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

}
