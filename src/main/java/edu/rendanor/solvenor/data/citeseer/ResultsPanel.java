/*
 * Lists the articles of several lists in a read-only table, one row each, colouring each row by
 * the list it came from. refresh rebuilds the table model and rowColors together. The cell
 * renderer then looks up each row's colour by row index, so the two must stay the same length and
 * order.
 */
package edu.rendanor.solvenor.data.citeseer;

import edu.rendanor.solvenor.data.citeseer.CSV.Article;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * <em>ResultsPanel</em> lists the articles of a search or an expansion in a table, one row per
 * article, each list in its own colour.
 */
public class ResultsPanel extends JPanel
{
    private static final long serialVersionUID = 8000L;

    static final String[] COLUMNS = { "ID", "Title", "Year", "Citations", "Authors" };

    DefaultTableModel model = new DefaultTableModel(COLUMNS, 0)
    {
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };

    JTable table = new JTable(model);

    /** the colour of each row */
    Vector<Color> rowColors = new Vector<Color>();

    public ResultsPanel()
    {
        setLayout(new BorderLayout());
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
        {
            public Component getTableCellRendererComponent(JTable t, Object value, boolean selected,
                    boolean focus, int row, int column)
            {
                Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
                // Colours every cell of a row alike, whatever its column, from the entry refresh
                // stored at the same index.
                c.setForeground(rowColors.elementAt(row));
                return c;
            }
        });
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Shows the articles of each list in the colour at the same index; a null list shows nothing.
     */
    public void refresh(Vector[] vecs, Color[] colors)
    {
        // The rows and their colours are cleared together so that the colour at index n keeps
        // belonging to row n.
        model.setRowCount(0);
        rowColors.clear();
        for (int i = 0; i < vecs.length; i++)
        {
            // A null list adds no rows, but colors still needs an entry at every index that vecs
            // has.
            if (vecs[i] == null)
                continue;
            for (Object o : vecs[i])
            {
                Article a = (Article) o;
                if (a == null)
                    continue;
                // Authors are joined with "; ", e.g. {"Smith J", "Doe J"} gives "Smith J; Doe J".
                // An article with no author list shows an empty cell.
                String authors = "";
                if (a.getAuthors() != null)
                {
                    for (String au : a.getAuthors())
                        authors += (authors.length() > 0 ? "; " : "") + au;
                }
                // The colour goes in before addRow, so the renderer finds it as soon as the model
                // announces the new row.
                rowColors.add(colors[i]);
                model.addRow(new Object[] { a.getID(), a.getTitle(), a.getYear(), a.getTC(), authors });
            }
        }
    }
}
