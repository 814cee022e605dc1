package solvenor.io.data.ctsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the CTSA labels of a project (labels.txt in the project folder): a header line, then one
 * "id<TAB>label<TAB>description" line per address. An id holding a comma after its first
 * character keeps only the text between the first character and the comma (a quoted
 * "Dept Med, Univ X" gives Dept Med), as the network panel reads the same file.
 */
public class CTSA {
	File file;

	public CTSA(File labelsTxt) {
		this.file = labelsTxt;
	}

	/**
	 * id => Category; lines with fewer than three fields are skipped.
	 */
	public Map<String, Category> getCTSALabels() {
		Map<String, Category> labels = new HashMap<String, Category>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			// The first line is always discarded as the header.
			br.readLine(); // the header
			String line;
			while ((line = br.readLine()) != null) {
				if (line.trim().length() == 0)
					continue;
				// split drops trailing empty fields, so a line whose description is empty has
				// fewer than three fields and is skipped.
				String[] components = line.trim().split("\t");
				if (components.length < 3)
					continue;
				String id = components[0].trim();
				int wsIdx = id.indexOf(",");
				// A comma at index 0 leaves the id unchanged. A later line with the same id
				// replaces the earlier one.
				if (wsIdx > 0)
					id = id.substring(1, wsIdx).trim();
				labels.put(id, new Category(id, components[1].trim(), components[2].trim()));
			}
			br.close();
		} catch (IOException e) {
			// On a read error the labels read so far are still returned.
			System.err.println("CTSA(46): " + e.getMessage());
		}
		return labels;
	}
}
