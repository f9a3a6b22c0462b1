/*
 * Checks each robot order against the trading rules, then corrects it, rejects it or reports why.
 * It also closes positions that are under a reverse-order restriction or have lost more than the
 * system loss-cut line. Static fields hold settings shared by every instance: limits, flags,
 * filters, risk controllers and per-stock quantity additions. Instance lists carry queued
 * portfolios from execAutoLossCut to execOrderReverse. toCorrectOrder checks arguments and
 * duplicate or opposite-direction orders, then picks a handler by trade type and by whether a
 * trade id is present. Those handlers lead into roundOrder, which applies quantity, unit, price,
 * per-stock and capacity corrections before the rule checks in isUnderKaburoboRule.
 */
package jp.calsatia.superkaburobo.sdk.safety;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.EnumStockRestriction;
import jp.calsatia.superkaburobo.sdk.data.stockmarket.StockAll;
import jp.calsatia.superkaburobo.sdk.driver.KaburoboRule;
import jp.calsatia.superkaburobo.sdk.trade.AssetManager;
import jp.calsatia.superkaburobo.sdk.trade.CostManager;
import jp.calsatia.superkaburobo.sdk.trade.EnumCurrentSession;
import jp.calsatia.superkaburobo.sdk.trade.InformationManager;
import jp.calsatia.superkaburobo.sdk.trade.Order;
import jp.calsatia.superkaburobo.sdk.trade.OrderManager;
import jp.calsatia.superkaburobo.sdk.trade.PortfolioManager;
import jp.calsatia.superkaburobo.sdk.trade.TimeManager;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumCreditTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumSafetyControlReasonType;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;
import jp.calsatia.superkaburobo.sdk.trade.data.NotExecutedOrder;
import jp.calsatia.superkaburobo.sdk.trade.data.OrderHistory;
import jp.calsatia.superkaburobo.sdk.trade.data.Portfolio;
import jp.calsatia.superkaburobo.sdk.trade.data.SpecialControl;
import jp.calsatia.superkaburobo.sdk.trade.data.Stock;
import jp.calsatia.superkaburobo.sdk.trade.data.StockAccount;
import jp.calsatia.superkaburobo.sdk.trade.data.StockData;

/**
 * システム動作安全制御用のクラスです。<br>
 * <br>
 * 親クラスの{@link KabuRobotBase KabuRobotBase}で使われるクラスのため、その他のロボットクラスで利用することは意図していません。<br>
 * <br>
 * カブロボシステムルールと内部整合性をチェックして、発注を補正及び拒否します。要件として以下を設定しています。<br>
 * ・カブロボシステムルールに発注が準拠されていることの確認&amp;自動補正<br>
 * ・損失がロスカットラインを超えた保有銘柄や取引制限銘柄の自動反対売買<br>
 * ・注文時の「銘柄＆売買」間違いを自動クレクトマチック<br>
 * ・注文時の番号間違いを自動クレクトマチック<br>
 * ・注文発注の違反/補正の理由を格納
 */
public class RobotSafetyControl {

    /** コンストラクタ */
    public RobotSafetyControl() {
    }


    //------------------------------------------------------------------
    // 　フィールド
    //------------------------------------------------------------------
    /** 1銘柄当たりの投資制限(総資産との割合で％) */
    private static Integer eachStockLimit = KaburoboRule.EACH_STOCK_LIMIT;
    /** 空売り可能かのフラグ */
    private static Boolean shortTrade = true;
    /** 特殊系の注文執行可能かのフラグ */
    private static Boolean specialOrder = false;
    /** ETF銘柄の取り扱い可能か */
    private static Boolean etf = false;
    /** マスターロボットモードのフラグ */
    private static boolean masterRobotMode = false;
    
    
    /** 最大注文枚数に加算する銘柄毎の枚数のペア(銘柄コード、加算枚数) */
    private static HashMap<Integer, Integer> maxOrderQtyPlus = new HashMap<>();
    
    /** 付加的な注文フィルタのリスト(フィルタ結果が一つでもfalseの時に注文を拒否) */
    private static ArrayList<AbstractOrderFilter> orderFilterList = new ArrayList<>();

    /** リスク回避用のイベントコントローラのリスト */
    private static ArrayList<AbstractRiskController> riskControllerList = new ArrayList<>();

    //------------------------------------------------------------------
    /** 公開メソッド群 */
    //------------------------------------------------------------------
    /**
     * システム安全制御用のデータを初期化します。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     */
    @Deprecated
    public static void init() {
        // Restores the static settings to their defaults; masterRobotMode and orderReasonMap are
        // not touched here, so the mode keeps whatever setMasterRobotMode last stored.
        eachStockLimit = KaburoboRule.EACH_STOCK_LIMIT;
        shortTrade = true;
        specialOrder = false;
        etf = false;
        // New collections replace the old ones instead of clearing them, so a map or list a caller
        // obtained earlier through a getter keeps its old contents and no longer takes part in any
        // check.
        maxOrderQtyPlus = new HashMap<>();
        orderFilterList = new ArrayList<>();
        riskControllerList = new ArrayList<>();
    }

    /**
     * 付加的な注文フィルタ機能を追加します。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。ロボット毎の注文フィルタクラス内でコールしないでください）
     *
     * @param filter 注文時のフィルタリング用のイベントコントローラ
     */
    @Deprecated
    public static void addOrderFilter(AbstractOrderFilter filter) {
        // Filters are consulted in insertion order at the end of isUnderKaburoboRule and the first
        // one returning false rejects the order; adding the same filter twice makes it run twice.
        orderFilterList.add(filter);
    }

    /**
     * 付加的な注文フィルタのリストを返します。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @return フィルタリストのフィールドオブジェクト
     */
    @Deprecated
    public static ArrayList<AbstractOrderFilter> getOrderFilterList() {
        // Returns the live field rather than a copy, so anything added or removed through it
        // changes which filters isUnderKaburoboRule consults.
        return orderFilterList;
    }

    /**
     * リスク回避用のイベントコントローラを追加します。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param eventC リスク回避用のイベントコントローラ
     */
    @Deprecated
    public static void addRiskController(AbstractRiskController eventC) {
        // Controllers run in insertion order at the start of every execAutoLossCut, before any
        // position is scanned, except in master robot mode where that method returns at once.
        riskControllerList.add(eventC);
    }

    /**
     * リスク回避用のイベントコントローラのリストを返します。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @return イベントコントローラのリストフィールドオブジェクト
     */
    @Deprecated
    public static ArrayList<AbstractRiskController> getRiskControllerList() {
        // Returns the live list itself, so changes made through it apply to the next
        // execAutoLossCut.
        return riskControllerList;
    }


    /**
     * 個別銘柄の注文枚数の上限値を正規の上限を超えて一部の銘柄
     * のみ可能とするために、銘柄毎に許容するプラス値のリストを返します。<br>
     *
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @return 個別銘柄のプラス許容値のリスト
     */
    @Deprecated
    public static HashMap<Integer, Integer> getMaxOrderQtyPlus() {
        // Live map keyed by stock code, filled in place by the caller; roundMaxOrderQty adds the
        // value to the computed cap, for example a cap of 1000 with an entry of 500 allows 1500 in
        // total, but in variable mode only for opening-session timing.
        return maxOrderQtyPlus;
    }


    /**
     * マスターロボットモードを設定します（＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param masterRobotMode 設定値 true:マスターロボットモード false:通常モード
     */
    @Deprecated
    public static void setMasterRobotMode(boolean masterRobotMode) {
        // When true, execAutoLossCut does nothing at all and toCorrectOrder skips both
        // opposite-direction (disguised trade) checks; every other check still applies.
        RobotSafetyControl.masterRobotMode = masterRobotMode;
    }
    
    //------------------------------------------------------------------
    /** アクセサ群 */
    //------------------------------------------------------------------
    /**
     * 1銘柄当たりの投資制限パーセントを設定します。パーセントで指定するので注意してください。<br>
     * <br>
     * 初期設定は10％になっています。<br>
     * 非常に高度なメソッドなため、利用は推奨されません。<br>
     * <br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param eachStockLimit 1銘柄当たりの投資制限パーセント
     */
    @Deprecated
    public static void setEachStockLimit(Integer eachStockLimit) {
        // Stored as a percent; checkEachStockLimit computes total assets times this value divided
        // by 100, so 10 with assets of 5,000,000 gives a per-stock limit of 500,000; the value is
        // unboxed there and must not be null.
        RobotSafetyControl.eachStockLimit = eachStockLimit;
    }


