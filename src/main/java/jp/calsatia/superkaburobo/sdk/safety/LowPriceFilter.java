/*
 * Rejects new orders for stocks whose last closing price is below limitPrice, or whose one-unit
 * value (closing price times unit) is below limitValue. Closing and cancel orders always pass, and
 * a stock without session data is rejected.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

public class LowPriceFilter extends AbstractOrderFilter {
	private int limitPrice = 40;
	private int limitValue = 10000;


	@Override
	public boolean isUnderKaburoboRule(Order order) {
		if(order.getTradeId() != null) return true;// 建株の決済注文はOK
		if(order.getTradeType() == EnumTradeType.CANCEL) return true; // キャンセル注文はOK
		InformationManager im = InformationManager.getInstance();
		Stock stock = order.getStock();
		StockData lastStockSession = im.getStockSession(stock);
		if(lastStockSession == null) return false;
		int lastPrice = lastStockSession.getClosingPrice();
		if(lastPrice < limitPrice){
			return false;
		}
		// With the defaults, a close of 50 and a unit of 100 gives 5000 and is rejected, while a
		// unit of 1000 gives 50000 and passes.
		if(lastPrice * stock.getUnit() < limitValue){
			return false;
		}
		return true;
	}

	@Override
	public void setParam(String[] args) {
		// Arguments 0 and 1 set limitPrice and limitValue as integers, and missing ones keep their
		// defaults.
		int pn = 0;
		if(args.length > pn){
			limitPrice = Integer.parseInt(args[pn]);
		}
		pn = 1;
		if(args.length > pn){
			limitValue = Integer.parseInt(args[pn]);
		}
	}



}
