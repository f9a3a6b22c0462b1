/*
 * Reads robot settings from an XML file whose root element is robot-config and keeps each value in
 * a field for the getters. Every constructor ends in load, either directly or through setFilepath,
 * so all reading and every parse error happen during construction. load walks the top-level
 * elements in order, descends into time and log, and throws SAXException on any element name it
 * does not know. A setting whose tag is absent keeps its field default, except the log levels,
 * which load resets to 0 before parsing.
 */
package jp.calsatia.superkaburobo.sdk.driver;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.calsatia.superkaburobo.sdk.safety.RobotSafetyControl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * ロボット設定情報の読み込みを行うクラス
 */
final class RobotConfigLoader {

	/**
	 * ロボット設定ファイルパス("robot-config.xml"がデフォルト)
	 */
	private String filepath = "robot-config.xml";

	/**
	 * 読み込んだロボット設定ファイル
	 */
	private File file = null;

	/**
	 * ロボット設定情報(ロボットクラス名)
	 */
	private String robotClassName = null;

	/**
	 * ロボット設定情報(開始日)
	 */
	private Calendar startDate = null;

	/**
	 * ロボット設定情報(終了日)
	 */
	private Calendar endDate = null;

	/**
	 * ロボット設定情報(ログ出力)。タグのないログ出力先のレベルは0(出力なし)
	 */
	private LogLevel logLevel = null;

	/**
	 * ロボット設定情報(上書き)
	 */
	private Boolean overwrite = false;

	/**
	 * ロボット設定情報(開始前の確認)
	 */
	private Boolean confirmation = false;

	/**
	 * ロボット設定情報(システムログ出力)
	 */
	private Boolean systemLog = false;

	/**
	 * The four safety values start from RobotSafetyControl's own settings, so a missing tag
	 * leaves them as they are.
	 */
	private Integer eachStockLimit = RobotSafetyControl.getEachStockLimit();
	private Boolean shortTrade = RobotSafetyControl.getShortTrade();
	private Boolean specialOrder = RobotSafetyControl.getSpecialOrder();
	private Boolean etf = RobotSafetyControl.getEtf();

	/**
	 * ロボット設定情報(自動損切り率%)
	 */
	private Double autoLosscut = null;

	/**
	 * ロボット設定情報(データディレクトリ)
	 */
	private String data = null;

	/**
	 * ロボット設定情報(初期資産)
	 */
	private Long asset = null;

	/**
	 * 日付フォーマッター
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * コンストラクタ("robot-config.xml"を読み込む)
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	public RobotConfigLoader() throws ParserConfigurationException, SAXException
			, IOException {
		// The default file is taken from the working directory, otherwise from config under
		// KABUROBO_HOME, the same places sdk-config.xml is looked for.
		if (!new File(filepath).isFile()) {
			// If KABUROBO_HOME is unset, getenv returns null and the path becomes
			// null/config/robot-config.xml, so load then throws the not-found IOException.
			setFilepath(System.getenv("KABUROBO_HOME") + "/config/robot-config.xml");
		} else {
			load();
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param filepath
	 *            ロボット設定ファイルパス
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	public RobotConfigLoader(String filepath)
			throws ParserConfigurationException, SAXException
			, IOException {
		// The path is stored and read at once; a missing file throws IOException out of the
		// constructor.
		setFilepath(filepath);
	}

	/**
	 * ロボット設定情報を取得する(ロボットクラス名)
	 *
	 * @return ロボット設定情報
	 */
	public String getRobotClassName() {
		return robotClassName;
	}

	/**
	 * ロボット設定情報を取得する(開始日)
	 *
	 * @return ロボット設定情報
	 */
	public Calendar getStartDate() {
		return startDate;
	}

	/**
	 * ロボット設定情報を取得する(終了日)
	 *
	 * @return ロボット設定情報
	 */
	public Calendar getEndDate() {
		return endDate;
	}

	/**
	 * ロボット設定情報を取得する(ログ出力)
	 *
	 * @return ロボット設定情報
	 */
	public LogLevel getLogLevel() {
		return logLevel;
	}