    /**
     * 現在の1銘柄当たりの投資制限パーセントを返します。<br>
     * @return 現在の1銘柄当たりの投資制限パーセント
     */
    public static Integer getEachStockLimit() {
        return RobotSafetyControl.eachStockLimit;
    }

    /**
     * 信用新規注文（空売り）の禁止/許可のフラグを設定します。<br>
     * <br>
     * 初期設定は許可になっています。<br>
     * <br>
     * 禁止の場合は、信用の新規注文が拒否されます。<br>
     * <br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param shortTrade 設定値 T:空売り許可 F:空売り禁止
     */
    @Deprecated
    public static void setShortTrade(Boolean shortTrade) {
        // When false, toCorrectNewCredit rejects every new credit order, buy or sell, with
        // FAIL_FOR_NO_SHORT_TRADE; the flag is unboxed there, so it must not be null.
        RobotSafetyControl.shortTrade = shortTrade;
    }

    /**
     * 現在の信用新規注文（空売り）の禁止/許可のフラグを返します。<br>
     * <br>
     * T:空売り許可 F:空売り禁止<br>
     *
     * @return 空売りフラグ
     */
    public static Boolean getShortTrade() {
        return RobotSafetyControl.shortTrade;
    }

    /**
     * 特殊系の注文の禁止/許可のフラグを設定します。<br>
     * <br>
     * 初期設定は禁止です。<br>
     * 利用は推奨されません。<br>
     * <br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param specialOrder 設定値 T:特殊注文許可 F:禁止
     */
    @Deprecated
    public static void setSpecialOrder(Boolean specialOrder) {
        RobotSafetyControl.specialOrder = specialOrder;
    }

    /**
     * 現在の特殊系注文の禁止/許可のフラグを返します。<br>
     * <br>
     * T:特殊注文許可 F:禁止<br>
     *
     * @return 特殊系注文フラグ
     */
    public static Boolean getSpecialOrder() {
        return RobotSafetyControl.specialOrder;
    }


    /**
     * ETF銘柄の取り扱い禁止/許可のフラグを設定します。<br>
     * <br>
     * 初期設定はETF取り扱い禁止になっています。<br>
     * <br>
     * 禁止の場合は、ETF銘柄の新規注文が拒否されます。<br>
     * <br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）
     *
     * @param etf 設定値 T:許可 F:禁止
     */
    @Deprecated
    public static void setEtf(Boolean etf) {
        // When true, new orders for ETF stocks pass isCorrectETF and roundMaxOrderQty skips its
        // quantity cap for them; checkEachStockLimit skips ETF stocks whatever this flag holds.
        RobotSafetyControl.etf = etf;
    }

    /**
     * 現在のETFフラグを返します。<br>
     * <br>
     * T:許可 F:禁止<br>
     *
     * @return ETFフラグ
     */
    public static Boolean getEtf() {
        return RobotSafetyControl.etf;
    }



    /**
     * カブロボルールに抵触するポジションがある場合に自動ロスカットを行います。<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）<br>
     */
    public void execAutoLossCut() {
        
        //マスターロボットモードの場合は以下の処理を行わない
        if (masterRobotMode) return;
        
        //リスク回避用のリスクコントローラの実行
        for (AbstractRiskController eventC : RobotSafetyControl.riskControllerList) {
            // Controllers run before the position scan below, so any orders they place or state
            // they change are already in place when positions are evaluated.
            eventC.execRiskControll();
        }

        // Each position goes to at most one queue: restricted stocks are queued whatever their
        // profit, and other positions only when their loss ratio is below the system loss-cut
        // line.
        ArrayList<Portfolio> portfolioList = PortfolioManager.getInstance().getPortfolio();
        for (Portfolio pf : portfolioList) {

            //反対売買制限の銘柄はすべて反対売買する
            // ・NO_LIMITモードの場合は、最大注文枚数の制限を緩和して反対売買
            EnumStockRestriction rest = ((StockAll) pf.getStock()).getRestriction();
            // The cast assumes every portfolio stock is a StockAll instance; any other Stock type
            // would throw ClassCastException here.
            if (rest != null
                    && (rest == EnumStockRestriction.REVERSE_ORDER
                    || rest == EnumStockRestriction.REVERSE_ORDER_NO_LIMIT)) {
                
                // REVERSE_ORDER_NO_LIMIT positions go to the queue that execOrderReverse closes
                // with the maximum-quantity caps lifted, while plain REVERSE_ORDER positions are
                // closed under the normal caps.
                if (rest == EnumStockRestriction.REVERSE_ORDER_NO_LIMIT) {
                    //執行中の注文のキャンセル
                    execCancelLimitStop(pf);
                    //注文理由を一時的に保持
                    RobotSafetyControl.orderReasonMap.put(
                            pf, EnumSafetyControlReasonType.REVERSE_ORDER_RESTRICTION_NO_LIMIT.toString());
                    
                } else {
                    //執行中の注文はすべてキャンセルする
                    execCancel(pf);
                    //注文理由を一時的に保持
                    RobotSafetyControl.orderReasonMap.put(
                            pf, EnumSafetyControlReasonType.REVERSE_ORDER_RESTRICTION.toString());
                }
                
                // Skipping the loss check here keeps a restricted position from being queued a
                // second time below.
                continue;
            }

            StockData sd = InformationManager.getInstance().getStockSession(pf.getStock());
            if (sd == null) {
                // Without session data there is no current price, so the position is not evaluated
                // for loss cut this time.
                continue;
            }
            Integer closingPrice = sd.getClosingPrice();

            //現時点での評価損益
            long specQty = pf.getExecQty();
            // The signed quantity makes the same formula work for both sides: long 1000 bought at
            // 500 with close 450 gives -50,000, and short -1000 sold at 500 with close 550 also
            // gives -50,000.
            long margin = specQty * (closingPrice.longValue() - pf.getExecPrice().longValue());
            if (margin < 0) {
                long positionCost = Math.abs(specQty) * pf.getExecPrice();
                // The loss is divided by the absolute cost of the position and must fall strictly
                // below the line, so the line is a negative fraction; with the figures above,
                // -50,000 / 500,000 = -0.1, which is cut when the line is, say, -0.08.
                if ((double) margin / (double) positionCost < KaburoboRule.getSystemLossCutLine()) {
                    //現時点で執行中の注文はすべてキャンセルする
                    execCancel(pf);
                    //設定損切りメッセージ
                    NumberFormat mf = new DecimalFormat("0.00");
                    // The reason text carries the profit rate formatted with two decimal places
                    // after the reason type.
                    RobotSafetyControl.orderReasonMap.put(pf,
                            EnumSafetyControlReasonType.REVERSE_ORDER_LOSSCUT.toString()
                            + ",PROFIT=" + mf.format(pf.getProfitRate()) + "％");
                }
            }
        }
        
        //成行での反対売買
        execOrderReverse();
    }

    //イレギュラー用の注文理由マップ
    private static HashMap<Portfolio, String> orderReasonMap = new HashMap<>();

    //注文反対売買の対象となる銘柄のポートフォリオリスト
    private ArrayList<Portfolio> orderReversePortfolio = new ArrayList<>();
    //注文反対売買の対象となる銘柄のポートフォリオリスト（最大注文枚数の制限緩和用）
    private ArrayList<Portfolio> orderReversePortfolioLimitStop = new ArrayList<>();

    /**
     * 注文反対売買の前処理を行います。
     */
    private void execCancel(Portfolio pf) {
        // Pending orders are cancelled before the position is queued, and the queue is drained by
        // execOrderReverse at the end of execAutoLossCut.
        execCancelBase(pf);
        orderReversePortfolio.add(pf);
    }

    /**
     * 制限なしの注文反対売買の前処理を行います。
     */
    private void execCancelLimitStop(Portfolio pf) {
        // Same cancellation as execCancel, but the position goes to the queue that is closed with
        // the quantity caps raised.
        execCancelBase(pf);
        orderReversePortfolioLimitStop.add(pf);
    }

    /**
     * 注文反対売買の共通前処理を行います。
     */
    private void execCancelBase(Portfolio pf) {
        //現時点で執行中の注文はすべてキャンセルする
        OrderManager.getInstance().cancelOrderByStock(pf.getStock());

        //...未約定注文のキャンセルも即時実施する
        for (NotExecutedOrder eo : OrderManager.getInstance().getNotExecutedOrderList()) {
            // Stocks are matched with equals, and each not-executed order for this stock gets its
            // own cancel in addition to the stock-wide cancel above.
            if (eo.getStock().equals(pf.getStock())) {
                eo.orderCancel();
            }
        }
    }

