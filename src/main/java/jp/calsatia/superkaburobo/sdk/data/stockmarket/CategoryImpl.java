/*
 * Holds a category's code and name, and treats the code as its identity. Equality and hashing
 * follow the code, ordering sorts by ascending code, and a code at or above the ETF border marks
 * the category as an ETF. The stocks in a category are not stored here; each call fetches them
 * from the shared InformationManager instance.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.data.Category;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

public class CategoryImpl implements Category, Comparable<Category> {

	/** Category codes at or above this value denote ETFs. */
	private static final int Stock_ETF_Border_Value = 10000;
	private static final long serialVersionUID = -4067167237961723887L;
	private Integer categoryCode = null;
	private String categoryName = null;

	@Override
	public Integer getCategoryCode() {
		return this.categoryCode;
	}

	@Override
	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryCode(Integer categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Asks the InformationManager singleton for the stocks of this category, so each call reflects
	 * that manager's data at the time of the call.
	 */
	public ArrayList<Stock> getStockList() {
		return InformationManager.getInstance().getStockList(this);
	}

	@Override
	public boolean equals(Object category) {
		if (category == null) {
			return false;
		}
		if (category instanceof CategoryImpl == false) {
			return false;
		}
		// Two CategoryImpl objects are equal when their hash codes match, and those hash codes are
		// their category codes; the names are not compared.
		return hashCode() == category.hashCode();
	}

	@Override
	public int compareTo(Category category) {
		Integer code1 = getCategoryCode();
		Integer code2 = category.getCategoryCode();
		// Returns a negative, zero or positive value as this code is below, equal to or above the
		// other; for example, codes 3 and 7 give -4.
		return code1 - code2;
	}

	@Override
	public int hashCode() {
		return this.categoryCode;
	}

	@Override
	public boolean isETF() {
		if (this.categoryCode == null) {
			return false;
		}
		// Code 10000 gives true and 9999 gives false; a null code counts as not an ETF.
		return this.categoryCode >= Stock_ETF_Border_Value;
	}
}
