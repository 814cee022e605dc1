package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;
import edu.rendanor.solvenor.data.citeseer.mysql.CiteseerDB;
import edu.rendanor.solvenor.data.citeseer.mysql.LocalDB;
import edu.rendanor.solvenor.util.project.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <em>SearchPanel</em> asks for a title search, fetches the full records of the matching articles
 * (abstracts, authors and references) from the CiteSeer database, or from the local database, and
 * writes them in WoS format to download.txt in the project's data folder. The matches are then
 * listed in a results window.
 */
public class SearchPanel extends JPanel implements Runnable
{
    private static final long serialVersionUID = 8000L;

    Project project;

    /** true for the CiteSeer database, false for the local one */
    boolean citeseer;

    JTextField queryField = new JTextField(30);

    ResultsPanel resultsPanel = new ResultsPanel();

    public SearchPanel(Project project, boolean citeseer)
    {
        this.project = project;
        this.citeseer = citeseer;
        setLayout(new BorderLayout());
        add(new JLabel("Words in the title:"), BorderLayout.NORTH);
        add(queryField, BorderLayout.CENTER);
    }

    public void run()
    {
        String source = citeseer ? "CiteSeer" : "Local DB";
        // The panel itself is the dialog's message, so the query field appears inside the dialog.
        int choice = JOptionPane.showConfirmDialog(null, this, source + " Search",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        String query = queryField.getText().trim();
        // Cancel, closing the dialog or a blank query ends without any search.
        if (choice != JOptionPane.OK_OPTION || query.length() == 0)
            return;

        Map<String, Article> records;
        if (citeseer)
        {
            CiteseerDB db = new CiteseerDB();
            records = db.getFullRecords(query);
            // The CiteSeer connection is closed as soon as the records are fetched.
            db.close();
        }
        else
        {
            records = new LocalDB().getFullRecords(query);
        }
        // With no records nothing is written and no window opens.
        if (records == null)
            return;

        File download = new File(project.getDataHome(), "download.txt");
        try
        {
            // download.txt is overwritten on every search. If writing fails, the error is printed
            // and the results window still opens.
            BufferedWriter bw = new BufferedWriter(new FileWriter(download));
            for (Article a : records.values())
                bw.write(a.toFormatedString(citeseer ? "CiteSeer" : "LocalDB"));
            bw.close();
        }
        catch (IOException e)
        {
            System.err.println("SearchPanel: " + download + "\t" + e.getMessage());
        }

        // There is a single list, shown in black.
        resultsPanel.refresh(new Vector[] { new Vector<Article>(records.values()) },
                new Color[] { Color.black });
        JFrame frame = new JFrame(source + ": " + records.size() + " records for \"" + query + "\"");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The same resultsPanel serves every search; adding it to a new frame takes it out of any
        // earlier one.
        frame.getContentPane().add(resultsPanel);
        frame.setSize(800, 400);
        frame.setVisible(true);
    }
}
