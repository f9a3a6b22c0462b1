/*
 * Command-line tool that lists a jar's entries, prints one entry's text, or prints its main
 * manifest attributes. main checks the argument count, takes args[1] as the jar path, and picks a
 * printer by args[0] (-f or -m) and by whether a third argument is given. Each helper opens the
 * jar through getJarFile, and manifest lookups go through getManifest. Failures surface as
 * exceptions caught in main, which prints an error line followed by the usage text.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * jarファイルの情報を取得します。<br>
 * 
 *
 */
public class JarInfoGetter {
	/**
	 * 
	 * @param args コマンドオプション
	 */
	public static void main(String[] args) {
		// Accepts exactly two or three arguments; this also guarantees that args[1] exists below.
		if (args.length < 2 || args.length > 3) {
			System.out.println("ERROR: command option error.");
			printUsage();
			return;
		}

		String jarFilePath = args[1];
		try {
			if (args[0].equals("-f") == true) {
				if (args.length == 2) {
					// -ファイルリスト表示
					printJarEntries(jarFilePath);
				} else if (args.length == 3) {
					// -特定ファイル表示
					printFileInJar(jarFilePath, args[2]);
				}
			} else if (args[0].equals("-m") == true) {
				if (args.length == 2) {
					// -マニフェスト全表示
					printManifestAllAttributes(jarFilePath);

				} else if (args.length == 3) {
					// -特定マニフェストの値表示
					String manifest = getManifestAttribute(jarFilePath, args[2]);

					// Attributes.getValue returns null for an absent key, which is printed as
					// NONE.
					if (manifest != null)
						System.out.println(manifest);
					else
						System.out.println("NONE");
				}
			} else {
				System.out.println("ERROR: command option error.");
				printUsage();
			}
		} catch (IOException e) {
			// Every IOException lands here, including one raised while reading an entry, so this
			// message covers more than a missing file.
			System.out.println("ERROR: could't find specified jar file.");
			printUsage();
		} catch (Exception e) {
			// Failures other than IOException land here, for example a runtime exception from a
			// missing entry or manifest.
			System.out.println("ERROR: could't read specified file.");
			printUsage();
		}
	}

	/**
	 * Manifestの全属性情報を取得し、標準出力します。
	 * 
	 * @param jarFilePath Jarファイルパス
	 * @throws IOException
	 */
	public static void printManifestAllAttributes(String jarFilePath) throws IOException {
		Manifest manifest = getManifest(jarFilePath);
		Attributes mainAttributes = manifest.getMainAttributes();
		// Only main-section attributes are printed; each key is an Attributes.Name, and each line
		// has the form key=value.
		Iterator<Object> it = mainAttributes.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			String val = (String) mainAttributes.get(key);
			System.out.println(key + "=" + val);
		}
	}

	/**
	 * Manifestの指定属性情報を取得し、返します。
	 * 
	 * @param jarFilePath Jarファイルパス
	 * @param key 属性文字列（キー）
	 * @return 属性情報（バリュー）
	 * @throws IOException
	 */
	public static String getManifestAttribute(String jarFilePath, String key) throws IOException {
		Manifest manifest = getManifest(jarFilePath);
		Attributes attributes = manifest.getMainAttributes();
		return attributes.getValue(key);
	}

	/**
	 * jarファイル内のファイルリストを取得し、標準出力します。
	 * 
	 * @param jarFilePath Jarファイルパス
	 * @throws IOException
	 */
	public static void printJarEntries(String jarFilePath) throws IOException {
		JarFile jarFile = getJarFile(jarFilePath);

		Enumeration<JarEntry> entries = jarFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry zipEntry = entries.nextElement();
			// Prefixes [D] for directory entries and [F] for all others, e.g. [D]META-INF/ and
			// [F]META-INF/MANIFEST.MF.
			String dir = (zipEntry.isDirectory() == true) ? "[D]" : "[F]";
			System.out.println(dir + zipEntry.getName());
		}
	}

	/**
	 * jarファイル内の指定ファイルを標準出力します。
	 * 
	 * @param jarFilePath Jarファイルパス
	 * @param name 内部ファイル名（フルパス）
	 * @throws Exception
	 */
	public static void printFileInJar(String jarFilePath, String name) throws Exception {
		ZipFile zipFile = getJarFile(jarFilePath);

		// name must be the full path inside the jar, matching the names printJarEntries prints
		// after its prefix.
		ZipEntry zipEntry = zipFile.getEntry(name);
		InputStream inputStream = zipFile.getInputStream(zipEntry);
		// InputStreamReader with no charset argument decodes with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		while (reader.ready()) {
			System.out.println(reader.readLine());
		}
		reader.close();
		inputStream.close();
	}

	/**
	 * JARファイルオブジェクトを返します。
	 * 
	 * @param jarFilePath jarファイルパス
	 * @return JARファイルオブジェクト
	 * @throws IOException
	 */
	public static JarFile getJarFile(String jarFilePath) throws IOException {
		File file = new File(jarFilePath);
		// JarFile opens the file at once, so a missing or unreadable path throws IOException here.
		JarFile jarFile = new JarFile(file);

		return jarFile;
	}

	/**
	 * Manifestオブジェクトを返します。
	 * 
	 * @param jarFilePath 	Jarファイルパス
	 * @return Manifestオブジェクト
	 * @throws IOException
	 */
	public static Manifest getManifest(String jarFilePath) throws IOException {
		JarFile jarFile = getJarFile(jarFilePath);
		// JarFile.getManifest returns null when the jar contains no manifest.
		Manifest manifest = jarFile.getManifest();

		return manifest;
	}

	/**
	 * このクラスの使い方を表示します。
	 */
	public static void printUsage() {
		System.out.println("### JarInfoGetter Usae ###");
		System.out.println("-f [jar_file_path] : show file list in the specified jar file.");
		System.out.println("-f [jar_file_path] [file_name] : show content of [file_name] in the specified jar file.");
		System.out.println("-m [jar_file_path] : show all manifest attributes in the specified jar file.");
		System.out.println("-m [jar_file_path] [manifest_name] : show value of [manifest_name] in the specified jar file.");
	}
}
