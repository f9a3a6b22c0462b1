package jp.calsatia.superkaburobo.sdk.data.stockmarket;

/**
 * 適時開示
 *
 */
public class StockNewsflash{

}
