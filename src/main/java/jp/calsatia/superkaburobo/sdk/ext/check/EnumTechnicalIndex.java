/*
 * Indicator kinds that checkTechnical returns; each constant's name is the label printed in the
 * report table.
 */
package jp.calsatia.superkaburobo.sdk.ext.check;

/**
 * テクニカル指標リストです。
 * 
 *
 */
public enum EnumTechnicalIndex {
	BollingerBand,
	DMI,
	Envelope,
	FunctionInMovingAverage,
	GoldenCross,
	HLBand,
	Ichimoku,
	MACD,
	Momentum,
	MovingAverage,
	PsychologicalLine,
	RCI,
	ROscillator,
	RSI,
	Stochastics,
	StockPriceRC,
	Volatility,
	VolatilityRate,
	VolumeRatio;
}
