package edu.rendanor.solvenor.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import edu.rendanor.solvenor.entity.Article;

/**
 * The editor of a new note on a node's article. run() waits until the user saves or closes the
 * editor; Save makes the text the article's notes (the panel adds it before the notes kept for
 * the article), Cancel or closing leaves them as they were.
 */
public class AnnotationView extends JFrame implements Runnable {
	Article article;
	JLabel titleLabel;
	JTextArea notesArea;
	boolean done = true;
	boolean saved;

	public AnnotationView() {
		super("SolveNor: Annotation");
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		titleLabel = new JLabel(" ");
		notesArea = new JTextArea(12, 40);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);

		JButton save = new JButton("Save");
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish(true);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finish(false);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				finish(false);
			}
		});

		JPanel buttons = new JPanel();
		buttons.add(save);
		buttons.add(cancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(titleLabel, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(notesArea), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	public synchronized void setArticle(Article article) {
		this.article = article;
		done = false;
		titleLabel.setText(article.getKey());
		notesArea.setText("");
	}

	public Article getArticle() {
		return article;
	}

	// whether the last edit ended with Save
	public boolean isSaved() {
		return saved;
	}

	synchronized void finish(boolean save) {
		saved = save && article != null;
		if (saved)
			article.setNotes(notesArea.getText());
		done = true;
		notifyAll();
		setVisible(false);
	}

	public synchronized void run() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
