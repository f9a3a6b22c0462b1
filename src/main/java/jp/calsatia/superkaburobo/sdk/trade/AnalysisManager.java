package jp.calsatia.superkaburobo.sdk.trade;

import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.BolingerBand;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.BollingerBand;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.DMI;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Envelope;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.FunctionInMovingAverage;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.GoldenCross;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.GoldenSectionRatio;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.HLBand;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Ichimoku;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.MACD;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Momentum;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.MovingAverage;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.PsychologicalLine;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.RCI;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.ROscillator;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.RSI;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Stochastics;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.StockPriceRC;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.UpDownRatio;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.Volatility;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolatilityRate;
import jp.calsatia.superkaburobo.sdk.trade.analysis.technicalindex.VolumeRatio;

/**
 * テクニカル指標クラスを生成します。本クラスから各種テクニカル指標を
 * 生成してください。
 * <ul>
 * <li>カスタムクラスを取り込むためのinit関数を定義しています。
 * <li>テクニカル指標を各種返すgetXXXXは注釈をつけているのでそれぞれ確認して下さい。
 * </ul>
 */
public class AnalysisManager {
	/**
	 * Holds the single instance; it stays null until init runs, so getInstance returns null before
	 * then.
	 */
	private static AnalysisManager analysisManager = null;
	private ClassLoader loader = null;
	/**
	 * コンストラクタ
	 * 
	 * @param loader ClassLoader親ローダ
	 */
	private AnalysisManager(ClassLoader loader){
		this.loader = loader;
	}

	/**
	 * クラスのインスタンスを取得します。
	 * 
	 * @return AnalysisManager クラス
	 */
	public static AnalysisManager getInstance(){
		// Returns whatever the last init call created. Each init replaces the instance, and
		// callers that kept the older one keep its loader.
		return analysisManager;
	}

	/**
	 * 初期化関数。SDKのコアが実行するため使用しません。
	 * 
	 * @param loader ClassLoader親ローダ
	 */
	@Deprecated
	public static void init(ClassLoader loader){
		// Builds a fresh manager around the given loader. Any earlier instance is dropped rather
		// than reused.
		analysisManager = new AnalysisManager(loader);
	}

	/**
	 * 指定したクラス名のクラスを親ローダで読み込み、インスタンスを生成します。
	 * @param className 読み込むクラス名
	 * @return 生成したインスタンス
	 * @deprecated
	 * @throws ClassNotFoundException クラスが存在しない、または生成できない場合
	 */
	@Deprecated
	public Object getExternalParts(String className) throws ClassNotFoundException{
		// Only the two reflective creation failures are turned into ClassNotFoundException. A
		// missing class already raises that type from loadClass, so callers catch one checked
		// exception for every failure.
		try {
			// Loads through the loader given to init and calls the no-argument constructor. The
			// class needs an accessible constructor that takes no arguments, or
			// IllegalAccessException or InstantiationException follows.
			return loader.loadClass(className).newInstance();
		} catch (InstantiationException e) {
			// Only the message is carried over into the new exception, not the original as a
			// cause.
			throw new ClassNotFoundException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new ClassNotFoundException(e.getMessage());
		}
	}

	/***
	 * 移動平均のクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return MovingAverage クラス
	 */
	public MovingAverage getMovingAverage(){
		// Every getter below builds a new object on each call, so callers never share indicator
		// state through this manager.
		return new MovingAverage();
	}

	/***
	 * 移動平均のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return MovingAverage クラス
	 */
	public MovingAverage getMovingAverage(EnumAnalysisSpan span,int range){
		// The span and range are passed on unchanged. Any range check belongs to the indicator
		// class itself.
		return new MovingAverage(span, range);
	}

	/***
	 * 移動平均（乖離率）のクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return FunctionInMovingAverage クラス
	 */
	public FunctionInMovingAverage getFunctionInMovingAverage(){
		return new FunctionInMovingAverage();
	}

	/***
	 * 移動平均（乖離率）のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return FunctionInMovingAverage クラス
	 */
	public FunctionInMovingAverage getFunctionInMovingAverage(EnumAnalysisSpan span,int range){
		return new FunctionInMovingAverage(span, range);
	}

	/***
	 * RSIのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return RSI クラス
	 */
	public RSI getRSI(){
		return new RSI();
	}

	/***
	 * RSIのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return RSI クラス
	 */
	public RSI getRSI(EnumAnalysisSpan span,int range){
		return new RSI(span, range);
	}

