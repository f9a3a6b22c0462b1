/*
 * Holds a special order control: a trigger with an optional lower and upper bound, plus an
 * optional add type with an integer price width. parseScript reads a script shaped like "TRIGGER
 * lower,upper;ADDTYPE price" into an instance, and buildScript writes an instance back in that
 * shape. Unset bounds keep the sentinels Double.MIN_VALUE and Double.MAX_VALUE. Instances compare
 * by value through equals and hashCode.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.io.Serializable;

public class SpecialControl implements Serializable {

	private static final long serialVersionUID = 8420968993116853993L;

	private EnumControlTrigger trigger = null;

	private double lower = Double.MIN_VALUE;

	private double upper = Double.MAX_VALUE;

	private EnumControlAddType addType = null;

	private int addPrice = 0;

	private SpecialControl() {
	}

	@Deprecated
	public SpecialControl(EnumControlTrigger target, double lower, double upper, EnumControlAddType additiveType,
			int additive) {
		super();
		this.trigger = target;
		this.lower = lower;
		this.upper = upper;
		this.addType = additiveType;
		this.addPrice = additive;
	}

	@Deprecated
	public static SpecialControl parseScript(String script) {
		// A null script, or one shorter than five characters, yields null instead of an instance.
		if (null == script || 5 > script.length())
			return null;
		// Split into trigger part and additive part at ';'
		int pos = script.indexOf(";");
		String trigger;
		String additive;
		if (-1 == pos) {
			// Must be Trigger element.
			trigger = script;
			additive = "";
		} else {
			trigger = script.substring(0, pos).trim();
			additive = script.substring(pos + 1).trim();
		}

		SpecialControl order = new SpecialControl();

		try {
			if (0 < trigger.length()) {
				String[] condition = trigger.split(" "), range = null;
				// The trigger part needs a name and a range token separated by a single space, so
				// a lone name yields null.
				if (1 >= condition.length) {
					return null;
				}
				// An empty lower part keeps the MIN_VALUE sentinel, and a missing upper part keeps
				// MAX_VALUE; for example "1.5," splits to just ["1.5"], giving lower 1.5 and upper
				// MAX_VALUE.
				range = condition[1].split(",");
				order.trigger = EnumControlTrigger.valueOf(condition[0]);
				if (null != range[0] && 0 < range[0].length()) {
					order.lower = Double.valueOf(range[0]);
				} else {
					order.lower = Double.MIN_VALUE;
				}
				if (1 < range.length) {
					if (null != range[1] && 0 < range[1].length()) {
						order.upper = Double.valueOf(range[1]);
					} else {
						order.upper = Double.MAX_VALUE;
					}
				}
			}

			if (0 < additive.length()) {
				String[] additives = additive.split(" ");
				// One token sets only the add type and leaves addPrice at 0; two or more tokens
				// take the first as the type and the second as an integer width, ignoring the
				// rest.
				switch (additives.length) {
				case 0:
					break;
				case 1:
					order.addType = EnumControlAddType.valueOf(additives[0]);
					break;
				default:
					order.addType = EnumControlAddType.valueOf(additives[0]);
					order.addPrice = Integer.valueOf(additives[1]);
					break;
				}
			}

		} catch (Exception e) {
			// Any failure, such as an unknown enum name or a non-numeric bound, is printed and
			// turns into a null result.
			e.printStackTrace();
			return null;
		}
		return order;
	}

	@Deprecated
	public String buildScript() {
		StringBuilder builder = new StringBuilder(64);
		if (null != trigger) {
			builder.append(trigger.toString());
			builder.append(" ");
			// Bounds still at their sentinels are left blank, so a lower of 1.0 with the default
			// upper writes "T 1.0," before the ';'.
			if (Double.MIN_VALUE != lower) {
				builder.append(lower);
			}
			builder.append(",");
			if (Double.MAX_VALUE != upper) {
				builder.append(upper);
			}
		}
		// The ';' is always written, so a control with no add type ends with it.
		builder.append(";");
		if (null != addType) {
			builder.append(addType.toString());
			builder.append(" ");
			builder.append(addPrice);
		}
		return builder.toString();
	}

	/**
	 * 比較項目を返します。
	 * 
	 * @return 比較項目
	 */
	public EnumControlTrigger getTrigger() {
		return trigger;
	}

	/**
	 * 下限値を返します。
	 * 
	 * @return 下限値
	 */
	public double getLower() {
		return lower;
	}

	/**
	 * 上限値を返します。
	 * 
	 * @return 上限値
	 */
	public double getUpper() {
		return upper;
	}

	/**
	 * 加算指値種別を返します。
	 * 
	 * @return 加算指値種別
	 */
	public EnumControlAddType getAddType() {
		return addType;
	}

	/**
	 * 加算指値値幅を返します。
	 * 
	 * @return 加算指値値幅
	 */
	public int getAddPrice() {
		return addPrice;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + addPrice;
		// The hash mixes enum ordinals and the doubles' bit patterns, so it agrees with equals on
		// the same five fields.
		result = PRIME * result + ((addType == null) ? 0 : addType.ordinal());
		long temp;
		temp = Double.doubleToLongBits(lower);
		result = PRIME * result + (int) (temp ^ (temp >>> 32));
		result = PRIME * result + ((trigger == null) ? 0 : trigger.ordinal());
		temp = Double.doubleToLongBits(upper);
		result = PRIME * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SpecialControl other = (SpecialControl) obj;
		if (addPrice != other.addPrice)
			return false;
		if (addType == null) {
			if (other.addType != null)
				return false;
		} else if (!addType.equals(other.addType))
			return false;
		// Comparing bit patterns makes NaN equal to NaN and tells 0.0 apart from -0.0, matching
		// hashCode.
		if (Double.doubleToLongBits(lower) != Double.doubleToLongBits(other.lower))
			return false;
		if (trigger == null) {
			if (other.trigger != null)
				return false;
		} else if (!trigger.equals(other.trigger))
			return false;
		if (Double.doubleToLongBits(upper) != Double.doubleToLongBits(other.upper))
			return false;
		return true;
	}

}
