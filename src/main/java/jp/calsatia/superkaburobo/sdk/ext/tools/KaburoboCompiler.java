/*
 * Compiles robot Java sources by gathering every file whose name contains ".java" under one source
 * directory and screening their text for banned method calls, static imports and deprecation
 * suppression. It then runs javac's Main.compile through reflection and captures the verbose
 * output in memory. After a successful compile, that output is scanned for banned class names and
 * deprecation warnings. The string-based compile wraps the map-based one: banned findings become
 * one multi-line exception, and any non-null compiler result also becomes an exception. The banned
 * names come from the sets returned by RejectClasses and RejectMethods.
 */
package jp.calsatia.superkaburobo.sdk.ext.tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code KaburoboCompiler} はROBOプログラムのコンパイルに使用するツールです。
 * <p>
 * {@code KaburoboCompiler} でコンパイルするには、以下の3つの引数を指定します。 </p>
 * <ul>
 * <li>コンパイル時に使用する .java ファイルを含むトップディレクトリを示すディレクトリパス</li>
 * <li>コンパイルされたロボットプログラムを配置するフォルダ名（出力ディレクトリ）</li>
 * <li>ソースファイルのエンコーディング</li>
 * </ul>
 * <p>
 * コンパイルするには：</p>
 *
 * <pre>
 *   KaburoboCompiler [java_source_dir] [output_dir] [encoding]
 * </pre>
 */
public class KaburoboCompiler {

	/**
	 * Jar name appended to KABUROBO_HOME/lib to form the SDK entry on the compile classpath.
	 */
	private static String KABUROBO_SDK_JAR = "skaburobo-sdk.jar";

