package rendarix;

import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rendarix.details.Skills;
import rendarix.details.SkillsCollection;

/**
 * Lists the skills that can be taken at the selected plan row, two to a row like the Class skills
 * tabs, in a scroll pane.
 */
public class AvailableSkillDisplay extends JPanel {

	private static final long serialVersionUID = 7916350287719402741L;

	private JScrollPane scrlSkills = new JScrollPane();

	public static AvailableSkillDisplay create(SkillsCollection skills) throws Exception {
		AvailableSkillDisplay display = new AvailableSkillDisplay();
		display.setSkills(skills);
		return display;
	}

	public AvailableSkillDisplay() {
		setLayout(new GridLayout(1, 1));
		add(scrlSkills);
	}

	/**
	 * Replaces what is shown with one SkillDetailDisplay per skill.
	 */
	public void setSkills(SkillsCollection skills) throws Exception {

		ArrayList<Skills> skillList = skills.getSkills();

		JPanel pnlDetail = new JPanel(new GridLayout(skillList.size() / 2 + 1, 2));

		for (Skills skill : skillList) {
			pnlDetail.add(SkillDetailDisplay.create(skill));
		}

		scrlSkills.setViewportView(pnlDetail);
		revalidate();
		repaint();
	}
}