	/**
	 * ロボット設定情報を取得する(上書き)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean isOverwrite() {
		return overwrite;
	}

	/**
	 * ロボット設定情報を取得する(開始前の確認)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean getConfirmation() {
		return confirmation;
	}

	/**
	 * ロボット設定情報を取得する(システムログ出力)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean getSystemLog() {
		return systemLog;
	}

	/**
	 * ロボット設定情報を取得する(1銘柄当たりの投資制限%)
	 *
	 * @return ロボット設定情報
	 */
	public Integer getEachStockLimit() {
		return eachStockLimit;
	}

	/**
	 * ロボット設定情報を取得する(空売り)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean getShortTrade() {
		return shortTrade;
	}

	/**
	 * ロボット設定情報を取得する(特殊注文)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean getSpecialOrder() {
		return specialOrder;
	}

	/**
	 * ロボット設定情報を取得する(ETF)
	 *
	 * @return ロボット設定情報
	 */
	public Boolean getEtf() {
		return etf;
	}

	/**
	 * ロボット設定情報を取得する(自動損切り率%)
	 *
	 * @return ロボット設定情報
	 */
	public Double getAutoLosscut() {
		return autoLosscut;
	}

	/**
	 * ロボット設定情報を取得する(データディレクトリ)
	 *
	 * @return ロボット設定情報
	 */
	public String getData() {
		return data;
	}

	/**
	 * ロボット設定情報を取得する(初期資産)
	 *
	 * @return ロボット設定情報
	 */
	public Long getAsset() {
		return asset;
	}

	/**
	 * 読み込んだロボット設定ファイル名を取得する
	 *
	 * @return ロボット設定ファイル名
	 */
	public String getFileName() {
		// load assigns file before checking that it exists, so on any constructed instance this
		// names the file that was read.
		return file.getName();
	}

	/**
	 * 読み込んだロボット設定ファイルのパスを取得する
	 *
	 * @return ロボット設定ファイルパス
	 */
	public String getFilePath() {
		return file.getAbsolutePath();
	}

