/*
 * Mutable holder for one input source: the directory to read, the type code that
 * Composite.loadSourceData switches on, and the marker that importers prefix to every unit key.
 */
package solvenor.text.lsa;

public class DataSource {
	String dirPath;
	int dataType;	// 0 fulltext, 1 WOS
	String marker;

	public DataSource (String dirPath, int dataType, String marker) {
		this.dirPath = dirPath;
		this.dataType = dataType;
		this.marker = marker;
	}

	public int getDataType() {
		return dataType;
	}

	public String getDirPath() {
		return dirPath;
	}

	public String getMarker() {
		return marker;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setDirPath(String dirPath) {
		this.dirPath=dirPath;
	}

	public void setMarker(String marker) {
		this.marker = marker;
	}
}
