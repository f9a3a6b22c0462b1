/*
 * Draws a 3D scatter of sweep results with the external GraphR program. main keeps re-reading
 * result/result.csv, asks on standard input for three numeric columns and hands the chosen points
 * to drawGraph; it stops only when getResultGraphData returns null after "exit". drawGraph writes
 * a data file, a settings file built from the template in GRAPHR_HOME, and a command file into a
 * tmp folder, then starts GraphR.exe on the command file and waits for it. Bad input gives an
 * empty list, which makes drawGraph return at once, so the loop simply asks again.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class GraphCreater {

	/**
	 * Paths are built by plain concatenation, so a GRAPHR_HOME system property must end with a
	 * path separator.
	 */
	private static String GRAPHR_HOME = System.getProperty("GRAPHR_HOME", "C:\\jinn\\GraphR191\\");
	private static String GRAPHR_TMP = GRAPHR_HOME + "tmp" + File.separator;
	/** One reader for every question, so that no answer is lost in the buffer of an earlier one. */
	private static BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * result.csv is read again on every pass.
	 */
	public static void main(String[] args) {
		while (true) {
			ArrayList<GraphData> resultGraphData = getResultGraphData("result/result.csv");
			if (resultGraphData == null) {
				return;
			}
			drawGraph(resultGraphData, "result/result.png");
		}
	}

	private static ArrayList<GraphData> getResultGraphData(String resultFilePath) {

		ArrayList<String> resultFile = readFile(resultFilePath, "MS932");

		HashMap<String, ArrayList<Double>> dataListMap = new HashMap<String, ArrayList<Double>>();
		ArrayList<String> columnIndex = null;
		HashSet<String> notColumn = new HashSet<String>();

		// The first line is the header. Each later cell is added to its column's list when it
		// parses as a double; any cell that does not parse, including a missing one, marks the
		// whole column as not plottable.
		for (String result : resultFile) {
			if (columnIndex == null) {
				columnIndex = new ArrayList<String>();
				for (String string : result.split(",")) {
					columnIndex.add(string);
				}
				continue;
			}

			String[] split = result.split(",");
			for (int i = 0; i < columnIndex.size(); i++) {
				String data = i < split.length ? split[i] : "";
				String column = columnIndex.get(i);
				if (!dataListMap.containsKey(column)) {
					dataListMap.put(column, new ArrayList<Double>());
				}
				ArrayList<Double> dataList = dataListMap.get(column);
				try {
					dataList.add(Double.valueOf(data));
				} catch (NumberFormatException e) {
					notColumn.add(column);
				}
			}
		}

		// Only columns with no failed cell are offered as axes.
		System.out.println("■3Dグラフ軸リスト");
		for (String column : columnIndex) {
			if (!notColumn.contains(column)) {
				System.out.println(column);
			}
		}
		System.out.println("○上記の中からX軸,Y軸,Z軸をそれぞれカンマ区切りで選んで下さい");
		System.out.println("　終了する場合はexitと入力してください");

		String xcolumn = null;
		String ycolumn = null;
		String zcolumn = null;
		try {
			String columns = br.readLine();

			// "exit" returns null, which ends main's loop; a count other than three returns an
			// empty list, so the prompt repeats.
			if (columns.equals("exit")) {
				return null;
			}

			String[] split = columns.split(",");
			if (split.length != 3) {
				System.out.println("3つを選んで下さい。");
				return new ArrayList<GraphData>();
			}
			xcolumn = split[0];
			ycolumn = split[1];
			zcolumn = split[2];

		} catch (IOException e) {
			e.printStackTrace();
		}

		ArrayList<Double> xList = dataListMap.get(xcolumn);
		ArrayList<Double> yList = dataListMap.get(ycolumn);
		ArrayList<Double> zList = dataListMap.get(zcolumn);

		if (xList == null || yList == null || zList == null) {
			System.out.println("指定した名前が間違っています。");
			return new ArrayList<GraphData>();
		}

		// The x list's length sets the number of points; column names are stored only on the first
		// point, which is where drawGraph reads its axis labels.
		ArrayList<GraphData> resultGraphData = new ArrayList<GraphData>();
		for (int i = 0; i < xList.size(); i++) {
			GraphData data = new GraphData();

			if (i == 0) {
				data.setXcolumn(xcolumn);
				data.setYcolumn(ycolumn);
				data.setZcolumn(zcolumn);
			}

			data.setXdata(xList.get(i));
			data.setYdata(yList.get(i));
			data.setZdata(zList.get(i));
			resultGraphData.add(data);
		}

		return resultGraphData;
	}

	/**
	 * Uses a horizontal angle of 330 and a vertical angle of 30.
	 */
	public static void drawGraph(ArrayList<GraphData> dataList, String imgFilePath) {
		drawGraph(dataList, imgFilePath, 330, 30);
	}

	/**
	 * yoko becomes the Angle:Z setting and tate the Angle:X setting; a null or empty list draws
	 * nothing.
	 */
	public static void drawGraph(ArrayList<GraphData> dataList, String imgFilePath, int yoko, int tate) {

		if (dataList == null || dataList.size() == 0) {
			return;
		}

		File tmp = new File(GRAPHR_TMP);
		if (!tmp.exists()) {
			tmp.mkdir();
		}

		try {
			BufferedWriter writer = getWriter(GRAPHR_TMP + "data.csv", "MS932");
			writer.write("データ形式,102" + "\n");
			for (GraphData data : dataList) {
				String out = data.getXdata() + "," + data.getYdata() + "," + data.getZdata();
				writer.write(out + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Template lines containing an Angle or Label key are replaced whole; every other line is
		// copied unchanged.
		ArrayList<String> file = readFile(GRAPHR_HOME + "setting_template.txt", "MS932");
		try {
			BufferedWriter writer = getWriter(GRAPHR_TMP + "setting.txt", "MS932");
			for (String data : file) {

				if (data.contains("Angle:X")) {
					data = "Angle:X    = " + tate;
				}
				if (data.contains("Angle:Z")) {
					data = "Angle:Z    = " + yoko;
				}

				if (data.contains("Label:X")) {
					data = "Label:X    =" + dataList.get(0).getXcolumn();
				}
				if (data.contains("Label:Y")) {
					data = "Label:Y    =" + dataList.get(0).getYcolumn();
				}
				if (data.contains("Label:Z")) {
					data = "Label:Z    =" + dataList.get(0).getZcolumn();
				}

				writer.write(data + "\n");
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			BufferedWriter writer = getWriter(GRAPHR_TMP + "command.txt", "MS932");
			writer.write("[Command_Line]" + "\n");
			writer.write("Data_File_Name=" + GRAPHR_TMP + "data.csv" + "\n");
			writer.write("Setting_File_Name=" + GRAPHR_TMP + "setting.txt" + "\n");
			// With a null image path no Image_File_Name line is written.
			if (imgFilePath != null) {
				writer.write("Image_File_Name=" + imgFilePath + "\n");
			}
			writer.write("Soft_On=YES" + "\n");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ProcessBuilder pb = new ProcessBuilder(GRAPHR_HOME + "GraphR.exe", GRAPHR_TMP + "command.txt");
		Process p;
		try {
			p = pb.start();
			// waitFor blocks until GraphR exits, so main's next prompt appears only after the
			// graph program closes.
			p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		tmp.delete();
	}

	/**
	 * Returns null when the file cannot be opened, after printing the error.
	 */
	private static BufferedWriter getWriter(String filepath, String encode) {
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			OutputStreamWriter osw = new OutputStreamWriter(fos, encode);
			BufferedWriter bw = new BufferedWriter(osw);
			return bw;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the lines read before any error, so a missing file gives an empty list, never null.
	 */
	private static ArrayList<String> readFile(String filepath, String encode) {

		ArrayList<String> list = new ArrayList<String>();
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(filepath), encode);
			BufferedReader br = new BufferedReader(isr);
			String line = "";
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			br.close();
			isr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}

}
