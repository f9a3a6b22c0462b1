package jp.calsatia.superkaburobo.sdk.driver;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * SDK共通設定情報の読み込みを行うクラス
 */
final class SDKConfigLoader {

	/**
	 * SDK共通設定ファイルパス("sdk-config.xml"がデフォルト)
	 */
	private String filepath = "sdk-config.xml";

	/**
	 * SDK共通設定情報(データベース)
	 */
	private String jdbc = null;

	/**
	 * SDK共通設定情報(データベース)
	 */
	private String stockmarket = null;

	/**
	 * SDK共通設定情報(データベース)
	 */
	private String customers = null;

	/**
	 * SDK共通設定情報(データベース)
	 */
	private String id = null;

	/**
	 * SDK共通設定情報(データベース)
	 */
	private String pass = null;


	/**
	 * The load range is kept as the raw text of the XML element, with no parsing or format check.
	 */
	private String dataLoadStart = null;
	private String dataLoadEnd = null;
	/**
	 * SDK共通設定情報を取得する(データ読み込み開始)
	 *
	 * @return SDK共通設定情報
	 */
	public String getDataLoadStart() {
		return dataLoadStart;
	}

	/**
	 * SDK共通設定情報を設定する(データ読み込み開始)
	 *
	 * @param dataLoadStart SDK共通設定情報
	 */
	public void setDataLoadStart(String dataLoadStart) {
		this.dataLoadStart = dataLoadStart;
	}
	/**
	 * SDK共通設定情報を取得する(データ読み込み終了)
	 *
	 * @return SDK共通設定情報
	 */
	public String getDataLoadEnd() {
		return dataLoadEnd;
	}

	/**
	 * SDK共通設定情報を設定する(データ読み込み終了)
	 *
	 * @param dataLoadEnd SDK共通設定情報
	 */
	public void setDataLoadEnd(String dataLoadEnd) {
		this.dataLoadEnd = dataLoadEnd;
	}


	/**
	 * SDK共通設定情報を取得する(データベース)
	 *
	 * @return SDK共通設定情報
	 */
	public String getCustomers() {
		return customers;
	}

	/**
	 * SDK共通設定情報を設定する(データベース)
	 *
	 * @param customers
	 *            SDK共通設定情報
	 */
	public void setCustomers(String customers) {
		this.customers = customers;
	}

	/**
	 * SDK共通設定情報を取得する(データベース)
	 *
	 * @return SDK共通設定情報
	 */
	public String getId() {
		return id;
	}

	/**
	 * SDK共通設定情報を設定する(データベース)
	 *
	 * @param id
	 *            SDK共通設定情報
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * SDK共通設定情報を取得する(データベース)
	 *
	 * @return SDK共通設定情報
	 */
	public String getJdbc() {
		return jdbc;
	}

	/**
	 * SDK共通設定情報を設定する(データベース)
	 *
	 * @param jdbc
	 *            SDK共通設定情報
	 */
	public void setJdbc(String jdbc) {
		this.jdbc = jdbc;
	}


	/**
	 * SDK共通設定情報を取得する(データベース)
	 *
	 * @return SDK共通設定情報
	 */
	public String getPass() {
		return pass;
	}

	/**
	 * SDK共通設定情報を設定する(データベース)
	 *
	 * @param pass
	 *            SDK共通設定情報
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}


	/**
	 * SDK共通設定情報を取得する(stock market)
	 *
	 * @return SDK共通設定情報
	 */
	public String getStockmarket() {
		return stockmarket;
	}

	/**
	 * SDK共通設定情報を設定する(stock market)
	 *
	 * @param stockmarket
	 *            SDK共通設定情報
	 */
	public void setStockmarket(String stockmarket) {
		this.stockmarket = stockmarket;
	}


	/**
	 * コンストラクタ("sdk-config.xml"を読み込む)
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	public SDKConfigLoader() throws ParserConfigurationException, SAXException
			, IOException {
		// Loading happens inside the constructor, so a missing or malformed file makes
		// construction itself throw.
		load();
	}

	/**
	 * コンストラクタ
	 *
	 * @param filepath
	 *            SDK共通設定ファイルパス
	 *
	 * @throws ParserConfigurationException パーサ例外
	 * @throws SAXException SAX例外
	 * @throws IOException IO例外
	 */
	public SDKConfigLoader(String filepath)
			throws ParserConfigurationException, SAXException
			, IOException {
		// setFilepath assigns the path before calling load(), so this file is read rather than the
		// default one.
		setFilepath(filepath);
	}

	/**
	 * SDK共通設定ファイルパスを取得する
	 *
	 * @return SDK共通設定ファイルパス
	 */
	public String getFilepath() {
		return filepath;
	}

	/**
	 * SDK共通設定ファイルパスを設定する
	 *
	 * @param filepath
	 *            SDK共通設定ファイルパス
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
	 * SDK共通設定ファイルの読み込みを行う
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

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 外部エンティティ・外部DTDを読み込まない
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// setFeature throws ParserConfigurationException when the parser does not support a
		// feature, so this method fails before reading any file.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		File file = new File(filepath);
		// When the given path is not a regular file, the loader falls back to
		// config/sdk-config.xml under KABUROBO_HOME. If that variable is unset, the path starts
		// with "null" and the IOException below is thrown.
		if (!file.isFile()) {
			file = new File(System.getenv("KABUROBO_HOME")
					+ "/config/sdk-config.xml");
			if (!file.isFile()) {
				throw new IOException("SDK設定ファイルが見つかりません。: "
						+ file.getAbsolutePath());
			}
		}

		// XMLの読み込み
		document = builder.parse(file);
		// This takes the document's root element, so a comment or DOCTYPE
		// placed before <sdk-config> does not affect this check.
		rootNode = document.getDocumentElement();
		if (!rootNode.getNodeName().equals("sdk-config")) {
			throw new SAXException("ルートノードがsdk-configノードではありません");

		} else {
			// Only <database> elements may sit under the root. Whitespace text and comments are
			// skipped. If several <database> blocks appear, later values overwrite earlier ones.
			for (Node node = rootNode.getFirstChild(); node != null; node = node
					.getNextSibling()) {
				if (node.getNodeType() != Node.ELEMENT_NODE) {
					// 要素ノード以外は無視
					continue;
				}

				if (!node.getNodeName().equals("database")) {
					throw new SAXException("不正なノードが見つかりました。" + node.getNodeName());
				} else {
					// A repeated child such as two <jdbc> elements keeps the last value. Elements
					// that never appear leave their field null.
					for (Node datanode = node.getFirstChild(); datanode != null; datanode = datanode
							.getNextSibling()) {
						if (datanode.getNodeType() != Node.ELEMENT_NODE) {
							// 要素ノード以外は無視
							continue;
						}
						if (datanode.getNodeName().equals("jdbc")) {
							// The element's text content is taken. An empty element like
							// <pass/> yields an empty string.
							setJdbc(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("stockmarket")) {
							setStockmarket(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("customers")) {
							setCustomers(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("id")) {
							setId(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("pass")) {
							setPass(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("data-load-start")) {
							setDataLoadStart(datanode.getTextContent());
						} else if (datanode.getNodeName().equals("data-load-end")) {
							setDataLoadEnd(datanode.getTextContent());
						} else {
							throw new SAXException("不正なノードが見つかりました。"
									+ datanode.getNodeName());
						}
					}
				}
			}

		}
	}

}
