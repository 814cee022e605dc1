package solvenor.io.data;

import solvenor.io.data.chinese.CSSCI2WOS;
import solvenor.io.data.scopus.Scopus_Tab;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Data Exchange: the converters of Data > Import/Export, one tab per data source.
 */
public class DataGUI extends JFrame {
	JTabbedPane tabbedPane;
	
	public DataGUI() {
		super("Data Exchange");
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("WoS", new WOS_Tab());
		tabbedPane.addTab("Scopus", new Scopus_Tab());
		tabbedPane.addTab("NSF", new NSF_Tab());
		tabbedPane.addTab("arXiv", new arXiv_Tab());
		tabbedPane.addTab("SDSS", new SDSS_Tab());
		tabbedPane.addTab("Pfizer", new Pfizer_Tab());
		tabbedPane.addTab("CSSCI", new CSSCI2WOS());
		
		// All tabs are added before pack, so the frame is sized to fit the largest of them.
		getContentPane().add(tabbedPane);
		// the size every tab's controls need
		pack();
		// Closing disposes only this window.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Null centres the window on the screen.
		setLocationRelativeTo(null);
	}
}