	/***
	 * 出来高比率のクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return VolumeRatio クラス
	 */
	public VolumeRatio getVolumeRatio(){
		return new VolumeRatio();
	}

	/***
	 * 出来高比率のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return VolumeRatio クラス
	 */
	public VolumeRatio getVolumeRatio(EnumAnalysisSpan span,int range){
		return new VolumeRatio(span, range);
	}

	/***
	 * Volatility（値幅）のクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return Volatility クラス
	 */
	public Volatility getVolatility(){
		return new Volatility();
	}

	/***
	 * Volatility（値幅）のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return Volatility クラス
	 */
	public Volatility getVolatility(EnumAnalysisSpan span,int range){
		return new Volatility(span, range);
	}

	/***
	 * Volatility（値幅率）のクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return VolatilityRate クラス
	 */
	public VolatilityRate getVolatilityRate(){
		return new VolatilityRate();
	}

	/***
	 * Volatility（値幅率）のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return VolatilityRate クラス
	 */
	public VolatilityRate getVolatilityRate(EnumAnalysisSpan span,int range){
		return new VolatilityRate(span, range);
	}

	/***
	 * ボリンジャーバンドのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return BolingerBand クラス
	 */
	@Deprecated
	public BolingerBand getBolingerBand(){
		// Kept under the old spelling. It still builds the separate BolingerBand class, not
		// BollingerBand, so switching callers to the new getter changes the type they receive.
		return new BolingerBand();
	}

	/***
	 * ボリンジャーバンドのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return BolingerBand クラス
	 */
	@Deprecated
	public BolingerBand getBolingerBand(EnumAnalysisSpan span,int range){
		return new BolingerBand(span,range);
	}

	/***
	 * ボリンジャーバンドのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return BollingerBand クラス
	 */
	public BollingerBand getBollingerBand(){
		// This is the getter to use for new code. It returns BollingerBand, which has a different
		// type from the deprecated BolingerBand.
		return new BollingerBand();
	}

	/***
	 * ボリンジャーバンドのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return BollingerBand クラス
	 */
	public BollingerBand getBollingerBand(EnumAnalysisSpan span,int range){
		return new BollingerBand(span,range);
	}

	/***
	 * ＤＭＩのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return DMI クラス
	 */
	public DMI getDMI(){
		return new DMI();
	}

	/***
	 * ＤＭＩのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return DMI クラス
	 */
	public DMI getDMI(EnumAnalysisSpan span,int range){
		return new DMI(span,range);
	}

	/***
	 * エンベロープのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return Envelope クラス
	 */
	public Envelope getEnvelope(){
		return new Envelope();
	}

	/***
	 * エンベロープのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @param para パラメータ
	 * @return Envelope クラス
	 */
	public Envelope getEnvelope(EnumAnalysisSpan span,int range,double para){
		// Unlike most indicators, the envelope takes a third value, para, which is passed through
		// as a double.
		return new Envelope(span,range,para);
	}

	/***
	 * ＨＬバンドのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return HLBand クラス
	 */
	public HLBand getHLBand(){
		return new HLBand();
	}

	/***
	 * ＨＬバンドのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return HLBand クラス
	 */
	public HLBand getHLBand(EnumAnalysisSpan span,int range){
		return new HLBand(span,range);
	}

	/***
	 * MACDラインのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return MACD クラス
	 */
	public MACD getMACD(){
		return new MACD();
	}

	/***
	 * MACDラインのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param shortTerm 短期線の期間
	 * @param middleTerm 中期線の期間
	 * @param longTerm 平均の期間
	 * @return MACD クラス
	 */
	public MACD getMACD(EnumAnalysisSpan span,int shortTerm,int middleTerm,int longTerm){
		// The three periods are passed in the order short, middle, long. Swapping them changes the
		// result without any error.
		return new MACD(span,shortTerm,middleTerm,longTerm);
	}

	/***
	 * ＲＣＩのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return RCI クラス
	 */
	public RCI getRCI(){
		return new RCI();
	}

	/***
	 * ＲＣＩのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return RCI クラス
	 */
	public RCI getRCI(EnumAnalysisSpan span,int range){
		return new RCI(span,range);
	}

	/***
	 * ストキャスティクスのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return Stochastics クラス
	 */
	public Stochastics getStochastics(){
		return new Stochastics();
	}

	/***
	 * ストキャスティクスのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param term 期間
	 * @param scale 幅
	 * @return Stochastics クラス
	 */
	public Stochastics getStochastics(EnumAnalysisSpan span,int term,int scale){
		return new Stochastics(span,term,scale);
	}