	/**
	 * コマンドラインから呼び出されたときに実行される処理です。
	 */
	public static void main(String[] args) {

		// Arguments beyond the third are ignored.
		if (args.length < 3) {

			System.out.println("ERROR: Check KaburoboCompiler command option.");
			System.out.println("KaburoboCompiler [java_source_dir] [output_dir] [encoding]");
			return;
		}

		String javaSourceDir = args[0];
		String outputDir = args[1];
		String encoding = args[2];

		try {

			// Failures, both banned-code findings and compile errors, reach the user only as the
			// exception message; "OK" prints only when compile returns without throwing.
			compile(javaSourceDir, outputDir, encoding);
			System.out.println("OK");

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}
	
	/**
	 * コンパイルを実行する。
	 * 
	 * @param javaSourceDir
	 * @param outputDir
	 * @param encoding
	 * @return
	 * @throws Exception
	 */
	public static String compile(String javaSourceDir, String outputDir, String encoding) throws Exception{

		// A missing source directory throws FileNotFoundException here, before any compiling.
		Map<String, Collection<File>>srcFileMap = getSubDirectoryFiles(javaSourceDir);
		File outputDirF = new File(outputDir);

		// コンパイルを実行する
		String result = null;
		try {
			result = KaburoboCompiler.compile(srcFileMap, outputDirF, encoding);

		} catch (UnauthorizedClassException e) {

			List<String> classes = e.getClasses();

			StringBuilder buf = new StringBuilder("");

			for (String c : classes) {
				buf.append(c + "\n");
			}

			// Each finding appears on its own line after the heading.
			throw new Exception("ERROR: Banned java classes or methods were found in your source code.\n" + buf.toString());
		}

		// A non-null result means a failed compile or a missing compiler, so this method returns
		// only null when it returns normally.
		if (result != null) {
			throw new Exception("ERROR: Compile failed.\n" + result);
		}
		
		return result;
	}


	/**
	 * コンストラクタ。使用されません。
	 */
	private KaburoboCompiler() {
	}

	/**
	 * ファイルのコンパイルを実行します。
	 * 
	 * @param inputFile
	 *            ソースディレクトリとコンパイル対象のjavaファイル
	 * @param outputDirectory
	 *            コンパイル結果の出力先ディレクトリ
	 * @param encode
	 *            ソースファイルのエンコーディング
	 * @return コンパイル結果（成功時は null）
	 * @throws UnauthorizedClassException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 */
	public static String compile(Map<String, Collection<File>> inputFile, File outputDirectory, String encode)
			throws UnauthorizedClassException, IOException, SecurityException, NoSuchMethodException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {

		// Holds the absolute source file paths first, followed by the javac options.
		List<String> args = new ArrayList<String>();

		// Compiler messages written to pw collect in out, which is later scanned on success or
		// returned on failure.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(out);

		final String cp = System.getProperty("java.class.path");
		final String kp = System.getenv("KABUROBO_HOME");

		final String sep = File.pathSeparator;
		final String psep = File.separator;

		StringBuilder scp = new StringBuilder();
		Collection<String> paths = new ArrayList<String>();

		URL[] url = new URL[1];
		File tools = new File(System.getenv("JAVA_HOME") + psep + "lib" + psep + "tools.jar");
		URI uri = tools.toURI();
		url[0] = uri.toURL();
		// Gives up only when tools.jar is absent and javac's Main is also not on the system class
		// path.
		if (!tools.exists() && ClassLoader.getSystemResource("com/sun/tools/javac/Main.class") == null) {
			return "tools.jar was not found.\n Check your %JAVA_HOME% env.";
		}

		for (Map.Entry<String, Collection<File>> entry : inputFile.entrySet()) {
			String path = entry.getKey();
			Collection<File> f = entry.getValue();

			checkMethod(f);
			for (File file : f) {
				args.add(file.getAbsolutePath());
				// Derives a class name from the path, e.g. root "/src" and file "/src/a/B.java"
				// gives "a/B", then "a\.B" because String.replace inserts the literal text.
				paths.add(file.getAbsolutePath().substring(path.length() + +psep.length()).replaceAll("\\.java$", "").replace(psep, "\\."));

			}
			// Each source root becomes a classpath entry ending in the path separator.
			scp.append(path);
			scp.append(sep);
		}

		args.add("-d");
		args.add(outputDirectory.getAbsolutePath());
		// -verbose makes javac report the classes it loads, which is the output checkClass
		// searches; -Xlint:deprecation adds deprecation warnings for it to catch.
		args.add("-verbose");
		args.add("-Xlint:deprecation");

		args.add("-cp");
		// Classpath order is the current directory, the source roots, the running JVM's class
		// path, then the SDK jar, e.g. ".:/src:" + cp + ":" + kp + "/lib/skaburobo-sdk.jar".
		args.add("." + sep + scp + cp + sep + kp + psep + "lib" + psep + KABUROBO_SDK_JAR);
		args.add("-encoding");
		args.add(encode);

		// com.sun.tools.javac.Main#compile(String[] args, PrintWriter pw)
		URLClassLoader loader = new URLClassLoader(url, ClassLoader.getSystemClassLoader());
		Method method = loader.loadClass("com.sun.tools.javac.Main").getMethod("compile", String[].class, PrintWriter.class);
		int status = (Integer) method.invoke(null, args.toArray(new String[0]), pw);

		String error = null;
		switch (status) {
		case 0: // Class exists checker by message (no message...)
			// A clean compile can still fail here, because checkClass throws on banned output.
			checkClass(paths, out.toString());
			return null;

		case 1:
			error = "Completed but reported errors.";
			break;
		case 2:
			error = "Bad command-line arguments";
			break;
		case 3:
			error = "System error or resource exhaustion.";
			break;
		case 4:
			error = "Compiler terminated abnormally";
			break;
		default:
			error = "Unknow Error";
		}

		// The status text is followed by the full captured compiler output.
		return error + "\r\n" + out.toString();
	}

	/**
	 * jdkのメッセージからクラスの不正利用を検知します。
	 * 
	 * @param paths
	 * @param result
	 * @throws UnauthorizedClassException
	 */
	private static void checkClass(Collection<String> paths, String result) throws UnauthorizedClassException {

		String[] lines = result.split("\n");

		List<String> founds = new ArrayList<String>();
		for (int i = 0; i < lines.length; i++) {

			String line = lines[i];
			// Flags any output line mentioning deprecation; the trailing \p{Space}* lets lines
			// ending in a carriage return match, since "." does not match it.
			if (line.matches(".*deprecation.*" + "\\p{Space}*")) {
				founds.add("@SuppressWarnings(\"deprecation\")\n" + line);
			}
			for (String reject : RejectClasses.getInstance().getSet()) {
				// The banned name is inserted as a regex without quoting, so its dots match any
				// character.
				String rejectPattern = ".*" + reject + ".*" + "\\p{Space}*";
				if (line.matches(rejectPattern)) {
					// Class names are de-duplicated, but deprecation entries are added once per
					// matching line.
					if (!founds.contains(reject)) {
						founds.add(reject);
					}
				}
			}

		}

		// Throws only after every line is scanned, so all findings are reported together.
		if (founds.size() > 0) {
			UnauthorizedClassException uc = new UnauthorizedClassException();
			uc.setClasses(founds);
			throw uc;
		}
	}

	/**
	 * 不正メソッドチェックを行い、不正な場合には例外をスローします。
	 * @param file チェック対象のjavaファイル
	 * @throws IOException
	 * @throws UnauthorizedClassException
	 */
	private static void checkMethod(Collection<File> file) throws IOException, UnauthorizedClassException {

		FileInputStream in = null;

		Set<String> methods = RejectMethods.getInstance().getSet();

		List<String> founds = new ArrayList<String>();
		for(File f : file){

			StringBuilder data = new StringBuilder();
			in = new FileInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			try {
				String line;
				Pattern comment = Pattern.compile("(.*)//.*");
				Pattern multi_end = Pattern.compile(".*\\*/(.*)");
				Pattern multi_start = Pattern.compile("(.*)/\\*.*");
				// Removes double-quoted literals not preceded by a backslash; the next pattern
				// does the same for single-quoted ones.
				Pattern escape = Pattern.compile("(?<!\\\\)\".*?[^\\\\]\"");
				Pattern single = Pattern.compile("(?<!\\\\)\'.*?[^\\\\]\'");

				boolean inComment = false;
				while ((line = br.readLine()) != null) {
					// 文字列・文字リテラルを除去してからコメントを判定する
					line = escape.matcher(line.trim()).replaceAll("");
					line = single.matcher(line.trim()).replaceAll("");
					// Block comments that open and close on the same line are dropped entirely.
					line = line.replaceAll("/\\*.*?\\*/", "");
					
					Matcher mComment = comment.matcher(line.trim());
					Matcher mMStart = multi_start.matcher(line.trim());
					Matcher mMEnd = multi_end.matcher(line.trim());

					// Line comments are tested before block starts; the greedy group keeps the
					// text before the last "//".
					if (mComment.matches()) {
						// line comment
						if (!inComment) {
							String temp = mComment.group(1);
							data.append(temp);
						}
					} else if (mMStart.matches()) {
						// start block comment
						if (!inComment) {
							String temp = mMStart.group(1);
							data.append(temp);
							// Later lines are discarded until one matches the block-end pattern.
							inComment = true;
						}
					} else if (mMEnd.matches()) {
						// end block comment
						if (inComment) {
							String temp = mMEnd.group(1);
							data.append(temp);
							inComment = false;
						}
					} else {
						if(!inComment){
							data.append(line);
						}
					}

				}
				while ((line = br.readLine()) != null) {
					data.append(line);
				}

				String str = data.toString();
				// With all whitespace removed, "import static" becomes "importstatic" and "foo ("
				// still matches the call pattern; the lines are already joined without separators.
				str = str.replaceAll("\\p{Space}", "");

				if(str.matches(".*importstatic.*")){
					founds.add("static import in " + f.getAbsolutePath());
				}

				if(str.matches(".*@SuppressWarnings\\(\"deprecation\"\\).*")){
					founds.add("@SuppressWarnings(\"deprecation\") in " + f.getAbsolutePath());
				}

				for (String method : methods) {
							
					// Matches the banned name followed by "(" anywhere in the joined text.
					Pattern pt = Pattern.compile(".*"+method.replaceAll("\\.","\\.")+"\\(.*");

					// 禁止メソッドの呼び出しにマッチした時
					Matcher m = pt.matcher(str);
					if (m.matches()) {
						// Records each hit with the file path; every file is checked before
						// throwing.
						founds.add(method + " in " + f.getAbsolutePath());
					}
				}
			} finally {
				if (null != br) {
					br.close();
				}
				if (null != in) {
					in.close();
				}
			}
			}

		if(founds.size()>0){
			UnauthorizedClassException uc = new UnauthorizedClassException();
			uc.setClasses(founds);
			throw uc;
		}
	}
	
	/**
	 * Returns one entry keyed by rootDir as given; that key's length is later used to cut file
	 * paths into class names.
	 */
	private static Map<String,Collection<File>>getSubDirectoryFiles(String rootDir) throws FileNotFoundException, IOException{

		File f = new File(rootDir);
		if(!f.exists()){
			throw new FileNotFoundException();
		}

		Collection<File> fileList = getFileList(rootDir);

		Map<String,Collection<File>> fileListMap = new HashMap<String, Collection<File>>();
		fileListMap.put(rootDir, fileList);
		return fileListMap;
	}

	/**
	 * Recurses into subdirectories; any name containing ".java", such as "X.java.bak", is
	 * included.
	 */
	private static Collection<File> getFileList(String dir) {
		File dirF = new File(dir);

		File[] files = dirF.listFiles();

		Collection<File>fileList = new ArrayList<File>();

		for(File f : files){
			if(f.isDirectory()){
				Collection<File> subFiles = getFileList(f.getAbsolutePath());
				fileList.addAll(subFiles);
			}else{
				if(f.getName().indexOf(".java")>=0){
					fileList.add(f);
				}
			}
		}

		return fileList;
	}
	
}
