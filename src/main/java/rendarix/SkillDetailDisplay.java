package rendarix;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rendarix.details.SkillLevels;
import rendarix.details.Skills;
import rendarix.enums.Modes;

/**
 * Shows one skill: its name, type and minimum mode as the title, its picture when the image file
 * exists, and a line for each of its levels.
 */
public class SkillDetailDisplay extends JPanel {

	private static final long serialVersionUID = -2231790541278143587L;

	private Skills _skill;

	public static SkillDetailDisplay create(Skills skill) throws Exception {
		return new SkillDetailDisplay(skill);
	}

	public SkillDetailDisplay(Skills skill) throws Exception {
		_skill = skill;
		initComponents();
	}

	/**
	 * The image name is a path relative to the working directory; without that file no picture
	 * is shown.
	 */
	private void initComponents() {

		String title = _skill.getSkillName() + " (" + _skill.getSkillType() + " skill)";
		// Easy is the default, so only some other minimum mode is shown.
		if (_skill.getMinimumMode() != Modes.Easy) {
			title += " (minimum mode " + _skill.getMinimumMode() + ")";
		}

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));

		String imageName = _skill.getImageName();
		if (imageName != null && new File(imageName).isFile()) {
			add(new JLabel(new ImageIcon(imageName)), BorderLayout.WEST);
		}

		JPanel pnlLevels = new JPanel(new GridLayout(0, 1));
		for (SkillLevels level : _skill.getSkillLevels()) {
			JLabel lblLevel = new JLabel("<html><b>" + level.toString() + "</b><br>" + level.getDetailedDescription() + "</html>");
			pnlLevels.add(lblLevel);
		}
		add(pnlLevels, BorderLayout.CENTER);
	}
}
