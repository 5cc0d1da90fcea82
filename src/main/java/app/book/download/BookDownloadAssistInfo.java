/*
 * Plain data holder for four string values tied to a book download (dx number, unit id, ssid and
 * assist tag), each with a getter and setter.
 */
package app.book.download;

public class BookDownloadAssistInfo {
	public String dxNumber;
	public String unitId;
	public String ssid;
	public String assistTag;

	public String getAssistTag() {
		return assistTag;
	}

	public String getDxNumber() {
		return dxNumber;
	}

	public String getSsid() {
		return ssid;
	}

	public String getUnitId() {
		return unitId;
	}

	@Override
	public String toString() {
		// The labels differ from the field names: unitId prints as "unitid" and assistTag as "d",
		// and unset fields print as "null".
		return "BookDownloadAssistInfo [dxNumber=" + dxNumber + ", unitid=" + unitId + ", ssid=" + ssid + ", d="
				+ assistTag + "]";
	}

	public void setAssistTag(String assistTag) {
		this.assistTag = assistTag;
	}

	public void setDxNumber(String dxNumber) {
		this.dxNumber = dxNumber;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

}