    /**
     * 注文反対売買の後処理を行います。
     */
    private void execOrderReverse() {
        for (Portfolio pf : orderReversePortfolio) {
            // A true result means a closing order was placed; the reason and the system loss-cut
            // id are attached to the order OrderManager last recorded, so these calls must come
            // straight after the reverse.
            boolean reverse = pf.orderReverseNowMarketAll();
            if (reverse) {
                OrderManager.getInstance().setLastOrderReason(RobotSafetyControl.orderReasonMap.get(pf));
                OrderManager.getInstance().setLastOrderCustomerTradeId(KaburoboRule.SYSTEM_LOSS_CUT_ID);
            }
        }
        // The queues are instance fields, so they are cleared here to keep positions from being
        // closed again on the next call.
        orderReversePortfolio.clear();

        if (orderReversePortfolioLimitStop.size() > 0) {
            //以下、最大注文枚数の制限を一時的に緩和して反対売買
            double oldNewHalfway = KaburoboRule.getMaxOrderQtyNewHalfway();
            double oldNewOpening = KaburoboRule.getMaxOrderQtyNewOpening();
            double oldReverseHalfway = KaburoboRule.getMaxOrderQtyReverseHalfway();
            double oldReverseOpening = KaburoboRule.getMaxOrderQtyReverseOpening();

            // All four caps are replaced by 10000.0 while this queue is reversed; the normal queue
            // above has already been processed under the original caps.
            KaburoboRule.setMaxOrderQtyNewHalfway(10000.0);
            KaburoboRule.setMaxOrderQtyNewOpening(10000.0);
            KaburoboRule.setMaxOrderQtyReverseHalfway(10000.0);
            KaburoboRule.setMaxOrderQtyReverseOpening(10000.0);

            for (Portfolio pf : orderReversePortfolioLimitStop) {
                boolean reverse = pf.orderReverseNowMarketAll();
                if (reverse) {
                    OrderManager.getInstance().setLastOrderCustomerTradeId(KaburoboRule.SYSTEM_LOSS_CUT_ID);
                    OrderManager.getInstance().setLastOrderReason(RobotSafetyControl.orderReasonMap.get(pf));
                }
            }
            // Clearing comes before the caps are restored; the restore must stay after the loop,
            // or the orders would be checked against the normal caps.
            orderReversePortfolioLimitStop.clear();
            //以上、制限を元に戻す
            KaburoboRule.setMaxOrderQtyNewHalfway(oldNewHalfway);
            KaburoboRule.setMaxOrderQtyNewOpening(oldNewOpening);
            KaburoboRule.setMaxOrderQtyReverseHalfway(oldReverseHalfway);
            KaburoboRule.setMaxOrderQtyReverseOpening(oldReverseOpening);
        }

        // Reasons are cleared only after both queues are processed, because both read from this
        // map.
        orderReasonMap.clear();
    }

