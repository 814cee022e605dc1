package solvenor.io.data.xlsx;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.NumberToTextConverter;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reads the rows of the first sheet of an xlsx file, e.g. a research.gov award export whose
 * first row holds the field names.
 */
public class xlsxReader {
	String path;
	Vector<Row> rows;
	int width;	// number of columns, taken from the first row
	DataFormatter formatter = new DataFormatter();
	
	public xlsxReader(String path) throws FileNotFoundException, IOException {
		this.path = path;
		rows = new Vector<Row>();
		FileInputStream in = new FileInputStream(path);
		XSSFWorkbook workbook = new XSSFWorkbook(in);
		// The workbook reads the whole stream in its constructor, so the stream can be closed
		// before the sheet is used.
		in.close();
		Sheet sheet = workbook.getSheetAt(0);
		for (Row row : sheet) {
			rows.add(row);
		}
		// getLastCellNum is one past the last cell index, so it gives the column count; for a row
		// without cells it is -1, hence the floor of 0. An empty sheet gives width 0.
		width = rows.isEmpty() ? 0 : Math.max(rows.firstElement().getLastCellNum(), 0);
		workbook.close();
	}
	
	public Vector<Row> getRows() {
		return rows;
	}
	
	/**
	 * The cell values of a row as text, one per column of the first row; empty cells give "".
	 * Dates read as shown in the sheet, other numbers plainly (12345.5, not "$12,345.50").
	 */
	public String[] getCellValuesArray(Row row) {
		// Rows longer than the first keep their extra cells, and shorter ones are padded with "",
		// so every array has at least width entries.
		int n = Math.max(width, row.getLastCellNum());
		String[] values = new String[n];
		for (int i = 0; i < n; i++) {
			Cell cell = row.getCell(i);
			if (cell == null) {
				values[i] = "";
				continue;
			}
			// For a formula, the type of its cached result decides, so numeric and string formulas
			// give their last computed value.
			CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
			if (type == CellType.NUMERIC && !DateUtil.isCellDateFormatted(cell)) {
				// For example, 3.0 gives "3" and 12345.5 gives "12345.5", whatever the cell's
				// display format.
				values[i] = NumberToTextConverter.toText(cell.getNumericCellValue());
			} else if (type == CellType.STRING) {
				values[i] = cell.getStringCellValue();
			} else {
				values[i] = formatter.formatCellValue(cell);
			}
		}
		return values;
	}
	
	/**
	 * A short report: the file, its number of rows and its field names (the first row), which
	 * are trimmed and lower-cased when normalizing.
	 */
	public String getSummary(boolean normalizing) {
		StringBuffer sb = new StringBuffer();
		sb.append("\nFile: " + new File(path).getName() + "\n");
		sb.append("# rows (including the row of field names): " + rows.size() + "\n");
		sb.append("# fields: " + width + "\n");
		if (!rows.isEmpty()) {
			String[] names = getCellValuesArray(rows.firstElement());
			for (int i = 0; i < names.length; i++) {
				// Normalizing changes only the names shown here, not the rows.
				String name = normalizing ? names[i].trim().toLowerCase() : names[i];
				sb.append("  " + i + "\t" + name + "\n");
			}
		}
		return sb.toString();
	}
}
