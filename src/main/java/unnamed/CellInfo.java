/*
 * One phone cell (country code, network code, area code, cell id) and the place the server
 * located it at. AppRegistry keeps the cells it has already asked about in the bookmark record of
 * AccountStore, so a known cell needs no new request. The country code given to the constructor
 * is not kept: nothing reads it.
 */
package unnamed;

public class CellInfo {
	private double latitude;
	private double longitude;
	private String mcc;
	private String mnc;
	private String lac;
	private String cellId;

	public CellInfo(double latitude, double longitude, int countryCode) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getCellId() {
		return cellId;
	}

	public void setCellId(String cellId) {
		this.cellId = cellId;
	}
}
