package edu.rendanor.solvenor.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The time slicing panel: the first and last year of the span and the length of each slice in
 * years. GO! reads the three values when a run starts.
 */
public class TimeSlicer extends JPanel {
	private static final long serialVersionUID = 8000L;

	SpinnerNumberModel minModel, maxModel, sliceModel;
	JSpinner minSpinner, maxSpinner, sliceSpinner;

	public TimeSlicer() {
		// Left flow keeps each label next to its spinner.
		setLayout(new FlowLayout(FlowLayout.LEFT));

		// Years outside the model's bounds would be refused by setValue, so the bounds are wide.
		minModel = new SpinnerNumberModel(2000, 1000, 3000, 1);
		// The first and last years have separate models.
		maxModel = new SpinnerNumberModel(2005, 1000, 3000, 1);
		// Slices are 1 to 1000 years long, in steps of one year.
		sliceModel = new SpinnerNumberModel(1, 1, 1000, 1);

		minSpinner = yearSpinner(minModel);
		minSpinner.setToolTipText("The first year of the time span");
		maxSpinner = yearSpinner(maxModel);
		maxSpinner.setToolTipText("The last year of the time span");
		sliceSpinner = new JSpinner(sliceModel);
		sliceSpinner.setPreferredSize(new Dimension(40, 20));
		sliceSpinner.setToolTipText("The number of years in each time slice");

		add(new JLabel("From"));
		add(minSpinner);
		add(new JLabel("To"));
		add(maxSpinner);
		add(new JLabel("#Years Per Slice"));
		add(sliceSpinner);
	}

	private JSpinner yearSpinner(SpinnerNumberModel model) {
		JSpinner spinner = new JSpinner(model);
		// plain digits, no grouping: 2005 rather than 2,005
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
		spinner.setPreferredSize(new Dimension(60, 20));
		return spinner;
	}

	public int getSelectedMinYear() {
		return minModel.getNumber().intValue();
	}

	public int getSelectedMaxYear() {
		return maxModel.getNumber().intValue();
	}

	public int getSliceYear() {
		return sliceModel.getNumber().intValue();
	}

	public void setSelectedMin(int year) {
		// The model fires its change event only when the year differs from the current one.
		minModel.setValue(Integer.valueOf(year));
	}

	public void setSelectedMax(int year) {
		maxModel.setValue(Integer.valueOf(year));
	}

	public void setSliceYear(int years) {
		sliceModel.setValue(Integer.valueOf(years));
	}
}
