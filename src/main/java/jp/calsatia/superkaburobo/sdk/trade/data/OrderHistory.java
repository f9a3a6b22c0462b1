package jp.calsatia.superkaburobo.sdk.trade.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A placed order with its execution details. Because the interface extends Serializable, any
 * implementation and the values it holds must serialize as well. NotExecutedOrder extends this
 * interface and adds cancellation.
 */
public interface OrderHistory extends Serializable {

	/** 銘柄を返します. */
	Stock getStock();

	/** 新規か返済かを返します. */
	boolean isNewTrade();

	/**
	 * 取引種別を返します。
	 *
	 * @return 取引種別
	 */
	EnumTradeType getTradeType();

	/**
	 * 取引期限を返します。
	 *
	 * @return 取引期限
	 */
	EnumTradeTerms getTradeTerms();

	/** 注文日時を返します. */
	Calendar getOrderDate();

	/** 約定日時を返します. */
	Calendar getExecDate();

	/** 注文単価を返します. */
	Integer getOrderPrice();

	/** 約定単価を返します. */
	Integer getExecPrice();

	/** 注文数量を返します. */
	Integer getOrderQty();

	/** 約定数量を返します. */
	Integer getExecQty();

	/** 取引IDを返します. */
	Integer getTradeId();

	/**
	 * 取引タイミングを返します。
	 *
	 * @return 取引タイミング
	 */
	EnumTradeTiming getTradeTiming();

	/**
	 * 注文結果を返します。
	 *
	 * @return 注文結果
	 */
	EnumOrderResult getOrderResult();

	/**
	 * 理由を返します。
	 *
	 * @return 取引失敗理由
	 */
	String getReason();


	/**
	 * 特殊制御条件を返します。
	 *
	 * @return 特殊制御条件
	 */
	SpecialControl getSpecialControl();

	/**
	 * お客様取引番号を返します。
	 *
	 * @return お客様取引番号
	 */
	Integer getCustomerTradeId();

	/**
	 * 理由をセットします。
	 *
	 * @param reason 取引失敗理由
	 */
	void setReason(String reason);

	/** 注文したソースファイル名を返します. */
	String getFilename();

	/** 注文したソースファイル名をセットします. */
	void setFilename(String filename);

	/** 注文したソースの行番号を返します. */
	int getLinenumber();

	/** 注文したソースの行番号をセットします. */
	void setLinenumber(int linenumber);

	/**
	 * 注文数量と取引種別から新規か返済かを返します。
	 *
	 * @return 1:新規 -1:返済 0:判別不能
	 */
	int isNewTradeStrict();
}
