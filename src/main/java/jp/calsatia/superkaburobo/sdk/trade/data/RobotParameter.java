/*
 * Holds one shared parameter as a numeric value and an optional string, read through getters; both
 * setters are deprecated.
 */
package jp.calsatia.superkaburobo.sdk.trade.data;

import java.io.Serializable;

/**
 * 共有パラメータを操作するためのクラス.
 */

public class RobotParameter implements Serializable {
	private static final long serialVersionUID = -5488315143707532754L;

	/* 設定された値 */
	private double paramValue;

	/* 設定された値(文字列) */
	private String paramString = null;

	/**
	 * このメソッドは使用しないでください。
	 *
	 * @deprecated
	 */
	@Deprecated
	public void setParamValue(double paramValue) {
		this.paramValue = paramValue;
	}

	/**
	 * 共有パラメータの値を返します。
	 *
	 * @return 設定された値
	 */
	public double getParamValue() {
		// Returns 0.0 when no value was ever set, since that is a double field's default.
		return this.paramValue;
	}

	/**
	 * 共有パラメータの文字列を返します。
	 *
	 * @return paramString
	 */
	public String getParamString() {
		// Returns null until setParamString is called, because the field starts as null.
		return paramString;
	}

	/**
	 * このメソッドは使用しないでください。
	 *
	 * @deprecated
	 */
	@Deprecated
	public void setParamString(String paramString) {
		this.paramString = paramString;
	}
}
