/*
 * Provides a small Swing form for running the conversion: a grid of two labelled text fields for
 * the data directory and the division, with a Start button below that builds a RequestReader from
 * the current field values.
 */
package solvenor.io.data.nsf.budgetrequests;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RequestReaderView extends JPanel {
JTextField dataHomeField;
JTextField divisionField;
JButton startButton;

public RequestReaderView(String dataHome){
	 dataHomeField = new JTextField(dataHome);
     dataHomeField.setToolTipText("Identify the directory where your data can be found");
     
     // The division text is matched exactly against the part of each file name after the year, or
     // "all" selects every file; nothing is trimmed or lowercased.
     divisionField = new JTextField("cise");
     divisionField.setToolTipText("Choose the NSF division: cise, geo, math, social, or all");
     
     startButton = new JButton("Start");
     startButton.setToolTipText("Start the conversion process");
     startButton.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
        	// RequestReader does all its reading and writing in its constructor, so the conversion
        	// runs on the event thread and the window stays unresponsive until it finishes.
        	RequestReader rr = new RequestReader(dataHomeField.getText(), divisionField.getText());   	
        }
     });
     
     JPanel taskPane = new JPanel();
     taskPane.setLayout(new GridLayout(2, 2));
     taskPane.add(new JLabel("Data Directory"));
     taskPane.add(dataHomeField);
     taskPane.add(new JLabel("NSF Division (cise, geo, math, social, or all)"));
     taskPane.add(divisionField);
     
     this.setLayout(new BorderLayout());
     this.add(taskPane, BorderLayout.CENTER);
     this.add(startButton, BorderLayout.SOUTH);
     
	
}
public static void main(String[] args) {
	RequestReaderView rrv = new RequestReaderView("C:\\Analyst\\Projects\\0 - Foresights\\NSF-FY Budget Requests");
	JFrame frame = new JFrame("NSF Budget Request: Data Import");
    frame.getContentPane().add(rrv);
    frame.pack();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
}
}
