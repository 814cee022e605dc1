/*
 * Lets the user pick a .list file, deserializes its Vector of WordCount and shows one row per
 * entry, with the entry's position as its Id. Only the N-gram column can be edited. Save copies
 * that column back into the WordCount objects by row index and rewrites the whole file. If the
 * dialog is cancelled or reading fails, the constructor returns before building any window
 * content, and the frame is never shown.
 */
package edu.rendanor.solvenor.terms;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of word.list, the n-grams that burst detection wrote with their yearly counts. The
 * n-grams can be edited in place and saved; rows are neither added nor removed, since a row's
 * position is its id in burst.in and burst.out.
 */
@SuppressWarnings("serial")
public class WordList extends JFrame {
	File file;
	Vector<WordCount> words;
	DefaultTableModel model;

	public WordList() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setDialogTitle("Open word.list");
		fc.setFileFilter(new FileNameExtensionFilter("n-gram lists (*.list)", "list"));
		// On cancel, file, words and model stay null and nothing is displayed.
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
		file = fc.getSelectedFile();

		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			// A stored object that is not a Vector makes this cast throw, which the dialog below
			// reports.
			words = (Vector<WordCount>) in.readObject();
			in.close();
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Fail to read " + file.getAbsolutePath() + ": " + e.getMessage());
			return;
		}

		// Id, Count and Years stay exactly as read; only the text of the n-gram changes.
		model = new DefaultTableModel(new Object[] { "Id", "N-gram", "Count", "Years" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}
		};
		// Rows are added in list order, so model row i always matches words.get(i), which save
		// relies on.
		for (int i = 0; i < words.size(); i++) {
			WordCount w = words.get(i);
			// The TreeMap prints in year-string order, e.g. "{2003=4, 2004=1}".
			model.addRow(new Object[] { i, w.getWord(), w.getCount(), w.getYearCntMap().toString() });
		}
		JTable table = new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(240);
		table.getColumnModel().getColumn(2).setPreferredWidth(60);
		table.getColumnModel().getColumn(3).setPreferredWidth(300);

		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A half-typed cell lives only in the editor; stopping the edit commits it to the
				// model so save sees it.
				if (table.isEditing()) table.getCellEditor().stopCellEditing();
				save();
			}
		});
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(saveButton);
		buttons.add(closeButton);

		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setTitle("Edit n-grams in " + file.getAbsolutePath() + " (" + words.size() + ")");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(720, 560);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Writes the list back with the edited n-grams, each keeping its yearly counts.
	 */
	void save() {
		// The text is trimmed, so " data mining " is saved as "data mining"; counts and yearly
		// maps are left untouched.
		for (int i = 0; i < words.size(); i++)
			words.get(i).word = ((String) model.getValueAt(i, 1)).trim();
		try {
			// Rewrites the whole file, so burstTermsReader later reads the new names under the
			// same ids.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(words);
			out.close();
			JOptionPane.showMessageDialog(this, "Saved " + file.getAbsolutePath());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, "Fail to save " + file.getAbsolutePath() + ": " + e.getMessage());
		}
	}
}
