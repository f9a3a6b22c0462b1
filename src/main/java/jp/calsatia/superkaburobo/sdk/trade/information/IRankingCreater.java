/*
 * Declares a ranking builder: a target date and a ranking count are passed through setters, create
 * builds the rankings, and getRankingMap returns ranking lists grouped by ranking type.
 */
package jp.calsatia.superkaburobo.sdk.trade.information;

import java.util.ArrayList;
import java.util.HashMap;

import jp.calsatia.superkaburobo.sdk.data.stockmarket.MarketRankingImpl;
import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;
import jp.calsatia.superkaburobo.sdk.trade.data.EnumMarketRankingType;

public interface IRankingCreater {

    public void setTargetDate(KaburoboCalendar targetDate);

    /**
     * ランキングを作成する
     */
    public void create();

    public HashMap<EnumMarketRankingType, ArrayList<MarketRankingImpl>> getRankingMap();

    public void setRankingCount(int rankingCount);
}
