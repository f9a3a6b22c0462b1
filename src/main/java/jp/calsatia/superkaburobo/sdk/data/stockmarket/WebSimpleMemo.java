/*
 * Pairs an arbitrary memo object with an id and a KaburoboCalendar date, as a plain bean with no
 * checks or copying.
 */
package jp.calsatia.superkaburobo.sdk.data.stockmarket;

import jp.calsatia.superkaburobo.sdk.trade.KaburoboCalendar;

/**
 * 新着情報
 *  
 */
public class WebSimpleMemo {
  private int webSimpleMemoId = 0;
  private KaburoboCalendar updateDate = null;    //日付
  /**
   * Typed as Object, so readers must cast to whatever type the writer stored.
   */
  private Object objectMemo = null;            //オブジェクト
  
  public Object getObjectMemo() {
    return objectMemo;
  }
  public void setObjectMemo(Object objectMemo) {
    this.objectMemo = objectMemo;
  }
  public KaburoboCalendar getUpdateDate() {
    return updateDate;
  }
  public void setUpdateDate(KaburoboCalendar updateDate) {
    this.updateDate = updateDate;
  }
  public int getWebSimpleMemoId() {
    return webSimpleMemoId;
  }
  public void setWebSimpleMemoId(int webSimpleMemoId) {
    this.webSimpleMemoId = webSimpleMemoId;
  }
  
  
  
}
