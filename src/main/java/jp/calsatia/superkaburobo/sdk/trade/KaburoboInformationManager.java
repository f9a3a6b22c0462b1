package jp.calsatia.superkaburobo.sdk.trade;

import java.sql.Connection;
import java.util.HashSet;

import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;
import jp.calsatia.superkaburobo.sdk.trade.information.cache.StockDailyCacher;

/**
 * 提供情報管理クラス。
 *
 * <p>AIが必要とする情報の集合を扱います。</p>
 */
public class KaburoboInformationManager extends InformationManager {

    /**
     * コンストラクタ。
     *
     * @param connection DBコネクション
     * @param cache      キャッシュ利用有無
     */
    KaburoboInformationManager(Connection connection, boolean cache) {
        // Connection and cache handling are passed unchanged to InformationManager.
        super(connection, cache);
    }

    /**
     * 当日の銘柄コードの集合を返します。
     *
     * @return 銘柄コード
     */
    @Override
    public HashSet<Integer> getCurrentCodeSet() {
        // This is overridden only to expose the inherited set from this class.
        return super.getCurrentCodeSet();
    }

    /**
     * 指定した銘柄の、指定した日付における市場情報を返します。
     *
     * @param cal   カブロボ日付
     * @param stock 任意の銘柄
     * @return 市場情報
     */
    public StockData getStockDailyByKaburoboDate(KaburoboCalendar cal, Stock stock) {
        // A new cacher is created on every call, and stock must be non-null. The date is passed as
        // a KaburoboCalendar, which keeps minute precision.
        return new StockDailyCacher().getStockData(cal, stock.getStockCode());
    }
}