	/***
	 * ゴールデンクロスのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return GoldenCross クラス
	 */
	public GoldenCross getGoldenCross(){
		return new GoldenCross();
	}

	/***
	 * ゴールデンクロスのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param shortTerm 短期線の期間
	 * @param longTerm 長期線の期間
	 * @return GoldenCross クラス
	 */
	public GoldenCross getGoldenCross(EnumAnalysisSpan span,int shortTerm,int longTerm){
		// The short period comes before the long one, in the same order as the constructor.
		return new GoldenCross(span,shortTerm,longTerm);
	}

	/***
	 * Rオシレーターのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return ROscillator クラス
	 */
	public ROscillator getROscillator(){
		return new ROscillator();
	}

	/***
	 * Rオシレーターのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return ROscillator クラス
	 */
	public ROscillator getROscillator(EnumAnalysisSpan span,int range){
		return new ROscillator(span,range);
	}

	/***
	 * Rオシレーターのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @param rangeSet 期間設定
	 * @return ROscillator クラス
	 */
	@Deprecated
	public ROscillator getROscillator(EnumAnalysisSpan span,int range,int rangeSet){
		// The three-argument form calls a different constructor from the two-argument one. Only
		// the two-argument form is not deprecated.
		return new ROscillator(span,range,rangeSet);
	}

	/***
	 * モメンタムのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return Momentum クラス
	 */
	public Momentum getMomentum(){
		return new Momentum();
	}

	/***
	 * モメンタムのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return Momentum クラス
	 */
	public Momentum getMomentum(EnumAnalysisSpan span,int range){
		return new Momentum(span,range);
	}

	/***
	 * モメンタムのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return Momentum クラス
	 */
	@Deprecated
	public Momentum getMomentun(){
		// Alias kept under the misspelled name. It builds exactly the same Momentum as
		// getMomentum.
		return new Momentum();
	}

	/***
	 * モメンタムのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return Momentum クラス
	 */
	@Deprecated
	public Momentum getMomentun(EnumAnalysisSpan span,int range)
	{
		// Same as getMomentum(span, range). Removing it would break callers that still use the old
		// name.
		return new Momentum(span,range);
	}

	/***
	 * サイコロジカルラインのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return PsychologicalLine クラス
	 */
	public PsychologicalLine getPsychologicalLine(){
		return new PsychologicalLine();
	}

	/***
	 * サイコロジカルラインのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return PsychologicalLine クラス
	 */
	public PsychologicalLine getPsychologicalLine(EnumAnalysisSpan span,int range){
		return new PsychologicalLine(span,range);
	}

	/***
	 * 一目均衡表のクラスを返します。<br>
	 * @return Ichimoku クラス
	 */
	public Ichimoku getIchimoku(){
		return new Ichimoku();
	}

	/***
	 * 一目均衡表のクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @return Ichimoku クラス
	 */
	public Ichimoku getIchimoku(EnumAnalysisSpan span){
		// The one-argument form takes only a span. No period can be set through this manager.
		return new Ichimoku(span);
	}

	/***
	 * 黄金水準のクラスを返します。<br>
	 * @return GoldenSectionRatio クラス
	 */
	public GoldenSectionRatio getGoldenSectionRatio(){
		// Only a no-argument form exists.
		return new GoldenSectionRatio();
	}

	/***
	 * StockPriceRCのクラスを返します。<br>
	 * 時間足・期間は指定しません<br>
	 * @return StockPriceRC クラス
	 */
	public StockPriceRC getStockPriceRC(){
		return new StockPriceRC();
	}

	/***
	 * StockPriceRCのクラスを引数付きで返します。<br>
	 * @param span 時間足
	 * @param range 計算のための期間
	 * @return StockPriceRC クラス
	 */
	public StockPriceRC getStockPriceRC(EnumAnalysisSpan span,int range){
		return new StockPriceRC(span,range);
	}

	/***
	 * 上昇下降比率のクラスを返します。<br>
	 * @return UpDownRatio クラス
	 */
	public UpDownRatio getUpDownRatio(){
		return new UpDownRatio();
	}

	/***
	 * 上昇下降比率のクラスを引数付きで返します。<br>
	 * @param range 計算のための期間
	 * @return UpDownRatio クラス
	 */
	public UpDownRatio getUpDownRatio(int range){
		// Takes a range but no span, unlike the other indicators.
		return new UpDownRatio(range);
	}
}
