/*
 * A Swing form builds a list of data sources and runs the comparison on it. The user gives a
 * directory (typed or picked with Browse), a data type and a marker. "Add to the List" turns the
 * form into a DataSource, appends it and increments markerIndex; Clear empties the list and resets
 * the index; Analyze hands the list to Composite.execute. refresh runs after every action,
 * resetting the form to its defaults and rewriting the display with example paths and the current
 * list.
 */
package solvenor.text.lsa;

import edu.rendanor.solvenor.io.WindowsAltFileSystemView;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class GuiPanel extends JPanel {
	JPanel selectionPanel;
	JTextArea displayArea;

	JTextField pathField;
	JTextField markerField;

	JButton moreButton;
	JButton cancelButton;
	JButton doneButton;

	JButton browseButton;

	JRadioButton fulltextRadioButton;
	JRadioButton wosRadioButton;

	Vector<DataSource> data_source;
	/**
	 * Numbers the default markers: after two sources are added the marker field shows "#2", and
	 * Clear sets it back to "#0".
	 */
	int markerIndex = 0;

	public GuiPanel() {
		data_source = new Vector<DataSource>();

		pathField = new JTextField(30);
		browseButton=new JButton("Browse");
		browseButton.addActionListener(new
				ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionBrowse();
			}
		});

		JPanel pathPanel = new JPanel(new FlowLayout());
		pathPanel.add(new JLabel("Directory of Input Data: "));
		pathPanel.add(this.pathField);
		pathPanel.add(this.browseButton);

		fulltextRadioButton = new JRadioButton("Fulltext");
		fulltextRadioButton.setSelected(true);
		wosRadioButton = new JRadioButton("Web of Science");
		wosRadioButton.setSelected(false);
		ButtonGroup group = new ButtonGroup();
		group.add(fulltextRadioButton);
		group.add(wosRadioButton);
		JPanel typePanel = new JPanel(new FlowLayout());
		typePanel.add(new JLabel("Data Type: "));
		typePanel.add(this.fulltextRadioButton);
		typePanel.add(this.wosRadioButton);

		this.markerField = new JTextField(3);
		this.markerField.setText("#" + this.markerIndex);
		JPanel markerPanel = new JPanel(new FlowLayout());
		markerPanel.add(new JLabel("Marker: "));
		markerPanel.add(this.markerField);

		this.moreButton = new JButton("Add to the List");
		this.moreButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				actionAdd();
			}
		});
		this.cancelButton = new JButton("Clear");
		this.cancelButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				actionClear();
			}
		});
		this.doneButton = new JButton("Analyze");
		this.doneButton.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) {
				actionDone();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(this.moreButton);
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(this.doneButton);

		displayArea = new JTextArea(40, 10);

		this.selectionPanel = new JPanel();
		this.selectionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Data Source Selection"));
		// Four rows, one per sub-panel: path, type, marker and buttons.
		this.selectionPanel.setLayout(new GridLayout(4, 1));
		this.selectionPanel.add(pathPanel);
		this.selectionPanel.add(typePanel);
		this.selectionPanel.add(markerPanel);
		this.selectionPanel.add(buttonPanel);
		
		
		this.setLayout(new BorderLayout());
		
		this.add(this.selectionPanel, BorderLayout.NORTH);
		this.add(new JScrollPane(displayArea), BorderLayout.CENTER);
				
		refresh();
	}

	public Vector<DataSource> getData_source() {
		return this.data_source;
	}

	public void showWindow() {
		JFrame f = new JFrame("SolveNor: Text Analysis");
		f.getContentPane().add(this);
		f.setSize(800, 500);
		f.setLocationRelativeTo(null);
		// Closing disposes only this frame rather than exiting the JVM.
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setVisible(true);
	}

	public void actionBrowse() {
		JFileChooser c = new JFileChooser(System.getProperty("user.home"), new WindowsAltFileSystemView());
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Only Cancel leaves the path field unchanged; an approved choice writes the directory's
		// absolute path into it.
		int a = c.showOpenDialog(null);
		if (a == JFileChooser.CANCEL_OPTION) {
			return;
		}
		File f = c.getSelectedFile();
		String res = f.getAbsolutePath();
		pathField.setText(res);
	}

	public DataSource getCurrentDataSource() {
		String dir = this.pathField.getText();
		// type starts at 0, the full-text code, and the selected radio button overrides it; the
		// codes match Composite.FULLTEXT and Composite.WOS.
		int type = 0;
		if (fulltextRadioButton.isSelected()) {
			type = 0;
		}
		if (wosRadioButton.isSelected()) {
			type = 1;
		}
		String marker = markerField.getText();
		// An empty marker becomes "*" and is written back to the field, so the user sees which
		// marker was stored.
		if (marker.length() == 0) {
			marker = "*";
			markerField.setText(marker);
		}

		DataSource c = new DataSource(dir, type, marker);
		return c;
	}

	public void refresh() {
		// The form returns to its defaults on every call, so after Add or Analyze the path has to
		// be entered again.
		pathField.setText("");
		fulltextRadioButton.setSelected(true);
		wosRadioButton.setSelected(false);
		markerField.setText("#" + markerIndex);

		String example1 = "C:\\Users\\user\\Drexel\\Data\\FAA\\text\\test";
		String example2 = "C:\\Users\\user\\Drexel\\Data\\Drexel2006-2009tc=0\\data ist";
		String example3 = "C:\\Users\\user\\Drexel\\Data\\Drexel2006-2009tc=0\\data cs";
		String example4 = "C:\\Users\\user\\citespace\\Examples\\Data\\Terrorism1990-2003"; 

		displayArea.setText("Example\n");
		displayArea.append(example1 + "\n");
		displayArea.append(example2 + "\n");
		displayArea.append(example3 + "\n");
		displayArea.append(example4 + "\n\n");

		// The header row appears only once at least one source is listed.
		if (0 < data_source.size())
			displayArea.append("Data Type\tMarker\tPath\n");
		String x = "";

		for (DataSource v : data_source) {
			switch ((v).getDataType()) {
			case Composite.FULLTEXT:
				x = "Fulltext";
				break;
			case Composite.WOS:
				x = "WoS";
				break;
			}
			displayArea.append(x + "\t" + (v).getMarker() + "\t" + (v).getDirPath() + "\n");
		}
	}

	public void actionAdd() {
		DataSource c = this.getCurrentDataSource();
		this.data_source.add(c);
		this.markerIndex++;
		refresh();
	}

	public void actionClear() {
		this.data_source.clear();
		this.markerIndex = 0;
		refresh();
	}

	public void actionDone() {
		// refresh runs first, so the list is redrawn before the report is appended below it.
		refresh();

		// At least two sources are required; execute reads only the first two, so any further
		// entries stay listed but are not analysed.
		if (data_source.size() > 1) {
			String report = Composite.execute(this.data_source);
			displayArea.append(report);
		} else {
			displayArea.append("Not enough data source selected.\n");
		}
	}
}
