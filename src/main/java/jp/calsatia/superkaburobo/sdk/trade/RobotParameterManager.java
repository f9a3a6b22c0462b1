/*
 * Holds up to MAX_PARAMS robot parameters in a fixed array addressed from 1. init allocates the
 * array and must run first, or getInstance returns null.
 */
package jp.calsatia.superkaburobo.sdk.trade;

import jp.calsatia.superkaburobo.sdk.trade.data.RobotParameter;

/**
 * RobotParameterManager
 * 一時的にパラメータを保持する
 */
public class RobotParameterManager {
	public static final int MAX_PARAMS = 30;

	private static RobotParameterManager instance = null;

	private RobotParameter[] params;

	@Deprecated
	public static void init() {
		instance = new RobotParameterManager();
		instance.params = new RobotParameter[MAX_PARAMS];
	}

	/**
	 * getInstance
	 * インスタンスを取得する。
	 * @return インスタンス
	 */
	public static RobotParameterManager getInstance() {
		return instance;
	}

	@Deprecated
	public void setParam(int paramNum, RobotParameter parameter) {
		// Numbers 1–30 map to indexes 0–29. Anything outside that range throws
		// ArrayIndexOutOfBoundsException.
		params[paramNum - 1] = parameter;
	}
	/**
	 * getParam
	 * 一時的にセットされていたparamNum番目(1始まり)のパラメータを取得する。
	 * @return パラメータ
	 */
	public RobotParameter getParam(int paramNum) {
		// Returns null for a slot that was never set.
		return params[paramNum - 1];
	}
}