	/**
	 * ロボット設定ファイルパスを設定する
	 *
	 * @param filepath
	 *            ロボット設定ファイルパス
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	private void setFilepath(String filepath)
			throws ParserConfigurationException, SAXException
			, IOException {
		this.filepath = filepath;
		load();
	}

	/**
	 * ロボット設定ファイルの読み込みを行う
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	private void load()
			throws ParserConfigurationException, SAXException
			, IOException {

		Document document = null;
		Node rootNode = null;

		// Each setFeature call throws ParserConfigurationException if the parser behind the
		// factory does not support that feature, so an unsupported parser fails construction.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 外部エンティティ・外部DTDを読み込まない
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		file = new File(filepath);
		// Checking before parse gives a plain IOException with the absolute path instead of a
		// parser error.
		if (!file.isFile()) {
			throw new IOException("ロボット設定ファイルが見つかりません。: "
					+ file.getAbsolutePath());
		}

		// A new LogLevel with every target at 0 is made on each load, so a log target missing from
		// the log element stays at 0 rather than keeping an older value.
		logLevel = new LogLevel();
		logLevel.setConsoleLogLevel(0);
		logLevel.setFileLogLevel(0);
		logLevel.setDatabaseLogLevel(0);

		// XMLの読み込み
		document = builder.parse(file);
		rootNode = document.getDocumentElement();
		// Any other root name, for example config, rejects the whole file before any setting is
		// read.
		if (!rootNode.getNodeName().equals("robot-config")) {
			throw new SAXException("ルートノードがrobot-configノードではありません");

		} else {
			for (Node node = rootNode.getFirstChild(); node != null; node = node
					.getNextSibling()) {
				// Text nodes such as the whitespace between tags, and comments, are skipped, so
				// the file may be indented freely.
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					// 要素ノード以外は無視
					continue;
				}

				if (node.getNodeName().equals("robot-class-name")) {
					// An element with no content has no child, so getFirstChild returns null and
					// this throws NullPointerException; the text is taken as is, including
					// surrounding whitespace.
					robotClassName = node.getFirstChild().getNodeValue();
				} else if (node.getNodeName().equals("time")) {
					for (Node timenode = node.getFirstChild(); timenode != null; timenode = timenode
							.getNextSibling()) {
						if (timenode.getNodeType() != Node.ELEMENT_NODE) {
							// 要素ノード以外は無視
							continue;
						}
						// Only start and end may appear under time; a repeated tag overwrites the
						// earlier value, and a missing one leaves its date null.
						if (timenode.getNodeName().equals("start")) {
							startDate = toCalendar(timenode.getFirstChild().getNodeValue());
						} else if (timenode.getNodeName().equals("end")) {
							endDate = toCalendar(timenode.getFirstChild().getNodeValue());
						} else {
							throw new SAXException("不正なノードが見つかりました。"
									+ timenode.getNodeName());
						}
					}
				} else if (node.getNodeName().equals("log")) {
					for (Node lognode = node.getFirstChild(); lognode != null; lognode = lognode
							.getNextSibling()) {
						if (lognode.getNodeType() != Node.ELEMENT_NODE) {
							// 要素ノード以外は無視
							continue;
						}
						// The level attribute is read as a number, and an element without it
						// keeps level 0.
						Element logElement = (Element) lognode;
						Integer level = 0;
						if (logElement.hasAttribute("level")) {
							// A non-numeric level such as level="high" throws
							// NumberFormatException, not SAXException.
							level = Integer.valueOf(logElement.getAttribute("level"));
						}
						if (lognode.getNodeName().equals("console")) {
							logLevel.setConsoleLogLevel(level);
						} else if (lognode.getNodeName().equals("file")) {
							logLevel.setFileLogLevel(level);
							// Only the file target takes a path; without the attribute setLogFile
							// is not called.
							if (logElement.hasAttribute("path")) {
								logLevel.setLogFile(logElement.getAttribute("path"));
							}
						} else if (lognode.getNodeName().equals("database")) {
							logLevel.setDatabaseLogLevel(level);
						} else {
							throw new SAXException("不正なノードが見つかりました。"
									+ lognode.getNodeName());
						}
					}
				} else if (node.getNodeName().equals("overwrite")) {
					// Boolean.valueOf gives true only for the text true in any letter case; yes, 1
					// or " true" with a space all give false.
					overwrite = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("confirmation")) {
					confirmation = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("system-log")) {
					systemLog = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("each-stock-limit")) {
					// The value is the per-stock investment limit in percent; text with spaces or
					// a fraction such as 10.5 throws NumberFormatException.
					eachStockLimit = Integer.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("short-trade")) {
					shortTrade = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("special-order")) {
					specialOrder = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("etf")) {
					etf = Boolean.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("auto-losscut")) {
					// Double.valueOf ignores leading and trailing whitespace, so a padded value
					// such as " 5.5 " is read as 5.5, unlike the integer tags.
					autoLosscut = Double.valueOf(node.getFirstChild().getNodeValue());
				} else if (node.getNodeName().equals("data")) {
					data = node.getFirstChild().getNodeValue();
				} else if (node.getNodeName().equals("asset")) {
					// Long lets the initial asset exceed the int range, e.g. 10000000000.
					asset = Long.valueOf(node.getFirstChild().getNodeValue());
				} else {
					// Every top-level name not matched above, including a misspelled one, stops
					// loading with the offending name in the message.
					throw new SAXException("不正なノードが見つかりました。" + node.getNodeName());
				}
			}

		}
	}

	/**
	 * yyyy-MM-dd形式の日付をCalendarに変換する
	 *
	 * @param value 日付
	 * @return 日付
	 * @throws SAXException 日付のフォーマットが違う場合
	 */
	private Calendar toCalendar(String value) throws SAXException {
		// The calendar uses the default time zone, as the formatter does, so the result is
		// midnight of the parsed day in that zone.
		Calendar calendar = new GregorianCalendar();
		try {
			// SimpleDateFormat is lenient by default, so 2010-13-01 rolls over to 2011-01-01, and
			// text after a valid date, as in 2010-01-05x, is ignored.
			calendar.setTime(dateFormat.parse(value));
		} catch (ParseException e) {
			// The ParseException is rethrown as SAXException so a bad date reaches callers the
			// same way as the other configuration errors.
			throw new SAXException(value + ": 日付のフォーマットが違います。" +
					"yyyy-MM-ddの形式である必要があります。");
		}
		return calendar;
	}
}