    /**
     * 注文が安全な注文か判定・補正を行います。<br>
     * 内容は以下の通り<br>
     * 重複発注不可、呼値単位チェック（不可ならば補正）、実行時間チェック（不可ならば拒否）、空売り（不可ならば拒否）、
     * ETF取り扱い条件、注文単位補正、
     * 最大注文枚数の補正、投資限度額の補正、余力を超える注文は拒否<br>
     * （＊＊このメソッドは{@link KabuRobotBase KabuRobotBase}でのみ利用されます。直接コールしないでください）<br>
     *
     * @param order 注文データ
     * @return この注文が有効か（有効ならばOK）
     */
    public EnumOrderResult toCorrectOrder(Order order) {

        //注文がnullの時はそもそも意味が無い
        if (order == null) {
            // A null order cannot be checked any further.
            return EnumOrderResult.FAIL;
        }

        //null取引不可
        if (order.getTradeType() == null) {
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //有効な取引種類か
        if (!isCorrectTradeTerms(order)) {
            // Terms are checked before timing; for a cancel this call also clears the terms, and
            // for a non-market order it requires a price.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //有効な取引執行条件か
        if (!isCorrectTradeTiming(order)) {
            // For a cancel this call clears the timing; any other order must have a timing set.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //銘柄ロードはここで実行
        if (order.getStock() != null) {
            // Replaces the caller's stock with the instance loaded by code, so equals comparisons
            // and StockAll casts later use it; an unknown code leaves the stock null, and new
            // orders then fail FAIL_FOR_NO_STOCK_CODE.
            order.setStock(InformationManager.getInstance().getStock(order.getStock().getStockCode()));
        }

        //キャンセル重複・同一注文・反対売買ペア注文のチェック
        ArrayList<Integer> cancelIdList = new ArrayList<>();
        // Scans the orders already accepted in this turn; the cancel ids gathered here are used by
        // the not-executed loop below, so this loop must run first.
        for (Order co : OrderManager.getInstance().getOrderList()) {
            //Safety用キャンセルIDだけ保持
            if (co.getTradeType() == EnumTradeType.CANCEL) {
                cancelIdList.add(co.getTradeId());
            }

            //同じ注文承認済みチェック
            if (co.getTradeType() != EnumTradeType.CANCEL
                    && order.getTradeId() != null
                    && co.getTradeId() != null
                    && co.getTradeId().intValue() == order.getTradeId().intValue()) {
                // A non-cancel order reusing a trade id that is already queued is refused, so a
                // position can be closed only once per turn.
                return EnumOrderResult.FAIL_FOR_ALREADY_ORDERED;
            }

            //キャンセル発注済みチェック
            if (order.getTradeType() == EnumTradeType.CANCEL
                    && co.getTradeType() == EnumTradeType.CANCEL
                    && co.getTradeId().intValue() == order.getTradeId().intValue()) {
                // A second cancel for a trade id that already has a queued cancel is refused.
                return EnumOrderResult.FAIL_FOR_ALREADY_ORDERED;
            }

            //同一銘柄の売買逆方向の注文（仮装売買）を防ぐためのSafety機構
            //キャンセル注文以外を判定,masterモード時は除外
            if (!masterRobotMode
                    && order.getTradeType() != EnumTradeType.CANCEL
                    && co.getTradeType() != EnumTradeType.CANCEL
                    && order.getStock() != null && order.getStock().equals(co.getStock())
                    && order.getOrderQty() != null
                    && co.getOrderQty() != null
                    && (order.getOrderQty().longValue() * co.getOrderQty().longValue()) < 0) {

                // A negative product means opposite directions on the same stock, for example a
                // queued buy of 1000 and a new sell of -500 give -500,000 and the new order is
                // refused.
                return EnumOrderResult.FAIL_FOR_DISGUISE_ORDERED;
            }
        }
        for (NotExecutedOrder co : OrderManager.getInstance().getNotExecutedOrderList()) {
            //同じ注文承認済みチェック
            if (order.getTradeType() != EnumTradeType.CANCEL
                    && order.getTradeId() != null
                    && co.getTradeId() != null
                    && co.getTradeId().intValue() == order.getTradeId().intValue()) {
                //キャンセル発注分でない場合は新たに発注しない
                if (!cancelIdList.contains(order.getTradeId())) {
                    // Reusing the trade id of a not-executed order is allowed only when a cancel
                    // for that id is already queued this turn, which lets a replacement follow its
                    // cancel.
                    return EnumOrderResult.FAIL_FOR_ALREADY_ORDERED;
                }
            }

            //同一銘柄の売買逆方向の注文（仮装売買）を防ぐためのSafety機構
            //キャンセル注文以外を判定,masterモード時は除外
            if (!masterRobotMode
                    && order.getTradeType() != EnumTradeType.CANCEL
                    && co.getTradeType() != EnumTradeType.CANCEL
                    && order.getStock() != null && order.getStock().equals(co.getStock())
                    && order.getOrderQty() != null
                    && co.getOrderQty() != null
                    && (order.getOrderQty().longValue() * co.getOrderQty().longValue()) < 0) {

                // Applies the same opposite-direction check to orders that are still open at the
                // market.
                return EnumOrderResult.FAIL_FOR_DISGUISE_ORDERED;
            }
        }

        //処理分岐
        switch (order.getTradeType()) {
            case CANCEL:
                // Cancels carry only a trade id and are checked by toCorrectCancel.
                return toCorrectCancel(order);
            case CREDIT:
                // A missing trade id means a new credit position; otherwise the id names an
                // existing position to close.
                if (order.getTradeId() == null) {
                    return toCorrectNewCredit(order);
                } else {
                    return toCorrectReturnCredit(order);
                }
            case ACTUAL:
                // The same split applies to cash orders: a null id opens a position and any other
                // id closes one.
                if (order.getTradeId() == null) {
                    return toCorrectNewActual(order);
                } else {
                    return toCorrectReturnActual(order);
                }
            default:
                ;
        }

        // Trade types not handled by the switch end up here and are refused.
        return EnumOrderResult.FAIL;
    }

    //------------------------------------------------------------------
    /**〈private メソッド群〉*/
    //------------------------------------------------------------------
    /**
     * 最大注文枚数の補正を行います。<br>
     * <br>
     * @param order 注文
     * @return 補正したかどうか
     */
    private boolean roundMaxOrderQty(Order order) {

        // The stock is non-null here because new orders passed isCorrectStockCode and return
        // orders had their stock set by havePortfolio.
        Stock stock = order.getStock();

        //1)ETF取り扱い時のETF銘柄は対象外
        if (etf && stock.getCategory().isETF()) {
            // ETF stocks are exempt from the cap only while ETF trading is enabled.
            return false;
        }
        
        // The running total starts with this order's absolute quantity and then adds other orders
        // for the same stock, whatever their direction.
        long sumOrderQty = Math.abs(order.getOrderQty().longValue());   //今回の注文枚数
        long maxQty = 0;

        // In fixed mode the cap comes straight from OrderManager; in variable mode it is the
        // halfway cap times a rate chosen by timing and session.
        if (!KaburoboRule.isVariableMaxOrderQty()) {
            //非可変モード
            //2)最大注文枚数を超えてないか判定
            //同一銘柄,既存の執行指値,逆指値,実行中執行注文がある場合はその発注枚数の合計に対して補正
            //...執行中の注文枚数合計
            for (Order o : OrderManager.getInstance().getOrderList()) {
                // Cancels are skipped, and buys and sells for the stock both count toward the
                // total.
                if (o.getTradeType() == EnumTradeType.CANCEL
                        || !stock.equals(o.getStock())) {
                    continue;
                }
                sumOrderQty += Math.abs(o.getOrderQty());
            }
            //...未約定注文枚数の合計
            for (NotExecutedOrder eo : OrderManager.getInstance().getNotExecutedOrderList()) {
                // Orders still open at the market count toward the total as well.
                if (stock.equals(eo.getStock())) {
                    sumOrderQty += Math.abs(eo.getOrderQty());
                }
            }

            //最大注文枚数の取得
            if (order.getTradeId() == null) {
                // A new order uses the halfway cap unless it is timed for the opening session or
                // has a special control, in which case it uses the opening cap.
                if (EnumTradeTiming.OPENING_SESSION != order.getTradeTiming()
                        && order.getSpecialControl() == null) {
                    //半場版の最大注文枚数を取得
                    maxQty = OrderManager.getInstance().checkMaxOrderQtyHalfway(stock).intValue();
                } else {
                    //...全場版の最大注文枚数を取得
                    maxQty = OrderManager.getInstance().checkMaxOrderQtyOpening(stock).intValue();
                }
            } else {
                // Return orders use the reverse caps, chosen by the same timing and
                // special-control rule.
                if (EnumTradeTiming.OPENING_SESSION != order.getTradeTiming()
                        && order.getSpecialControl() == null) {
                    //半場版の最大注文枚数を取得
                    maxQty = OrderManager.getInstance().checkMaxOrderQtyReverseHalfway(stock).intValue();
                } else {
                    //...全場版の最大注文枚数を取得
                    maxQty = OrderManager.getInstance().checkMaxOrderQtyReverseOpening(stock).intValue();
                }
            }

            //最大注文枚数を銘柄毎に加算するイレギュラー機構
            if (RobotSafetyControl.maxOrderQtyPlus != null) {
                // The per-stock addition raises the cap for listed stock codes only; codes not in
                // the map keep the plain cap.
                Integer addQty = RobotSafetyControl.maxOrderQtyPlus.get(stock.getStockCode());
                if (addQty != null) {
                    maxQty += addQty;
                }
            }

        } else {
            //可変モード
            EnumTradeTiming currentTiming = getTiming(order);
            // The grouped timing of this order and the current session together pick the rate
            // below.
            EnumCurrentSession currentSession = TimeManager.getInstance().getCurrentSession();

            //前場寄付の指値注文の制限
            boolean useEarlyLimit = false;
            double earlyLimitRate = 0;
            long earlyLimitMax = 0;
            // Limit orders at the early opening get a second total that counts limit orders only,
            // starting with this order.
            long earlyLimitQty = Math.abs(order.getOrderQty().longValue());

            double qtyRate = 0;

            //執行タイミングとセッションに応じた最大注文枚数の比率
            switch (currentTiming) {
                // Outside the early and late sessions the rate stays 0, which makes the cap 0 and
                // trims any order to zero.
                case OPENING_SESSION:
                    switch (currentSession) {
                        case EARLY_SESSION:
                            qtyRate = KaburoboRule.getMaxOrderQtyRateEO();
                            
                            //指値の場合は指値用の比率も使う
                            if (order.getTradeTerms() == EnumTradeTerms.LIMIT_ORDER) {
                                // An early-session opening limit order is checked against the LO
                                // rate as well as the EO rate, and the tighter of the two wins
                                // later.
                                earlyLimitRate = KaburoboRule.getMaxOrderQtyRateLO();
                                useEarlyLimit = true;
                            }
                            break;
                        
                        case LATE_SESSION:
                            qtyRate = KaburoboRule.getMaxOrderQtyRateLO();
                            break;

                        default:
                            //何もしない
                            break;
                    }
                    break;

                case NOW:
                    switch (currentSession) {
                        case EARLY_SESSION:
                            // Orders grouped as NOW use the EC rate in both sessions.
                            qtyRate = KaburoboRule.getMaxOrderQtyRateEC();
                            break;
                            
                        case LATE_SESSION:
                            qtyRate = KaburoboRule.getMaxOrderQtyRateEC();
                            break;

                        default:
                            //何もしない
                            break;
                    }
                    break;

                case CLOSING_SESSION:
                    switch (currentSession) {
                        case EARLY_SESSION:
                            // Closing-group orders use the EC rate in the early session and the LC
                            // rate in the late session.
                            qtyRate = KaburoboRule.getMaxOrderQtyRateEC();
                            break;
                            
                        case LATE_SESSION:
                            qtyRate = KaburoboRule.getMaxOrderQtyRateLC();
                            break;

                        default:
                            //何もしない
                            break;
                    }
                    break;

                default:
                    break;
            }

            //最大注文枚数とのマッチング(合計枚数で制限を判定)
            if (order.getTradeId() == null) {
                // The cast truncates toward zero, so a halfway cap of 2000 with a rate of 0.5
                // gives 1000, and 333 with 0.5 gives 166.
                maxQty = (long) (OrderManager.getInstance().checkMaxOrderQtyHalfway(stock).intValue() * qtyRate);
            } else {
                maxQty = (long) (OrderManager.getInstance().checkMaxOrderQtyReverseHalfway(stock).intValue() * qtyRate);
            }

            //前場寄付の指値注文の制限値(合計枚数で制限を判定)
            if (useEarlyLimit) {
                if (order.getTradeId() == null) {
                    // The limit-order cap uses the same base cap times the LO rate.
                    earlyLimitMax = (long) (OrderManager.getInstance().checkMaxOrderQtyHalfway(stock).intValue() * earlyLimitRate);
                } else {
                    earlyLimitMax = (long) (OrderManager.getInstance().checkMaxOrderQtyReverseHalfway(stock).intValue() * earlyLimitRate);
                }
            }

            //同一銘柄,既存の執行指値,逆指値,実行中執行注文がある場合はその発注枚数の合計に対して補正
            //また発注枚数の乗数も変動するので同じタイミングの注文のみ対象
            //...執行中の注文枚数合計
            for (Order o : OrderManager.getInstance().getOrderList()) {
                // Only orders in the same timing group count, because each group has its own rate;
                // the cancel test comes first so getTiming never sees a cancel, whose terms are
                // null.
                if (o.getTradeType() == EnumTradeType.CANCEL
                        || !stock.equals(o.getStock())
                        || getTiming(o) != currentTiming) {
                    continue;
                }
                sumOrderQty += Math.abs(o.getOrderQty());
                
                //...執行中の指値枚数合計
                if (useEarlyLimit && o.getTradeTerms() == EnumTradeTerms.LIMIT_ORDER) {
                    // Only same-timing limit orders are added to the limit-order total.
                    earlyLimitQty += Math.abs(o.getOrderQty().longValue());
                }
            }
            
            //...未約定注文枚数の合計(新規 & 返しも含む)
            for (NotExecutedOrder eo : OrderManager.getInstance().getNotExecutedOrderList()) {
                // Orders still open at the market add to the main total but never to the
                // limit-order total.
                if (stock.equals(eo.getStock()) && getTiming(eo) == currentTiming) {
                    sumOrderQty += Math.abs(eo.getOrderQty());
                }
            }
            
            //最大注文枚数を銘柄毎に加算するイレギュラー機構（寄付のみ）
            if (RobotSafetyControl.maxOrderQtyPlus != null && currentTiming == EnumTradeTiming.OPENING_SESSION) {
                Integer addQty = RobotSafetyControl.maxOrderQtyPlus.get(stock.getStockCode());
                if (addQty != null) {
                    maxQty += addQty;
                }
            }
            
            //前場寄付の指値注文の制限
            if (useEarlyLimit) {
                //超過枚数で比較
                long remainSpecQty = sumOrderQty - maxQty;
                long remainLimitQty = earlyLimitQty - earlyLimitMax;
                
                if (remainSpecQty < remainLimitQty) {
                    //指値の枚数制限がきつい場合は指値の制限値を使う
                    sumOrderQty = earlyLimitQty;
                    maxQty = earlyLimitMax;
                }
            }
        }

        boolean orderRound = false;
        //補正設定
        if (sumOrderQty > maxQty) {
            orderRound = true;
            int i = 1;
            // The sign is kept apart so the trimmed size can be given the original direction
            // again.
            int orderQty = order.getOrderQty();
            if (orderQty < 0) {
                i = -1;
            }

            // The new size is the order minus the excess: an order of -800 with a total of 1500
            // and a cap of 1000 becomes -300; if existing orders alone exceed the cap, the result
            // is negative and the order is set to 0.
            int remainderQty = (int) (Math.abs(orderQty) - (sumOrderQty - maxQty));
            if (remainderQty < 0) {
                //0枚にして返す
                order.setOrderQty(0);
            } else {
                order.setOrderQty(remainderQty * i);
            }
        }

        // True whenever trimming happened, even to zero; roundOrder then refuses a zero quantity
        // with FAIL_FOR_NO_QUANTITY.
        return orderRound;
    }

    /**
     * 注文の取引条件と執行タイミングから集計上のタイミングを返します。<br>
     * <br>
     * @param order 注文
     * @return 集計上のタイミング
     */
    private EnumTradeTiming getTiming(Order order) {
        EnumTradeTerms tradeTerms = order.getTradeTerms();
        EnumTradeTiming tradeTiming = order.getTradeTiming();

        // Groups the order by its terms and timing so that totals and rates compare like with
        // like.
        return getTiming(tradeTerms, tradeTiming);
    }

    /**
     * 注文履歴の取引条件と執行タイミングから集計上のタイミングを返します。<br>
     * <br>
     * @param order 注文履歴
     * @return 集計上のタイミング
     */
    private EnumTradeTiming getTiming(OrderHistory order) {
        EnumTradeTerms tradeTerms = order.getTradeTerms();
        EnumTradeTiming tradeTiming = order.getTradeTiming();

        // Same grouping for not-executed orders, which this class passes in as OrderHistory.
        return getTiming(tradeTerms, tradeTiming);
    }

    /**
     * 取引条件と執行タイミングから集計上のタイミングを返します。<br>
     * <br>
     * @param tradeTerms 取引条件
     * @param tradeTiming 執行タイミング
     * @return 集計上のタイミング
     */
    private EnumTradeTiming getTiming(EnumTradeTerms tradeTerms, EnumTradeTiming tradeTiming) {
        // Market and limit orders at the opening or NOW fall in the opening group, at the closing
        // in the closing group, and otherwise in NOW; stop orders are always NOW and limit-market
        // orders always closing; null terms would throw here.
        switch (tradeTerms) {
            case MARKET_ORDER:
            case LIMIT_ORDER:
                switch (tradeTiming) {
                    case OPENING_SESSION:
                    case NOW:
                        return EnumTradeTiming.OPENING_SESSION;
                    case CLOSING_SESSION:
                        return EnumTradeTiming.CLOSING_SESSION;
                    default:
                        return EnumTradeTiming.NOW;
                }
            case STOP_ORDER:
                return EnumTradeTiming.NOW;
            case LIMIT_MARKET_ORDER:
                return EnumTradeTiming.CLOSING_SESSION;
        }
        // Reached only for terms constants not listed in the switch.
        return EnumTradeTiming.NOW;
    }

    /**
     * データ記録量が規定バイトに収まっているかをチェックします。
     *
     * @return true：収まっている false：収まっていない
     */
    public boolean isUnderMaxMemoSize(int byteSize) {
        // The bound is inclusive, so a size exactly equal to MAX_MEMO_SIZE is accepted.
        return byteSize <= KaburoboRule.MAX_MEMO_SIZE;
    }

    /**
     * データ記録量の最大バイト数を返します。（定数情報の取得用）
     *
     * @return 最大データバイト数
     */
    public int getMaxMemoSize() {
        return KaburoboRule.MAX_MEMO_SIZE;
    }

    /**
     * キャンセル注文の安全性と内部整合性のチェックと補正を担います。<br>
     * <br>
     * @param order キャンセルしたいID情報
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult toCorrectCancel(Order order) {
        //取引番号が不正
        if (order.getTradeId() == null) {
            // A cancel must name the trade id of the order it withdraws.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //未約定の注文がない
        if (!haveNotExecuted(order)) {
            // The id must belong to an order still open at the market.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //キャンセル注文では不要なパラメータをクリアしておく
        order.setStock(null);
        order.setOrderPrice(null);
        order.setOrderQty(null);
        order.setTradeTerms(null);
        order.setTradeTiming(null);

        //-----------
        //共通エラー
        //-----------
        //カブロボルールのチェック
        if (!isUnderKaburoboRule(order)) {
            // Rule violations are reported before system restrictions.
            return EnumOrderResult.FAIL_FOR_KABUROBO_RULE;
        }

        //システム上の制限
        if (!isUnderSystemRestriction(order)) {
            return EnumOrderResult.FAIL_FOR_RESTRICTION;
        }

        return EnumOrderResult.OK;
    }

    /**
     * 現物の新規注文に対する安全性と内部整合性のチェックと補正を担います。<br>
     * <br>
     * @param order 内部補正構築した注文のベースバッファ
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult toCorrectNewActual(Order order) {
        //----------------------
        //新規注文に対するエラー
        //----------------------
        //銘柄コード間違い
        if (!isCorrectStockCode(order)) {
            // The stock must resolve to a loaded stock code.
            return EnumOrderResult.FAIL_FOR_NO_STOCK_CODE;
        }

        //ETF判定
        if (!isCorrectETF(order)) {
            // ETF stocks are refused while ETF trading is disabled.
            return EnumOrderResult.FAIL_FOR_NO_ETF;
        }

        //新規注文に対する数量チェック
        if (order.getOrderQty() <= 0) {
            // A new cash order must be a buy, so zero and negative quantities are refused.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //数量・価格の補正と各種制限のチェック
        return roundOrder(order);
    }

    /**
     * 現物の返し注文に対する安全性と内部整合性のチェックと補正を担います。<br>
     * <br>
     * @param order 内部補正構築した注文のベースバッファ
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult toCorrectReturnActual(Order order) {
        //返し数量チェック
        if (order.getOrderQty() >= 0) {
            // A cash return must be a sell, so its quantity must be negative.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }
        //ポートフォリオの取引番号が存在するか
        if (!havePortfolio(order)) {
            // Besides finding the position, havePortfolio checks the sign, size and trade type,
            // and copies the stock into the order.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //数量・価格の補正と各種制限のチェック
        return roundOrder(order);
    }

    /**
     * 信用の新規注文に対する安全性と内部整合性のチェックと補正を担います。<br>
     * <br>
     * @param order 内部補正構築した注文のベースバッファ
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult toCorrectNewCredit(Order order) {
        //----------------------
        //新規注文に対するエラー
        //----------------------
        //空売り制御
        if (!shortTrade) {
            // New credit orders of either direction are refused while short trading is off.
            return EnumOrderResult.FAIL_FOR_NO_SHORT_TRADE;
        }

        //銘柄コード間違い
        if (!isCorrectStockCode(order)) {
            return EnumOrderResult.FAIL_FOR_NO_STOCK_CODE;
        }

        //ETF判定
        if (!isCorrectETF(order)) {
            return EnumOrderResult.FAIL_FOR_NO_ETF;
        }

        //空売り
        if (order.getOrderQty() < 0) {
            // A negative new credit order is a short sale and needs a LOANABLE stock; positive new
            // credit orders pass here but are refused later by isUnderKaburoboRule.
            if (order.getStock().getCreditTradeType() != EnumCreditTradeType.LOANABLE) {
                return EnumOrderResult.FAIL_FOR_SHORT_SELLING_RESTRICTION;
            }
        }

        //数量・価格の補正と各種制限のチェック
        return roundOrder(order);
    }

    /**
     * 信用の返し注文に対する安全性と内部整合性のチェックと補正を担います。<br>
     * <br>
     * @param order 内部補正構築した注文のベースバッファ
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult toCorrectReturnCredit(Order order) {
        //ポートフォリオの取引番号が存在するか
        if (!havePortfolio(order)) {
            // The sign and size are checked inside havePortfolio: the order must oppose the
            // position and may not exceed it.
            return EnumOrderResult.FAIL_FOR_MISS_OF_ARGUMENT;
        }

        //数量・価格の補正と各種制限のチェック
        return roundOrder(order);
    }

    /**
     * 銘柄毎の投資限度比をチェックし、比を超える場合は注文株数を補正します。
     *
     * @param order 各種整合性をチェックしている注文
     * @return 総資産に対する限度投資額内の注文株数
     */
    private int checkEachStockLimit(Order order) {
        // Called only for new orders, after unit and price rounding, so the values below use the
        // rounded quantity and price.
        OrderManager oMng = OrderManager.getInstance();

        Stock stock = order.getStock();
        //ETFの場合はこの処理をパス
        if (stock.getCategory().isETF()) {
            // ETF stocks skip the per-stock limit whatever the etf flag holds.
            return order.getOrderQty();
        }

        //この注文の約定金額
        Long orderValue = oMng.checkOrderValue(stock, order.getOrderPrice(), order.getOrderQty(), order.getTradeTerms());
        //　手数料も加える
        orderValue = orderValue + CostManager.getInstance().checkCommission(orderValue).intValue();

        //同一銘柄の執行中の注文の約定金額
        long hasOrderValue = oMng.getOrderValueTotal(stock);
        //　既存分の手数料も加える
        hasOrderValue += CostManager.getInstance().checkCommission(hasOrderValue).intValue();
        
        //同一銘柄のポートフォリオ分の評価額を足す
        long portfolioValue = 0;    //ポートフォリオ分の拘束額
        // Every position held in the same stock adds its current value to the amount already
        // committed.
        ArrayList<Portfolio> portfolioList = oMng.getPortfolio();
        for (Portfolio o : portfolioList) {
            if (o.getStock().equals(stock)) {
                portfolioValue += o.getStockValue();
            }
        }

        //1銘柄当たりの限度額
        long eachStockLimitValue = AssetManager.getInstance().getTotalAssetValue() 
                * eachStockLimit / 100;

        //現在の総約定金額と限度金額のチェック
        if (orderValue + hasOrderValue + portfolioValue > eachStockLimitValue) {
            //既存のポートフォリオや注文を除いた注文可能額
            long avhEachStockAsset = eachStockLimitValue - (hasOrderValue + portfolioValue);
            // For example, assets of 10,000,000 at 10 percent give a limit of 1,000,000; with
            // 600,000 already committed, 400,000 is left, and a negative remainder means no room
            // at all, which roundOrder reports as FAIL_FOR_EACH_STOCK_LIMIT.
            if (avhEachStockAsset < 0) {
                //既存の注文やポートフォリオで限度額を超えているので注文の余地はない
                return 0;
            }

            //注文の売買方向(符号)
            int orderSign = (int) Math.signum(order.getOrderQty());

            //注文単位分の注文時の約定価値
            Long avhOrderValue = oMng.checkOrderValue(stock, order.getOrderPrice(), orderSign * stock.getUnit(), order.getTradeTerms());
            //注文可能額内で注文可能な株数を計算
            int avhOrderQty = (int) (avhEachStockAsset / avhOrderValue * orderSign * stock.getUnit());

            //売買単位に丸める
            avhOrderQty = oMng.checkRoundUnit(order.getStock(), avhOrderQty);
            // The quantity is the number of whole units that fit, computed by long division:
            // 400,000 left with a 1000-share unit worth 300,000 gives 1 unit, that is 1000 shares,
            // which is then rounded to the trading unit.
            return avhOrderQty;
        }

        //限度額内
        return order.getOrderQty();
    }


    /**
     * 注文の丸め込みを行う処理を担います。
     * @param order 発注注文
     * @return この注文が有効か（有効ならばOK）
     */
    private EnumOrderResult roundOrder(Order order) {
        // Corrections run in a fixed order: maximum quantity, trading unit, price tick and range,
        // then the per-stock and capacity limits for new orders, then the rule checks on the final
        // order.
        OrderManager oMng = OrderManager.getInstance();

        //最大注文枚数による補正
        boolean qtyRounded = roundMaxOrderQty(order);

        //売買単位に丸める
        Integer fixedQty = oMng.checkRoundUnit(order.getStock(), order.getOrderQty());
        
        // A new order counts as unit-rounded whenever rounding changes its quantity; a return
        // counts only when it does not close the whole position.
        boolean unitRounded = false;
        if (fixedQty.intValue() != order.getOrderQty().intValue() && order.getTradeId() == null) {
            //単位が変わったので注文が変化→枚数補正の場合とする
            unitRounded = true;
        } else if (order.getTradeId() != null) {
            //返しの場合は全数返済なら単位補正しない
            Portfolio po = PortfolioManager.getInstance().getPortfolio(order.getTradeId());
            Integer pOrderQty = order.getOrderQty();

            // A full close keeps an odd size: a return of -1050 against a position of 1050 stays
            // as it is, while -1050 against a position of 2000 is rounded.
            if (fixedQty.intValue() != order.getOrderQty().intValue() && Math.abs(po.getExecQty()) != Math.abs(pOrderQty)) {
                //単位が変わったので注文が変化→枚数補正の場合とする
                unitRounded = true;
            }
        }
        
        // The rounded quantity is applied only when flagged, so a full close keeps its exact size.
        if (unitRounded) {
            order.setOrderQty(fixedQty);
        }
        // An order trimmed or rounded down to zero is refused here, before any price work.
        if (order.getOrderQty() == 0) {
            return EnumOrderResult.FAIL_FOR_NO_QUANTITY;
        }
        
        //空売り
        if (!isUnderShortSelling(order)) {
            // Only new credit orders can fail here, as isUnderShortSelling lets every other order
            // pass.
            return EnumOrderResult.FAIL_FOR_SHORT_SELLING_RESTRICTION;
        }
        
        boolean spreadOver = false;
        
        // The tick is rounded in a direction chosen by the order side, buys through
        // checkRoundSpreadBuy and sells through checkRoundSpreadSell.
        if (order.getTradeTerms() != EnumTradeTerms.MARKET_ORDER) {
            Integer roundedPrice = null;
            if (order.getOrderQty() > 0) {
                roundedPrice = oMng.checkRoundSpreadBuy(order.getOrderPrice());
            } else {
                roundedPrice = oMng.checkRoundSpreadSell(order.getOrderPrice());
            }
            //呼値単位から外れた
            if (roundedPrice.intValue() != order.getOrderPrice().intValue()) {
                // Any change to the price by tick rounding is reported later as
                // OK_BUT_ROUND_PRICE_SPREAD.
                spreadOver = true;
            }

            order.setOrderPrice(roundedPrice);

            //指値範囲からの外れチェック
            Integer limitRange = oMng.checkLimitRangeByStock(order.getStock());
            //　この時の参考価格は終値
            StockData sd = InformationManager.getInstance().getStockDaily(order.getStock());
            // The daily close is the reference for the range check, so without daily data the
            // order cannot be checked and fails.
            if (sd == null) {
                return EnumOrderResult.FAIL;
            }
            // For example, with a close of 1000 and a range of 150, a price of 1160 is 160 away
            // and refused, while 1150 is accepted.
            if (Math.abs(order.getOrderPrice() - sd.getClosingPrice()) > limitRange) {
                return EnumOrderResult.FAIL_FOR_LIMIT_RANGE_OVER;
            }
        } else {
                // Market orders carry no price of their own, so the price is set to 0 before the
                // value checks below.
                order.setOrderPrice(0);
        }

        //返しの時は何もしない
        boolean fixedEachStock = false;
        // Only new orders get the per-stock limit and the capacity check, where the value of this
        // order plus every executing order, each with commission, must not exceed the tradable
        // money; return orders skip both.
        if (order.getTradeId() == null) {
            //銘柄毎の投資限度額による補正
            int avhOrderQty = checkEachStockLimit(order);
            if (avhOrderQty == 0) {
                // Zero means existing orders and positions already use up the per-stock limit.
                return EnumOrderResult.FAIL_FOR_EACH_STOCK_LIMIT;
            } else {
                if (avhOrderQty != order.getOrderQty()) {
                    fixedEachStock = true;
                    // The trimmed quantity replaces the order's quantity and is used by the
                    // capacity check that follows.
                    order.setOrderQty(avhOrderQty);
                }
            }

            //総資金枠の限界チェック
            //既存の注文の約定金額合計と今回の注文金額を足して比較、オーバーなら拒否
            Long orderValue = oMng.checkOrderValue(order.getStock(), order.getOrderPrice(), order.getOrderQty(), order.getTradeTerms());
            //　手数料も加える
            orderValue = orderValue + CostManager.getInstance().checkCommission(orderValue).intValue();

            //執行中の注文の約定金額合計
            Long hasOrderValue = oMng.getOrderValueTotal();
            //　既存分の手数料も加える
            hasOrderValue = hasOrderValue + CostManager.getInstance().checkCommission(hasOrderValue).intValue();
            
            //現在の総約定金額と取引可能額のチェック
            if (orderValue + hasOrderValue > AssetManager.getInstance().getTradableMoney()) {
                //注文できない
                return EnumOrderResult.FAIL_FOR_CAPACITY_OVER;
            }

            //約定金額0の時は注文を拒否
            if (orderValue == 0) {
                // An order whose computed value is zero is refused even though it fits the
                // capacity.
                return EnumOrderResult.FAIL_FOR_RESTRICTION;
            }
        }

        //-----------
        //共通エラー
        //-----------
        //カブロボルールのチェック
        if (!isUnderKaburoboRule(order)) {
            // Rule checks run after all corrections, so they judge the final quantity, price and
            // stock.
            return EnumOrderResult.FAIL_FOR_KABUROBO_RULE;
        }

        //システム上の制限
        if (!isUnderSystemRestriction(order)) {
            // isUnderSystemRestriction returns true in every case, so this branch is never taken.
            return EnumOrderResult.FAIL_FOR_RESTRICTION;
        }

        //最大注文枚数の補正
        if (qtyRounded) {
            // Only one correction is reported, in priority order: maximum quantity, then trading
            // unit, then price tick, then per-stock limit.
            return EnumOrderResult.OK_BUT_ROUND_QTY;
        }

        //次点で単位補正
        if (unitRounded) {
            return EnumOrderResult.OK_BUT_ROUND_UNIT;
        }
        
        //呼値補正
        if (spreadOver) {
            return EnumOrderResult.OK_BUT_ROUND_PRICE_SPREAD;
        }
        
        //次点で新規のみの銘柄毎投資限度額補正
        if (fixedEachStock) {
            return EnumOrderResult.OK_BUT_EACH_STOCK_LIMIT;
        }

        // Reached only when nothing was corrected.
        return EnumOrderResult.OK;
    }

    //------------------------------------------------------------------
    /**〈ポートフォリオ・未約定注文の存在チェック〉*/
    //------------------------------------------------------------------

    /**
     * 決済の取引IDがPortfolioに存在するかチェックします。引数のorderも補完します。
     *
     * @param  order  指定注文が存在するかチェックします
     * @return 正しく取得されていればtrue
     */
    private boolean havePortfolio(Order order) {
        boolean result = false;
        //取引IDでPortfolioの検索
        for (Portfolio pf : OrderManager.getInstance().getPortfolio()) {
            // The first position whose trade id matches decides the result; the loop stops there
            // whether or not the order is accepted.
            if (pf.getTradeId().intValue() != order.getTradeId().intValue()) {
                continue;
            }

            //存在した
            if (pf.getExecQty().longValue() * order.getOrderQty().longValue() < 0
                    && Math.abs(pf.getExecQty()) >= Math.abs(order.getOrderQty())
                    && order.getTradeType() == pf.getTradeType()) {
                // Accepted only when the order opposes the position, is no larger than it, and
                // uses the same trade type: a position of 2000 rejects -3000 and +500 but accepts
                // -2000.
                result = true;
                // The stock comes from the position, replacing whatever the order carried, so a
                // return order does not have to name its stock.
                order.setStock(pf.getStock());
            }
            break;
        }

        return result;
    }

    /**
     * キャンセル処理を行う注文が未約定注文でまだ存在しているかチェックします。<br>
     * <br>
     * @param  order  指定注文が存在するかチェックします
     * @return 正しく取得されていればtrue
     */
    private boolean haveNotExecuted(Order order) {
        boolean result = false;

        //取引IDで未約定注文の検索
        for (NotExecutedOrder notOrder : OrderManager.getInstance().getNotExecutedOrderList()) {
            // Only the trade id is compared; stock and quantity are not checked for a cancel.
            if (notOrder.getTradeId().intValue() == order.getTradeId().intValue()) {
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * 取引執行条件が有効なものか判定します。<br>
     * @param order 注文
     * @return 正しく指定されていればtrue
     */
    private boolean isCorrectTradeTiming(Order order) {
        if (order.getTradeType() == EnumTradeType.CANCEL) {
            // A cancel has no timing, so any timing given is dropped and accepted.
            order.setTradeTiming(null);
        } else if (order.getTradeTiming() == null) {
            //執行タイミングの指定がない
            return false;
        }
        return true;
    }

    /**
     * 取引種類が有効なものか判定します。<br>
     * 取引種類がnullは不正<br>
     * 成行以外で指値が未指定は不正<br>
     * @param order 注文
     * @return 正しく指定されていればtrue
     */
    private boolean isCorrectTradeTerms(Order order) {
        if (order.getTradeType() == EnumTradeType.CANCEL) {
            // Terms are dropped for a cancel, so the price requirement below never applies to one.
            order.setTradeTerms(null);
        } else {
            if (order.getTradeTerms() == null) {
                return false;
            } else if (order.getTradeTerms() != EnumTradeTerms.MARKET_ORDER) {
                //執行条件が成行以外なのに建値に指定がない場合
                if (order.getOrderPrice() == null) {
                    // Limit, stop and limit-market orders need a price, but a price given with a
                    // market order is not refused.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 有効な銘柄コードかの判定を行います。
     *
     * @param order 注文
     * @return 判定結果：有効ならtrue
     */
    private boolean isCorrectStockCode(Order order) {
        if (order.getStock() == null) {
            return false;
        } else if (InformationManager.getInstance().getStock(order.getStock().getStockCode()) == null) {
            // A stock code that no longer loads is refused as well as a missing stock.
            return false;
        }

        return true;
    }

    /**
     * ETF取り扱い設定と有効な注文ETFかの判定を行います。
     *
     * @param order 注文
     * @return 判定結果：有効ならtrue
     */
    private boolean isCorrectETF(Order order) {
        if (order == null) {
            return false;
        } else if (order.getStock() == null) {
            return false;
        } else if (order.getStock().getCategory() == null) {
            return false;
        } else if (!etf && order.getStock().getCategory().isETF()) {
            // Orders without a category are refused before the ETF test, so getCategory is never
            // null later.
            return false;
        }
        return true;
    }

    //------------------------------------------------------------------
    /**〈共通設定マスク〉*/
    //------------------------------------------------------------------
    /**
     * 信用新規注文の空売り制限に該当しない場合はtrueを返します。<br>
     * 制限案件<br>
     * 〇成行注文<br>
     * 〇逆指値注文<br>
     * 〇指成注文<br>
     * 〇大引注文<br>
     * 〇現在値以下の指値売り注文<br>
     * @param order 各種整合性をチェックしている注文
     * @return 制限に該当しなければtrue
     */
    private boolean isUnderShortSelling(Order order) {
        // Only new credit orders are restricted here; cash orders and credit returns always pass.
        if (order.getTradeType() == EnumTradeType.CREDIT && order.getTradeId() == null) {
            //新規信用取引
            if (order.getTradeTerms() == EnumTradeTerms.MARKET_ORDER
                    || order.getTradeTerms() == EnumTradeTerms.STOP_ORDER
                    || order.getTradeTerms() == EnumTradeTerms.LIMIT_MARKET_ORDER
                    || order.getTradeTiming() == EnumTradeTiming.CLOSING_SESSION) {
                //禁止事項該当
                return false;
            } else if (order.getOrderQty() < 0) {
                //売注文チェック。現在値以下の指値売りは認めない
                StockData sd = InformationManager.getInstance().getStockSession(order.getStock());
                // Market, stop, limit-market and closing-timed orders were refused above; a short
                // limit sell also needs session data for its reference price.
                if (sd == null) {
                    return false;
                }
                // The limit price must be strictly above the session close: with a close of 500, a
                // sell at 500 is refused and one at 510 is accepted.
                if (sd.getClosingPrice() >= order.getOrderPrice()) {
                    //禁止事項該当（現在値より高い指値でしか信用の新規売りはできない）
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * カブロボルールに違反していないか調べます。<br>
     * 制限案件<br>
     * 〇VWAPモード時・半日立会日の後場の注文不可<br>
     * 〇後場で出来高0の銘柄は注文不可（反対売買制限銘柄を除く）<br>
     * 〇信用の新規買い不可<br>
     * 〇指成/逆指値の寄付・大引指定不可<br>
     * 〇発行済株式数の5％以上の注文不可<br>
     * 〇取引制限銘柄の注文不可<br>
     * 〇利用可能日数が20日未満の銘柄は注文不可<br>
     * 〇付加的な注文フィルタによる制限
     * @param order 各種整合性をチェックしている注文
     * @return カブロボルール違反でなければtrue
     */
    private boolean isUnderKaburoboRule(Order order) {
        TimeManager tMng = TimeManager.getInstance();

        //VWAPモード時は後場の注文不可
        if (KaburoboRule.isVwapModeAll()
                && tMng.getCurrentSession() == EnumCurrentSession.LATE_SESSION) {
            // In VWAP-all mode every late-session order is refused, cancels included.
            return false;
        }

        //半日立会日は後場の注文不可
        if (tMng.isHalfday(tMng.getCurrentDate())
                && tMng.getCurrentSession() == EnumCurrentSession.LATE_SESSION) {
            // On a half day the same applies to every late-session order.
            return false;
        }

        //反対売買制限の銘柄か
        boolean forceReverse = false;

        if (order.getStock() != null) {
            // The cast assumes the stock is a StockAll, as in execAutoLossCut; cancels have their
            // stock cleared and skip this.
            EnumStockRestriction rest = ((StockAll) order.getStock()).getRestriction();
            forceReverse = rest == EnumStockRestriction.REVERSE_ORDER
                    || rest == EnumStockRestriction.REVERSE_ORDER_NO_LIMIT;
        }

        //後場で出来高が0の場合は注文しない
        //だが反対売買制限で決済する場合はこの限りではない
        if (tMng.getCurrentSession() == EnumCurrentSession.LATE_SESSION
                && order.getStock() != null
                && (InformationManager.getInstance().getStockSession(order.getStock()) == null
                || InformationManager.getInstance().getStockSession(order.getStock()).getTradingVolume() == 0)
                && !forceReverse) {
            // In the late session, missing session data or zero volume refuses the order unless
            // the stock is under a reverse-order restriction, so forced closes still go through.
            return false;
        }

        boolean result = true;

        //信用の新規買い注文は不可
        if (order.getTradeType() == EnumTradeType.CREDIT && order.getTradeId() == null && order.getOrderQty() > 0) {
            // A positive new credit order is a credit buy, which is always refused.
            result = false;
        }
        if (result == false) {
            return false;
        }

        //指成・逆指値は寄付・大引指定不可
        if (order.getTradeType() != EnumTradeType.CANCEL
                && (order.getTradeTerms() == EnumTradeTerms.LIMIT_MARKET_ORDER || order.getTradeTerms() == EnumTradeTerms.STOP_ORDER)
                && (order.getTradeTiming() == EnumTradeTiming.OPENING_SESSION || order.getTradeTiming() == EnumTradeTiming.CLOSING_SESSION)) {
            // Limit-market and stop orders may only be timed NOW, that is not at the opening or
            // the closing.
            return false;
        } else if (order.getOrderQty() != null && order.getStock() != null) {
            //発行済株式数の5％以上の注文は不可
            StockAccount sAccount = InformationManager.getInstance().getStockAccount(order.getStock());
            if (sAccount != null) {
                Long totalStocks = sAccount.getTotalStocks();
                // The bound is inclusive: with 1,000,000 shares issued, an order of 50,000 is
                // refused and 49,999 passes; a missing account or share total skips the check.
                if (totalStocks != null && (totalStocks * 0.05) <= Math.abs(order.getOrderQty().doubleValue())) {
                    result = false;
                }
            }
        }
        if (result == false) {
            return false;
        }

        if (order.getStock() != null) {
            //新規注文の制限
            EnumStockRestriction restriction = ((StockAll) order.getStock()).getRestriction();
            if (order.getTradeId() == null
                    && restriction != null
                    && (restriction == EnumStockRestriction.STOP_NEW_ORDER
                    || restriction == EnumStockRestriction.FORCE_STOP_NEW_ORDER
                    || restriction == EnumStockRestriction.REVERSE_ORDER
                    || restriction == EnumStockRestriction.REVERSE_ORDER_NO_LIMIT)) {
                // New positions are blocked under both stop-new and reverse restrictions, so
                // restricted stocks can only be closed.
                return false;
            }

            //注文停止の制限
            if (restriction != null
                    && (restriction == EnumStockRestriction.STOP_ORDER
                    || restriction == EnumStockRestriction.FORCE_STOP_ORDER)) {
                // Stop-order restrictions block returns as well as new orders.
                return false;
            }

            //利用可能日数が20日未満の銘柄は不可
            if (order.getStock().getAvailableDateCount() < KaburoboRule.STOP_DATES_AFTER_LISTED) {
                // Stocks with fewer available days than STOP_DATES_AFTER_LISTED are refused for
                // every order, returns included.
                return false;
            }
        }

        //ユーザーフィルタのチェック
        for (AbstractOrderFilter of : RobotSafetyControl.orderFilterList) {

            // User filters run last, only after every built-in check has passed, and the first
            // false result refuses the order.
            if (!of.isUnderKaburoboRule(order)) {
                return false;
            }
        }

        // Reached only when every check above has passed.
        return result;
    }

    //------------------------------------------------------------------
    /**〈特殊注文の判定〉*/
    //------------------------------------------------------------------

    /**
     * 特殊注文の条件が有効なものか判定します。<br>
     * @param order  注文
     * @param specialOrder 特殊注文
     * @return 正しく指定されていればtrue
     */
    public static boolean isCorrectSpecialOrder(Order order, SpecialControl specialOrder) {
        if (null == order) {
            return false;
        }
        if (null == specialOrder) {
            return false;
        }
        
        // A special control needs at least a trigger or an add type.
        if (specialOrder.getTrigger() == null && specialOrder.getAddType() == null) {
            return false;
            
        }
        
        if (specialOrder.getTrigger() != null) {
            //指定範囲のチェック
            if (specialOrder.getLower() > specialOrder.getUpper()) {
                // With a trigger, an inverted range is refused, and so is a range still at both
                // Double.MIN_VALUE and Double.MAX_VALUE, which counts as not set.
                return false;
            } else if (specialOrder.getLower() == Double.MIN_VALUE
                    && specialOrder.getUpper() == Double.MAX_VALUE) {
                //未設定の場合は板乗せをさせない
                return false;
            }
        }
        
        if (order.getTradeTiming() != null) {
            //執行タイミング別のチェックは行わない
        }
        // Timing and the order's own fields are not checked here.
        return true;
    }

    /**
     * Refuses a credit order whose add type is set but whose add price is zero or negative; the
     * trade type must be non-null because equals is called on it, and no other condition is
     * checked.
     */
    public static boolean isCorrectSpecialOrder_SELLING(Order order, SpecialControl specialOrder) {
        if (null == order) {
            return false;
        }
        if (null == specialOrder) {
            return false;
        }
        
        //信用での加算価格チェック
        if (specialOrder.getAddType() != null && order.getTradeType().equals(EnumTradeType.CREDIT) 
                && specialOrder.getAddPrice() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * システム上の制限に違反していないか調べます。現在は常にtrueを返します。
     *
     * @param order 注文
     * @return 制限内ならtrue
     */
    private boolean isUnderSystemRestriction(Order order) {
        // Always returns true, so the FAIL_FOR_RESTRICTION returns after this call in
        // toCorrectCancel and roundOrder never occur.
        return true;
    }
}
