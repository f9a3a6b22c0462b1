package jp.calsatia.superkaburobo.sdk.trade.analysis.originalindex;

/**
 * Empty class with no fields or methods; nothing in the shown code refers to it.
 */
public class News
{

}
