/*
 * Loads one customer's trading records through a JDBC connection and reshapes them for performance
 * reporting: asset totals by session time, order history with synthetic closing orders, orders
 * grouped by trade, portfolio snapshots, short-position totals, ETF holding ratios and holding
 * counts. Most getters fill a cached field on first call and return that field afterwards, so
 * results reflect the database at first access. The constructor probes for the money_flow_history
 * and allocation_history tables to set the moneyflow and master flags. In money-flow mode
 * getAmountMap rewrites the asset series into a per-unit price and fills the initial, end, sum and
 * flow-list fields as side effects. The date bounds come from the amount map's keys, and the order
 * and last-portfolio lookups depend on them.
 */
package jp.calsatia.superkaburobo.sdk.performance;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import jp.calsatia.superkaburobo.sdk.data.customers.AssetHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.OrderHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.PortfolioHistoryImpl;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.AssetHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.OrderHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.customers.dao.PortfolioHistoryDao;
import jp.calsatia.superkaburobo.sdk.data.dao.AbstractDao;
import jp.calsatia.superkaburobo.sdk.driver.DynamicStockSplit;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumOrderResult;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTerms;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeTiming;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumTradeType;

/**
 * カスタマのアセットデータを加工して保持
 *
 */
public class CustomerData {

    /**
     * Shared by every query in this instance and never closed here, so its lifetime stays with the
     * caller.
     */
    private Connection connection = null;

    private Integer customerId = null;

    private Color customerColor = null;

    private KaburoboCalendar startDate = null;
    private KaburoboCalendar endDate = null;

    /**
     * Keyed by asset update time. Holds raw total asset values, or the computed unit price in
     * money-flow mode. It stays null until getAmountMap first runs.
     */
    private Map<KaburoboCalendar, Long> amountMap = null;
    /**
     * The same row objects getAmountMap read; in money-flow mode their totals, tradable money and
     * stock values are overwritten in unit-price terms.
     */
    private ArrayList<AssetHistoryImpl> assetHistoryRawList = null;
    private ArrayList<OrderHistoryImpl> orderHistoryList = null;
    /**
     * Built by getTradeMap from getOrderHistoryList, so it includes the synthetic closing orders.
     */
    private TreeMap<Integer, ArrayList<OrderHistoryImpl>> tradeMap = null;
    /**
     * Portfolio rows whose update_date equals the end date; these drive the synthetic closing
     * orders.
     */
    private ArrayList<PortfolioHistoryImpl> lastPortfolio = null;
    private ArrayList<PortfolioHistoryImpl> portfolioHistory = null;
    /**
     * Summed short-position value per update time. In money-flow mode getAmountMap rescales these
     * values in place.
     */
    private TreeMap<KaburoboCalendar, Long> portfolioShortHistory = null;

    // 拡張マネーフロー情報用フィールド
    private boolean moneyflow = false;
    /**
     * Set only when money_flow_history exists and allocation_history also exists; it gates
     * getSlaveDatabaseList.
     */
    private boolean master = false;
    /**
     * Filled only by the money-flow branch of getAmountMap, so it stays 0 in plain mode.
     */
    private long sumOfTotalAssetValue = 0L;
    /**
     * The first money_flow_history amount, or the first asset total when that table has no rows;
     * null in plain mode.
     */
    private Long initialAsset = null;
    private Long endAsset = null;
    /**
     * Copies of the raw totals, taken before the money-flow branch overwrites the original rows.
     */
    private ArrayList<AssetHistoryImpl> assetHistoryRawFlowList = null;
    /**
     * The initial asset plus the cumulative flows up to each asset date, with no market movement
     * included.
     */
    private ArrayList<AssetHistoryImpl> assetHistoryRawFlowOnlyList = null;

    public boolean isMoneyflow() {
        return moneyflow;
    }

    public boolean isMaster() {
        return master;
    }
    
