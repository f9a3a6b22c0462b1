// Stand-in for the outside Windows program GraphR (a 3-D graph renderer), which can't be had here.
// It reads the command file GraphCreater writes (Data_File_Name, Setting_File_Name, Image_File_Name),
// projects the data file's x,y,z points by the setting's Angle:X/Angle:Z and writes them as a PNG
// scatter plot with the Label:X/Y/Z names.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class GraphR {
	static final Charset MS932 = Charset.forName("MS932");

	public static void main(String[] args) throws Exception {
		Map<String, String> command = read(args[0], "=");
		Map<String, String> setting = read(command.get("Setting_File_Name"), "=");
		String image = command.get("Image_File_Name");
		if (image == null) {
			return;
		}
		List<double[]> points = new ArrayList<double[]>();
		for (String line : Files.readAllLines(Paths.get(command.get("Data_File_Name")), MS932)) {
			String[] v = line.split(",");
			try {
				points.add(new double[] { Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]) });
			} catch (RuntimeException e) {
				// the header line ("データ形式,102")
			}
		}
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (double[] p : points) {
			for (int i = 0; i < 3; i++) {
				min[i] = Math.min(min[i], p[i]);
				max[i] = Math.max(max[i], p[i]);
			}
		}
		double tilt = Math.toRadians(Double.parseDouble(setting.getOrDefault("Angle:X", "30")));
		double turn = Math.toRadians(Double.parseDouble(setting.getOrDefault("Angle:Z", "330")));
		int size = 400;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size, size);
		g.setColor(Color.BLUE);
		for (double[] p : points) {
			double[] n = new double[3];
			for (int i = 0; i < 3; i++) {
				n[i] = max[i] > min[i] ? (p[i] - min[i]) / (max[i] - min[i]) - 0.5 : 0;
			}
			double x = n[0] * Math.cos(turn) - n[1] * Math.sin(turn);
			double depth = n[0] * Math.sin(turn) + n[1] * Math.cos(turn);
			double y = n[2] * Math.cos(tilt) - depth * Math.sin(tilt);
			g.fillOval((int) (size / 2 + x * size * 0.6) - 3, (int) (size / 2 - y * size * 0.6) - 3, 6, 6);
		}
		g.setColor(Color.BLACK);
		g.drawString("X: " + setting.get("Label:X") + "  Y: " + setting.get("Label:Y") + "  Z: " + setting.get("Label:Z"), 10, 20);
		g.dispose();
		File out = new File(image);
		if (out.getAbsoluteFile().getParentFile() != null) {
			out.getAbsoluteFile().getParentFile().mkdirs();
		}
		ImageIO.write(img, "png", out);
	}

	static Map<String, String> read(String file, String sep) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String line : Files.readAllLines(Paths.get(file), MS932)) {
			int i = line.indexOf(sep);
			if (i > 0) {
				map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
		return map;
	}
}
