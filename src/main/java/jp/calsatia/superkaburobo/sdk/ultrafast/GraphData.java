/*
 * Holds one point of the 3D graph: its x, y and z values plus the axis column names, which
 * getResultGraphData sets only on the first point of a list.
 */
package jp.calsatia.superkaburobo.sdk.ultrafast;

public class GraphData {

	/**
	 * The names stay null on every point after the first.
	 */
	private String xcolumn = null;
	private String ycolumn = null;
	private String zcolumn = null;

	private double xdata = 0;
	private double ydata = 0;
	private double zdata = 0;

	public double getXdata() {
		return xdata;
	}

	public void setXdata(double xdata) {
		this.xdata = xdata;
	}

	public double getYdata() {
		return ydata;
	}

	public void setYdata(double ydata) {
		this.ydata = ydata;
	}

	public double getZdata() {
		return zdata;
	}

	public void setZdata(double zdata) {
		this.zdata = zdata;
	}

	public String getXcolumn() {
		return xcolumn;
	}

	public void setXcolumn(String xcolumn) {
		this.xcolumn = xcolumn;
	}

	public String getYcolumn() {
		return ycolumn;
	}

	public void setYcolumn(String ycolumn) {
		this.ycolumn = ycolumn;
	}

	public String getZcolumn() {
		return zcolumn;
	}

	public void setZcolumn(String zcolumn) {
		this.zcolumn = zcolumn;
	}
}
