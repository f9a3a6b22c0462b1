package jp.calsatia.superkaburobo.sdk.trade.analysis.originalindex;

/**
 * Empty class with no fields or methods; nothing in the SDK refers to it.
 */
public class News
{

}
