/*
 * Dialog that shows the program's name in bold and a one-line description, with a Close button
 * that disposes it. The name comes from the owner frame's title, so the owner must be a Frame
 * whose title is already set when the dialog is built.
 */
package rendarix;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Names the program and what it does.
 */
public class About extends JDialog {

	private static final long serialVersionUID = 4420683931126751856L;

	/** Creates new form About */
	public About(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		// Runs after initComponents has packed the dialog, so it is centred over the parent at its
		// final size.
		setLocationRelativeTo(parent);
	}

	/**
	 * The program's name is the main window's title without the plan part after " - ".
	 */
	private void initComponents() {

		// For example, a title "Planner - editing a.xml" gives "Planner"; a title with no " - " is
		// used whole.
		String programName = ((Frame) getOwner()).getTitle().split(" - ")[0];

		JPanel pnlText = new JPanel(new GridLayout(2, 1));
		pnlText.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lblName = new JLabel(programName);
		lblName.setFont(lblName.getFont().deriveFont(Font.BOLD, 16f));
		pnlText.add(lblName);
		pnlText.add(new JLabel("Plans which skills a character takes at each level from 1 to 60."));

		btnClose = new JButton("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnClose);

		setTitle("About " + programName);
		getContentPane().add(pnlText, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);
		pack();
	}

	private void btnCloseActionPerformed(ActionEvent evt) {
		dispose();
	}

	private JButton btnClose;
	private JLabel lblName;
}
