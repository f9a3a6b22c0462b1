package jp.calsatia.superkaburobo.sdk.driver;

import java.sql.Connection;
import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;

/**
 * 注文処理エージェント
 * 
 */
final class OrderAgent extends AbstractOrderAgent {

	/**
	 * 注文間隔（分）。0 は前場・後場の寄付の2回
	 */
	private Integer term = null;

	/**
	 * コンストラクタ
	 * @param customerId 顧客ID
	 * @param connection コネクション
	 * @param term 注文間隔（分）
	 */
	public OrderAgent(Integer customerId, Connection connection, Integer term) {
		super(customerId, connection);
		this.term = term;
	}

	/**
	 * 注文リストのチェック
	 * OrderManagerで受け付けた注文は発注時に検査・補正済みのため、そのまま注文履歴に書き込みます。
	 * @param orderList 注文リスト
	 * @return 書き込む注文リスト
	 */
	@Override
	protected ArrayList<OrderHistoryImpl> checkOrderList(ArrayList<OrderHistoryImpl> orderList) {
		// Returns the same list object, unchanged, so no entry is dropped, reordered or copied.
		return orderList;
	}

}