    /**
     * Lists database names that start with customers_<id>_slave. The list is empty when this
     * customer is not master or when the query throws; the exception is only printed.
     */
    public ArrayList<String> getSlaveDatabaseList() {
        ArrayList<String> list = new ArrayList<>();
        if(!isMaster()){ return list; }
        try {
            Statement st = connection.createStatement();
            ResultSet set = st.executeQuery("show databases like 'customers_" + customerId + "_slave%'");
            while (set.next()) {
                list.add(set.getString(1));
            }
            set.close();
            st.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    /**
     * Reads asset_history from another schema over the same connection, ordered by update_date.
     * Returns null if the select throws.
     */
    public ArrayList<AssetHistoryImpl> getAssetHistoryByDatabase(String databaseName){
        // データベース名は識別子として引用符で囲む
        String sql = "select * from `" + databaseName.replace("`", "``") + "`.asset_history order by update_date";
        AssetHistoryDao dao = new AssetHistoryDao(connection);
        ArrayList<AssetHistoryImpl> assetHistoryList = null;
        try {
            assetHistoryList = dao.select(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return assetHistoryList;
    }

    /**
     * @deprecated
     * @param customerID
     *             カスタマーID
     * @param connection
     *             DB接続
     */
    @Deprecated
    public CustomerData(final Integer customerID, final Connection connection) {
        
        // Only the id and connection are stored; every other field is loaded on first use by its
        // getter.
        this.customerId = customerID;
        this.connection = connection;
        try{
            // On HSQL the probe is skipped, which leaves moneyflow false; because of that, master
            // is never set there either.
            if(!AbstractDao.isHSQL(connection)){
                Statement st = connection.createStatement();
                ResultSet set = st.executeQuery("show tables like 'money_flow_history'");
                // Any matching row sets the flag, and an empty result leaves it false.
                while (set.next()) {
                    moneyflow = true;
        }
                set.close();
                st.close();
            }
            // allocation_history is checked only once money_flow_history is known to exist.
            if(moneyflow){
                Statement st = connection.createStatement();
                ResultSet set = st.executeQuery("show tables like 'allocation_history'");
                while (set.next()) {
                    master = true;
                }
                set.close();
                st.close();
            }
        }catch(SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * カスタマIDを取得
     *
     * @return カスタマID
     */
    public Integer getCustomerId() {
        return customerId;
    }

    /**
     * 運用開始日の取得
     * @return
     *          運用開始日
     * @see  jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar
     */
    public Calendar getStartDate() {
        // Loading is lazy; setDate derives both bounds from the amount map's keys.
        if (startDate == null) {
            setDate();
        }
        return startDate.getCalendar();
    }

    /**
     * 運用終了日の取得
     * @return
     *          運用終了日
     * @see  jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar
     */
    public Calendar getEndDate() {
        if (endDate == null) {
            setDate();
        }
        return endDate.getCalendar();
    }

    /**
     * Returns the cached calendar itself rather than a Calendar view. It is null when there are no
     * asset rows.
     */
    public KaburoboCalendar getNativeStartDate() {
        if (startDate == null) {
            setDate();
        }
        return startDate;
    }

    public KaburoboCalendar getNativeEndDate() {
        if (endDate == null) {
            setDate();
        }
        return endDate;
    }

    public Color getColor() {
        return customerColor;
    }

    public void setColor(final Color color) {
        this.customerColor = color;
    }

    /**
     * Builds the date to value map on first call. In plain mode the values are raw totals. In
     * money-flow mode the asset series is turned into a unit price so that deposits and
     * withdrawals do not count as gains. That branch also rescales each row's fields and fills
     * initialAsset, endAsset, sumOfTotalAssetValue and both flow lists.
     */
    public Map<KaburoboCalendar, Long> getAmountMap() {
        if (amountMap == null) {
            amountMap = new TreeMap<KaburoboCalendar, Long>();
            try {
                // 資産情報の取得
                String sql = "select * from asset_history"
                        + " where customer_id = " + customerId
                        + " order by update_date";
                AssetHistoryDao dao = new AssetHistoryDao(connection);
                ArrayList<AssetHistoryImpl> assetHistoryList = dao.select(sql);
                // Plain mode keeps the raw values; the rows are cached unchanged.
                if(!moneyflow){
                    for (AssetHistoryImpl asset : assetHistoryList) {
                        amountMap.put(asset.getNativeUpdateDate(),
                                asset.getNativeTotalAssetValue());
    
                    }
                    this.assetHistoryRawList = assetHistoryList;
                }else{
                    // Each flow's update_date is shifted back nine hours and passed to the
                    // stockmarket.businessday database function. Its time becomes 11:00 when the
                    // original was 11:30, and 15:00 otherwise, so flows land on the same keys as
                    // asset sessions.
                    String mfsql = "select "
                          + "addtime(cast(stockmarket.businessday(addtime(money_flow_history.update_date,'-09:00:00')) as datetime) ,  "
                          + "if(time(money_flow_history.update_date) = '11:30:00','11:00:00','15:00:00')) as update_date,money"
                          + " from money_flow_history order by update_date";
                    Statement st = connection.createStatement();
                    ResultSet set = st.executeQuery(mfsql);
                    HashMap<KaburoboCalendar, Long> moneyFlowMap = new HashMap<KaburoboCalendar, Long>();
                    initialAsset = null;
                    // The first row becomes the initial asset; each later row is a flow keyed by
                    // date, and a later flow on the same key replaces an earlier one.
                    while (set.next()) {
                        try {
                            if(initialAsset == null){
                                initialAsset = set.getLong("money");
                            }else{
                                // A row whose date fails to parse is printed and skipped.
                                moneyFlowMap.put(KaburoboCalendar.valueOf(set.getString("update_date")), set.getLong("money"));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    set.close();
                    st.close();
                    if(initialAsset == null && !assetHistoryList.isEmpty()){
                        // No money-flow row yet: the fund at the start is the first asset.
                        initialAsset = assetHistoryList.get(0).getNativeTotalAssetValue();
                    }
                    double baseValue = 10000D;
                    // Money-flow mode turns the asset series into a unit price, like a fund's NAV.
                    // The initial asset is divided into units priced at 10000, so an initial asset
                    // of 1,000,000 starts as 100 units.
                    double number = (double)initialAsset / baseValue;
                    // Holds the flow found for the current asset date, or null when none was
                    // recorded that session.
                    Long flow;
                    HashMap<KaburoboCalendar, Double> baseValueMap = new HashMap<KaburoboCalendar, Double>();
                    HashMap<KaburoboCalendar, Double> numberMap = new HashMap<KaburoboCalendar, Double>();


                    assetHistoryRawFlowOnlyList = new  ArrayList<AssetHistoryImpl>();
                    long totalflow = 0L;
                    // First pass: computes the unit count and unit price at each asset date and
                    // records the cumulative-flow series.
                    for (AssetHistoryImpl asset : assetHistoryList) {
                        endAsset = asset.getNativeTotalAssetValue();
                        flow = moneyFlowMap.get(asset.getNativeUpdateDate());
                        // Sessions without a flow add nothing to the running total.
                        totalflow += flow != null ? flow : 0L;
                        {   
                            AssetHistoryImpl flowonly = new AssetHistoryImpl();
                            // Example: initial 1,000,000 with a later flow of 100,000 gives
                            // 1,100,000 from that date onward.
                            flowonly.setTotalAssetValue(initialAsset+totalflow);
                            flowonly.setUpdateDate(asset.getUpdateDate());
                            assetHistoryRawFlowOnlyList.add(flowonly);
                        }
                        // Flows are added to the unit count; market moves change only the price.
                        if(flow != null){
                            long diff  = asset.getTotalAssetValue() - flow;
                            if(diff != 0L){
                                // Units are bought at the pre-flow price diff / number. Example:
                                // 100 units and a total of 1,100,000 after a 100,000 flow give
                                // diff 1,000,000 and a price of 10,000, so 10 units are added and
                                // the new price is 1,100,000 / 110 = 10,000. A negative flow
                                // removes units the same way.
                                number += flow / (diff / number);
                            }else{
                                // With a pre-flow asset of zero, the new money is priced at the
                                // previous unit price.
                                number += flow / baseValue;
                            }
                        }
                        // A zero total wipes out the units, so the next flow is priced at the last
                        // recorded unit price.
                        if(asset.getTotalAssetValue() == 0L){
                            number = 0;
                        }
                        // When the total or the unit count is zero, the previous price is carried
                        // forward.
                        if(asset.getTotalAssetValue() != 0L && number != 0D){
                            baseValue = asset.getTotalAssetValue() / number;
                        }
                        baseValueMap.put(asset.getNativeUpdateDate() , baseValue);
                        numberMap.put(asset.getNativeUpdateDate() , number);
                    }
                    // Loads the short history before the second pass, because that pass rescales
                    // it into unit-price terms.
                    getPortfolioShortHistory();
                    
                    this.sumOfTotalAssetValue = 0L;
                    Double value ;
                    assetHistoryRawFlowList = new ArrayList<AssetHistoryImpl>();
                    // Second pass: rewrites each row so that its total becomes the unit price and
                    // its parts keep their share of it.
                    for (AssetHistoryImpl asset : assetHistoryList) {
                        {
                            AssetHistoryImpl flowasset = new AssetHistoryImpl();
                            // The raw total is copied before it is overwritten below.
                            flowasset.setTotalAssetValue(asset.getNativeTotalAssetValue());
                            flowasset.setUpdateDate(asset.getUpdateDate());
                            assetHistoryRawFlowList.add(flowasset);
                        }
                        // The sum uses raw totals, so it is unaffected by the rescale.
                        sumOfTotalAssetValue += asset.getNativeTotalAssetValue();
                        value = baseValueMap.get(asset.getNativeUpdateDate());
                        Long shortValue = this.portfolioShortHistory.get(asset.getNativeUpdateDate());
                        if(shortValue != null) {
                            // Scales by value / raw total. Example: a short of 200,000 with a
                            // total of 1,100,000 and a price of 10,000 becomes 1,818.
                            this.portfolioShortHistory.put(asset.getNativeUpdateDate(), (long)((double)shortValue / asset.getNativeTotalAssetValue() * value));
                        }
                        asset.setTradableMoney((long)((double)asset.getTradableMoney() / asset.getNativeTotalAssetValue() * value));
                        asset.setTotalStockValue((long)((double)asset.getTotalStockValue() / asset.getNativeTotalAssetValue() * value));
                        // The total becomes the unit price, truncated to a long; amountMap
                        // receives that value.
                        asset.setTotalAssetValue(value.longValue());
                        amountMap.put(asset.getNativeUpdateDate(), asset.getNativeTotalAssetValue());
                    }
                    assetHistoryRawList = assetHistoryList;
                }
            } catch (SQLException e) {
                // amountMap was assigned before the try, so after a failure the partly filled map
                // stays cached and is returned on later calls.
                e.printStackTrace();
            }
        }
        return amountMap;
    }

    /**
     * 資産履歴リストを返す
     *
     * @return 資産履歴リスト
     */
    public ArrayList<AssetHistoryImpl> getAssetHistoryList() {
        // A failed load leaves the field null; the caller then gets a fresh empty list and the
        // load is retried on the next call.
        if (assetHistoryRawList == null) {
            getAmountMap();
        }
        return assetHistoryRawList == null
                ? new ArrayList<AssetHistoryImpl>() : assetHistoryRawList;
    }

    /**
     * Picks the earliest and latest keys of the amount map by their minute value and stores those
     * calendars as the bounds.
     */
    protected void setDate() {
        long _startDate = Long.MAX_VALUE;
        long _endDate = 0;

        // Keys come from the amount map in ascending order, so the first key sets the start and
        // each later key moves the end forward.
        for (final KaburoboCalendar date : getAmountMap().keySet()) {
            int timeInMunites = date.getTimeInMinutes();

            if (timeInMunites < _startDate) {
                _startDate = timeInMunites;
                startDate = date;
            } else if (_endDate < timeInMunites) {
                _endDate = timeInMunites;
                endDate = date;
            }
        }

        // With no keys both bounds stay null. With a single key only the start is set, so the end
        // copies it.
        if (Long.MAX_VALUE == _startDate) {
            startDate = endDate;
        } else if (0 == _endDate) {
            endDate = startDate;
        }
    }

    /**
     * Counts the calendar days covered, both ends included. Example: start day 1 09:00 and end day
     * 3 15:00 give 3240 minutes; 3240 / 1440 = 2, plus 1 makes 3. Returns 0 when there is no asset
     * data.
     */
    public int getLength() {
        if(startDate == null || endDate == null ){
            setDate();
        }
        int MINUTES_OF_HOUR = 60;
        int HOURS_OF_DAY = 24;
        int MINUTES_OF_DAY = MINUTES_OF_HOUR * HOURS_OF_DAY;
        if(startDate != null && endDate != null){
            int length = endDate.getTimeInMinutes() - startDate.getTimeInMinutes();
            return length / MINUTES_OF_DAY + 1;
        }
        return 0;
    }

    /**
     * 受注履歴の取得
     *
     * @return 受注履歴
     */
    public ArrayList<OrderHistoryImpl> getOrderHistoryList() {
        // Loads the orders once. When DynamicStockSplit reports availability, the DAO's
        // split-aware select is used with the same filter and order.
        if (orderHistoryList == null) {
            final OrderHistoryDao dao = new OrderHistoryDao(connection);
            String sql = "select * from order_history";
            String where = " where customer_id = " + customerId;
            String tail = " order by exec_date";
            try {
                if( !DynamicStockSplit.isAvailable()){
                    orderHistoryList = dao.select(sql + where + tail);
                }else{
                    orderHistoryList = dao.selectDynamicStockSplit(where, tail);
                }
                // The last portfolio is fetched before endDate is used. That fetch goes through
                // getNativeEndDate, which runs setDate whenever a position has to be matched.
                ArrayList<PortfolioHistoryImpl> lastPortfolio = getLastPortfolioHistoryList();
                for (PortfolioHistoryImpl port : lastPortfolio) {
                    // One synthetic order per position held at the end date reverses it at 09:00
                    // on that date as a market order in the closing session. This lets every trade
                    // be closed.
                    OrderHistoryImpl order = new OrderHistoryImpl();
                    KaburoboCalendar cal = endDate.clone();
                    cal.setHM(9, 0);
                    order.setCustomerId(customerId);
                    order.setCustomerTradeId(0);
                    order.setExecDate(cal.getCalendar());
                    if(port.getNativeTradeType() == EnumTradeType.CREDIT){
                        // Credit positions are priced at twice the entry price plus the value per
                        // share; other positions are priced at the value per share, truncated to
                        // an int.
                        order.setExecPrice(port.getNativeExecPrice() * 2 + (int)(port.getNativeStockValue() / port.getNativeExecQty()));
                    }
                    else{
                        order.setExecPrice((int)(port.getNativeStockValue() / port.getNativeExecQty()));
                    }
                    // The negated quantity offsets the open position.
                    order.setExecQty(port.getNativeExecQty() * -1);
                    order.setLinenumber(0);
                    order.setFilename(AUTO_REVERSING_TRADE_SOURCENAME);
                    order.setOrderDate(cal.getCalendar());
                    order.setOrderHistoryId(-1);
                    order.setOrderPrice(0);
                    order.setOrderQty(port.getNativeExecQty() * -1);
                    order.setOrderResult(EnumOrderResult.OK);
                    order.setReason(AUTO_REVERSING_TRADE_REASONMSG);
                    order.setStockCode(port.getNativeStockCode());
                    order.setTradeId(port.getNativeTradeId());
                    order.setTradeTerms(EnumTradeTerms.MARKET_ORDER);
                    order.setTradeTiming(EnumTradeTiming.CLOSING_SESSION);
                    order.setTradeType(port.getNativeTradeType());
                    orderHistoryList.add(order);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                // A failure replaces everything loaded so far with an empty list, and that empty
                // list stays cached.
                orderHistoryList = new ArrayList<OrderHistoryImpl>();
            }
        }
        return orderHistoryList;
    }

    /**
     * トレードIDごとの受注履歴リスト
     * @return 受注履歴リスト
     */
    public TreeMap<Integer, ArrayList<OrderHistoryImpl>> getTradeMap() {
        // Groups orders by trade id in ascending key order; within each group they keep their
        // exec_date order, with the synthetic closing orders last.
        if (tradeMap == null) {
            tradeMap = new TreeMap<Integer, ArrayList<OrderHistoryImpl>>();
            for (final OrderHistoryImpl order : getOrderHistoryList()) {
                if (!tradeMap.containsKey(order.getTradeId())) {
                    tradeMap.put(order.getNativeTradeId(),
                            new ArrayList<OrderHistoryImpl>());
                }
                tradeMap.get(order.getNativeTradeId()).add(order);
            }
        }
        return tradeMap;
    }
    /**
     * Returns the positions held at the end date, caching them. If the full history is already
     * loaded, it is filtered in memory; otherwise only the end-date rows are queried. The result
     * is never null.
     */
    public ArrayList<PortfolioHistoryImpl> getLastPortfolioHistoryList() {
        if (null == this.lastPortfolio) {
            if (null != this.portfolioHistory) {
                this.lastPortfolio = new ArrayList<>(4);
                ArrayList<PortfolioHistoryImpl> ports = getPortfolioHistory();
                for(PortfolioHistoryImpl impl : ports) {
                    // Matches only rows whose update time equals the end date exactly.
                    if (impl.getNativeUpdateDate().equals(getNativeEndDate())) {
                        lastPortfolio.add(impl);
                    }
                }
            } else { 
                try {
                    // Like the full history, this query keeps only rows with a positive trade_id.
                    this.lastPortfolio = new PortfolioHistoryDao(connection).select(
                        "SELECT * FROM portfolio_history"
                                + " WHERE"
                                + "   0 < trade_id AND"
                                + "   customer_id = " + String.valueOf(customerId)
                                + " AND " + "  update_date = '"
                                + getNativeEndDate().toString() + "' "
                                + " ORDER BY update_date;"
                        );
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // A failed query falls back to an empty list, and that empty list is cached.
            if (null == this.lastPortfolio) {
                this.lastPortfolio = new ArrayList<>(4);
            }
        }
        return this.lastPortfolio;
    }

    /**
     * Prints the current call stack to standard output on every call. It then loads once all
     * portfolio rows of this customer with a positive trade_id, ordered by update_date. It stays
     * null if the query throws.
     */
    public ArrayList<PortfolioHistoryImpl> getPortfolioHistory() {
        
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace(); for
        (StackTraceElement st: stackTrace) { final String fileName =
        st.getFileName(); final int lineNumber = st.getLineNumber();
        System.out.println("  " +  fileName +  ":" + lineNumber); }
         
        if (null == this.portfolioHistory) {
            try {
                this.portfolioHistory = new PortfolioHistoryDao(connection).select(
                    "SELECT * FROM portfolio_history"
                            + " WHERE 0 < trade_id AND"
                            + " customer_id = " + String.valueOf(customerId)
                            + " ORDER BY update_date;"
                    );
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return this.portfolioHistory;
    }
    
    /**
     * Adds the stock_value of each ETF position into the caller's maps, keyed by date and stock
     * code. The maps are not cleared, so values from earlier calls accumulate. One prepared
     * statement is reused, with only the stock code changing per pass.
     */
    public void getETFIncludeValue(
            final Connection stockmarketConn,
            final TreeMap<KaburoboCalendar, HashMap<Integer, Long>> outBuy,
            final TreeMap<KaburoboCalendar, HashMap<Integer, Long>> outSell
            ) throws SQLException, ParseException {
        final ArrayList<Integer> etfCodes = getETFStockCodes(stockmarketConn);
        final HashMap<Integer, Long> sessionMapTemplate = new HashMap<Integer, Long>();

        final String sql = " SELECT update_date,stock_value,trade_type FROM portfolio_history "
                + " WHERE customer_id=? AND stock_code=? ORDER BY update_date;";
        PreparedStatement stmt = this.connection.prepareStatement(sql);
        stmt.setInt(1, this.customerId);
        
        ResultSet rset = null;
        try {
            for (final Integer stockCode : etfCodes) {
                stmt.setInt(2, stockCode);
                rset = stmt.executeQuery();
                while (rset.next()) {
                    final KaburoboCalendar date = KaburoboCalendar.valueOf(rset.getString(1));
                    final long stockValue = rset.getLong(2);
                    final EnumTradeType TrdType = EnumTradeType.valueOf(rset.getString(3));
                    final TreeMap<KaburoboCalendar, HashMap<Integer, Long>> map = 
                            EnumTradeType.ACTUAL.equals(TrdType) ? outBuy : outSell;
                    HashMap<Integer, Long> dayMap = map.get(date);
                    if (dayMap == null) {
                        // A clone of the empty template gives each new date its own map.
                        dayMap = (HashMap<Integer, Long>)sessionMapTemplate.clone();
                        map.put(date, dayMap);
                    }
                    Long todayVal = dayMap.get(stockCode);
                    if (todayVal == null) {
                        todayVal = Long.valueOf(0L);
                    }
                    // Several rows for the same date and code are summed.
                    todayVal = Long.valueOf(todayVal.longValue()+stockValue);
                    dayMap.put(stockCode, todayVal);
                }
                rset.close();
                rset = null;
            }
        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch(Throwable e) { }
            }
            stmt = null;
            if (rset != null) {
                try { rset.close(); } catch(Throwable e) { }
            }
            rset = null;
        }
    }
    /**
     * Fills one map per amount-map date with each ETF code's position value divided by that date's
     * amount-map value. A code with no position gets 0. Both outputs are cleared first and stay
     * empty when there are no ETF codes.
     */
    public void getETFIncludeRate(
            final Connection stockmarketConn,
            final TreeMap<KaburoboCalendar, HashMap<Integer, Double>> outBuy,
            final TreeMap<KaburoboCalendar, HashMap<Integer, Double>> outSell
            ) throws SQLException, ParseException {

        outBuy.clear();
        outSell.clear();

        final ArrayList<Integer> etfCodes = getETFStockCodes(stockmarketConn);
        if (etfCodes.size() == 0) {
            return;
        }
        final TreeMap<KaburoboCalendar, HashMap<Integer, Long>> buyValue
                = new TreeMap<KaburoboCalendar, HashMap<Integer, Long>>();
        final TreeMap<KaburoboCalendar, HashMap<Integer, Long>> sellValue
                = new TreeMap<KaburoboCalendar, HashMap<Integer, Long>>();
        getETFIncludeValue(stockmarketConn, buyValue, sellValue);

        // A copy of the amount map; it is only iterated, so the cached map is left untouched.
        final HashMap<KaburoboCalendar, Long> assetMap
                = new HashMap<KaburoboCalendar, Long>(getAmountMap());

        for (final Map.Entry<KaburoboCalendar, Long> assetEntry : assetMap.entrySet()) {
            final KaburoboCalendar today = assetEntry.getKey();
            final long totalAssetValue = assetEntry.getValue().longValue();

            final HashMap<Integer, Double> todayBuyRate = new HashMap<Integer, Double>();
            outBuy.put(today, todayBuyRate);

            HashMap<Integer, Long> todayBuyValue = buyValue.get(today);
            if (todayBuyValue == null) {
                todayBuyValue = new HashMap<Integer, Long>();
            }

            for (final Integer stockCode : etfCodes) {
                Long positionValue = todayBuyValue.get(stockCode);
                if (positionValue == null) { positionValue = Long.valueOf(0); }
                // Example: a position of 500,000 against an amount of 2,000,000 gives 0.25.
                todayBuyRate.put(stockCode, Double.valueOf(positionValue.doubleValue() / totalAssetValue));
            }

            final HashMap<Integer, Double> todaysellRate = new HashMap<Integer, Double>();
            outSell.put(today, todaysellRate);

            HashMap<Integer, Long> todaysellValue = sellValue.get(today);
            if (todaysellValue == null) {
                todaysellValue = new HashMap<Integer, Long>();
            }

            for (final Integer stockCode : etfCodes) {
                Long positionValue = todaysellValue.get(stockCode);
                if (positionValue == null) { positionValue = Long.valueOf(0); }
                todaysellRate.put(stockCode, Double.valueOf(positionValue.doubleValue() / totalAssetValue));
            }
        }
    }

    /**
     * Cached codes from getETFStockCodes; it is filled only after a non-empty order list has been
     * queried.
     */
    private ArrayList<Integer> etfCodes = null;
    private ArrayList<Integer> getETFStockCodes(
            final Connection stockmarketConn
            ) throws SQLException {
        if (this.etfCodes == null) {
            {
                final StringBuilder codeList = new StringBuilder("(");
                final ArrayList<Integer> usedCodes = getOrderedStockList();
                // With no ordered stocks the empty result is returned without caching, so the
                // lookup repeats on the next call.
                if (usedCodes.size() == 0) {
                    return new ArrayList<Integer>();
                }
                for (final Integer code : usedCodes) {
                    codeList.append(code).append(',');
                }
                // Replaces the trailing comma, turning (1301,7203, into (1301,7203).
                codeList.deleteCharAt(codeList.length()-1).append(')');

                // Keeps the ordered codes whose stockall category_code is above 10000.
                final String sql
                        = "SELECT stock_code FROM stockall"
                        + " WHERE 10000<category_code and stock_code in " + codeList.toString()
                        + " ORDER BY stock_code";
                PreparedStatement stmt = stockmarketConn.prepareStatement(sql);
                ResultSet rset = null;
                try {
                    rset = stmt.executeQuery();
                    this.etfCodes = new ArrayList<Integer>(4);
                    while (rset.next()) {
                        this.etfCodes.add(Integer.valueOf(rset.getInt(1)));
                    }
                } finally {
                    if (stmt != null) {
                        try { stmt.close(); } catch(Throwable e) { e.printStackTrace(); }
                    }
                    stmt = null;
                    if (rset != null) {
                        try { rset.close(); } catch(Throwable e) { e.printStackTrace(); }
                    }
                    rset = null;
                }
            }
        }

        return this.etfCodes;
    }

    /**
     * Returns the distinct positive stock codes that this customer has ordered, ascending.
     */
    private ArrayList<Integer> getOrderedStockList() throws SQLException {
        final String sql = "SELECT distinct stock_code FROM order_history"
                + " WHERE customer_id=? AND 0<stock_code"
                + " ORDER BY stock_code";
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = this.connection.prepareStatement(sql);
            stmt.setInt(1, this.customerId);
            rset = stmt.executeQuery();
            final ArrayList<Integer> codes = new ArrayList<Integer>(4);
            while (rset.next()) {
                final int code = rset.getInt(1);
                // Only a code not already in the list is added, so each code appears once.
                if (codes.indexOf(Integer.valueOf(code)) == -1) {
                    codes.add(Integer.valueOf(code));
                }
            }
            return codes;
        } finally {
            if (stmt != null) {
                try { stmt.close(); } catch(Throwable e) { }
            }
            stmt = null;
            if (rset != null) {
                try { rset.close(); } catch(Throwable e) { }
            }
            rset = null;
        }
    }
    
    public final static String AUTO_REVERSING_TRADE_SOURCENAME = "自動反対売買注文";
    public final static int    AUTO_REVERSING_TRADE_SOURCELINE = 0;
    public final static String AUTO_REVERSING_TRADE_REASONMSG  = "データ末尾の自動反対売買です。";

    /**
     * First tries a grouped query that counts distinct positive stock codes per update_date, and
     * returns its result directly on success. The remaining steps run only after that query or a
     * date parse throws. They count codes per session from the portfolio history and add zero
     * entries for asset sessions that have no count.
     */
    public
    TreeMap<KaburoboCalendar, Integer> getHoldingBrandsCount() throws SQLException {
    
        final int MAXIMUM_STOCK_CODE = 10000;

        TreeMap<KaburoboCalendar, Integer> ret = null;
        try {
            ret = new TreeMap<KaburoboCalendar, Integer>();
            final Statement stat = this.connection.createStatement();
            final ResultSet rset = stat.executeQuery(
                    "SELECT update_date,COUNT(DISTINCT stock_code) as cnt "
                    + " FROM portfolio_history "
                    + " WHERE 0 < stock_code AND customer_id = " + String.valueOf(customerId)
                    + " GROUP BY update_date ORDER BY update_date;"
                    );
            // The epoch calendar only initialises the previous key before the first row.
            KaburoboCalendar lastDate = new KaburoboCalendar(0L);
            String lastDateString = "";
            while (rset.next()) { 
                KaburoboCalendar date = KaburoboCalendar.valueOf(rset.getString(1));
                if(date.toStringDate().equalsIgnoreCase(lastDateString)) {
                    ret.remove(lastDate);
                }
                ret.put(date, rset.getInt("cnt"));
                lastDate = date;
            }
            return ret;
        } catch (SQLException e) {
            e.printStackTrace();
            ret = null;
        } catch (ParseException e) {
            e.printStackTrace();
            ret = null;
        }
        
        // Execution reaches this point only through one of the catch blocks, since the try returns
        // on success.
        this.portfolioHistory = getPortfolioHistory();
        KaburoboCalendar kal = null;
        int lasttime = 0;
        int lastdate = 0;
        // One bit per stock code seen in the current session; cardinality gives the number of
        // distinct codes.
        BitSet flags = new BitSet(MAXIMUM_STOCK_CODE);
        flags.clear();
        for(PortfolioHistoryImpl impl: this.portfolioHistory) {
            kal = impl.getNativeUpdateDate();
            final int time = kal.getHour();
            final int date = kal.getYear()*10000+kal.getMonth()*100+kal.getDate();
            // A change of calendar day records the bit count and starts over; a change of hour
            // within the same day also starts over.
            if(lastdate != date) {
                 if(0 != lastdate) {
                     ret.put(impl.getNativeUpdateDate(), flags.cardinality());
                     flags.clear();
                 }
            } else if(lasttime != time) {
                 flags.clear();
            }
            // Codes are numbered by getStockCode and set as bits in the BitSet.
            flags.set(impl.getStockCode().intValue());
            lasttime = time;
            lastdate = date;
        }
        if(0 != lastdate && 0 != flags.cardinality()) {
            ret.put(kal, flags.cardinality());
        }
        Set<KaburoboCalendar> retKeys = ret.keySet();
        ArrayList<AssetHistoryImpl> assets = getAssetHistoryList();
        for(AssetHistoryImpl asset: assets) {
            KaburoboCalendar assetKey = asset.getNativeUpdateDate();
            if(!retKeys.contains(assetKey)) {
                // An 11:00 asset time is paired with the key four hours later, 15:00, which is 240
                // minutes converted to milliseconds.
                if(assetKey.getHour() == 11) {
                    final KaburoboCalendar key = new KaburoboCalendar(
                            (assetKey.getTimeInMinutes()+(60*4))*(60L*1000) );
                    if(!retKeys.contains(key)) ret.put(key, 0);
                    
                } else if(assetKey.getHour() == 15) {
                     final KaburoboCalendar key = new KaburoboCalendar(
                                (assetKey.getTimeInMinutes()-(60*4))*(60L*1000) );
                     if(!retKeys.contains(key)) ret.put(assetKey, 0);
                }
            }
        }

        return ret;
    }
    
    /**
     * Pairs an update time in epoch milliseconds with the summed value of short positions at that
     * time.
     */
    public static class ShortDataStruct {
        protected long timeInMillis = 0L;
        protected long shortValue   = 0L;

        public ShortDataStruct(
                final long timeInMillis,
                final long shortValue) {
            this.timeInMillis = timeInMillis;
            this.shortValue = shortValue;
        }

        public long getShortValue() {
            return shortValue;
        }
        
        public long getTimeInMillis() {
            return timeInMillis;
        }

        /**
         * Sums stock_value of the rows with a negative exec_qty for one customer, grouped and
         * ordered by update_date. The DAO's castDatetimeToCalendar converts each date string.
         */
        public static
        ArrayList<ShortDataStruct> acquireFromDB(
                final int customer_id,
                final Connection conn) throws SQLException, ParseException {
            
            Statement stat = null;
            ResultSet rset = null;
            try {
                stat = conn.createStatement();
                rset = stat.executeQuery(
                        "SELECT update_date,sum(stock_value) as short_value "
                        + "FROM portfolio_history "
                        + "WHERE exec_qty < 0 AND customer_id = "
                        + customer_id + " "
                        + "GROUP BY update_date "
                        + "ORDER BY update_date; "
                        );
                ArrayList<ShortDataStruct> ret = new ArrayList<ShortDataStruct>(128);
                PortfolioHistoryDao dao = new PortfolioHistoryDao(conn);
                while (rset.next()) {
                    ret.add(new ShortDataStruct(dao.castDatetimeToCalendar(rset.getString(1)).getTimeInMillis(),
                            rset.getLong(2)));
                }
                return ret;
            } finally {
                if(null != stat) stat.close();
                if(null != rset) rset.close();
                stat = null;
                rset = null;
            }
        }
    }
    
    /**
     * Builds and caches the short-position totals per update time, first from the grouped query.
     * If that query fails, it sums CREDIT portfolio rows per minute instead.
     */
    public TreeMap<KaburoboCalendar, Long> getPortfolioShortHistory() {
        if(null == this.portfolioShortHistory) {
            ArrayList<ShortDataStruct> sdsList = null;
            // The map is assigned before the query runs, so rows added before a failure stay in
            // the map the fallback later replaces.
            this.portfolioShortHistory = new TreeMap<KaburoboCalendar, Long>();
            try {
                sdsList = ShortDataStruct.acquireFromDB(customerId, connection);
                for(ShortDataStruct struct : sdsList) {
                    this.portfolioShortHistory.put(new KaburoboCalendar(struct.timeInMillis), struct.shortValue);
                }
            } catch (SQLException e) {
                e.printStackTrace();
                sdsList = null;
            } catch (ParseException e) {
                e.printStackTrace();
                sdsList = null;
            }
            // The list is null only after an exception, so the fallback runs only then.
            if(null == sdsList) {
                ArrayList<PortfolioHistoryImpl> portfolios = getPortfolioHistory();
    
                for(int i=portfolios.size()-1;0<=i;i--) {
                    // Rows are removed from the list returned by getPortfolioHistory, which is the
                    // cached field itself, so later callers see only CREDIT rows. Iterating
                    // backward keeps the remaining indexes valid while removing.
                    if(EnumTradeType.CREDIT != portfolios.get(i).getNativeTradeType()) portfolios.remove(i);
                }
                TreeMap<KaburoboCalendar, Long> ret = new TreeMap<KaburoboCalendar, Long>();
                long lastMinute = 0;
                long todaysValue = 0L;
                long stockvalue = 0L;
                KaburoboCalendar lastKal = null;
                for(PortfolioHistoryImpl impl: portfolios) {
                    KaburoboCalendar kal = impl.getNativeUpdateDate();
                    long minute = kal.getTimeInMinutes();
                    stockvalue = impl.getNativeStockValue();
                    // The rows are ordered by update_date, so a new minute value closes the
                    // previous group; each group's total is stored under its first calendar.
                    if(lastMinute != minute) {
                        if(null != lastKal) ret.put(lastKal, Long.valueOf(todaysValue));
                        todaysValue = 0L;
                        lastMinute = minute;
                        lastKal = kal;
                    }
                    todaysValue += stockvalue;
                    kal = null;
                }
                // Stores the final group, which no later minute change would flush.
                if(lastKal != null) ret.put(lastKal, Long.valueOf(todaysValue));
                portfolios = null;
                this.portfolioShortHistory = ret;
                ret = null;
            }
        }
        return this.portfolioShortHistory;
    }

    
    public long getSumOfTotalAssetValue() {
        // A zero sum triggers a load, but only the money-flow branch sets this field, so plain
        // mode keeps returning 0.
        if(this.sumOfTotalAssetValue == 0L) {
            getAmountMap();
        }
        return this.sumOfTotalAssetValue;
    }
    
    public Long getInitialAsset(){
        // Null in plain mode even after loading, because only the money-flow branch sets it.
        if(this.initialAsset == null) {
            getAmountMap();
        }
        return this.initialAsset;
    }
    public Long getEndAsset(){
        // In money-flow mode, the raw total of the last asset row.
        if(this.endAsset == null) {
            getAmountMap();
        }
        return this.endAsset;
    }
    
    public ArrayList<AssetHistoryImpl> getAssetHistoryFlowList(){
        // Null in plain mode; filled by the money-flow branch of getAmountMap.
        if(this.assetHistoryRawFlowList == null) {
            getAmountMap();
        }
        return this.assetHistoryRawFlowList;
    }
    public ArrayList<AssetHistoryImpl> getAssetHistoryFlowOnlyList(){
        // Null in plain mode; filled by the money-flow branch of getAmountMap.
        if(this.assetHistoryRawFlowOnlyList == null) {
            getAmountMap();
        }
        return this.assetHistoryRawFlowOnlyList;
    }
}
