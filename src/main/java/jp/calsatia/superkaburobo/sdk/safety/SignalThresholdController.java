/*
 * Cancels every new order when the new orders cover too few distinct stocks. New orders are those
 * with no trade id that are not cancels. Their stock codes are counted once each, and if the count
 * is below threshold, each such order is cancelled by its position in the order list.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.util.ArrayList;

import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;

/**
 *
 * シグナル数閾値コントローラ
 *
 * 新規注文の対象銘柄数が閾値に満たない場合、新規注文を全て取り消します。
 *
 * 
 */
public class SignalThresholdController extends AbstractRiskController {

    /**
     * 新規注文を残すのに必要な銘柄数の閾値
     */
    private double threshold = 5.0;

    /**
     * {@inheritDoc}
     * <p>
     * 新規注文の銘柄数が閾値に満たない場合、新規注文を取り消します。
     * </p>
     */
    @Override
    public void execRiskControll() {
    	OrderManager om = OrderManager.getInstance();
    	// 新規注文の銘柄コード一覧
    	ArrayList<Integer> signalStockList = new ArrayList<Integer>();
    	// 注文一覧
    	ArrayList<Order> orderList = om.getOrderList();
    	// 新規注文の銘柄コードを重複なしでセットする
        for (Order order : orderList) {
            if (order.getTradeId() == null && order.getTradeType() != EnumTradeType.CANCEL) {
            	Stock stock = order.getStock();
                Integer stockCode = stock.getStockCode();
                if (!signalStockList.contains(stockCode)) {
                	signalStockList.add(stockCode);
                }
            }
        }
        // With the default of 5.0, three new orders in two stocks give a count of 2, so all three
        // are cancelled; five distinct stocks keep every order.
        if(signalStockList.size() >= this.threshold) return;
        
        int index = 0;
        for (Order order : orderList) {
        	// 閾値に満たない場合、新規注文を全て取り消す
            if (order.getTradeId() == null && order.getTradeType() != EnumTradeType.CANCEL) {
            	// After a cancel the index is stepped back so the following order, now in the
            	// freed slot, is read at the same position; for example, a cancel at index 0
            	// leaves the next check at 0.
            	om.cancelOrderByIndex(index);
            	// 一度キャンセルするとインデックスが変化するので調整
            	index--;
            }
            index++;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setParam(final String[] args) {
        int pn = 0;
        if (args.length > pn) {
            this.threshold = Double.parseDouble(args[pn]);
        }
    }

}
