/*
 * Orders skills by name alone, or by default by the required level of each skill's first level,
 * with the name breaking ties.
 */
package rendarix.details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class SkillsComparator implements Comparator<Skills>, Serializable {

	/** The serialVersionUID */
	private static final long serialVersionUID = 781790199440999282L;

	private boolean _sortByName = false;
	

	public SkillsComparator() {
		
	}
	
	public SkillsComparator(boolean sortByName) {
		_sortByName = sortByName;
	}
		
	@Override
	public int compare(Skills skillFrom, Skills skillTo) {

		// String.compareTo is case-sensitive, so upper-case initials sort before lower-case ones.
		if (_sortByName) {
			return skillFrom.getSkillName().compareTo(skillTo.getSkillName());
		} else {
		
			// A skill with no levels counts as 0, so it sorts ahead of a skill whose first level
			// needs 5.
			int minimumFromLevel = 0;
			int minimumToLevel = 0;
	
			// getSkillLevels sorts each skill's list in place before index 0 is read, so comparing
			// also reorders the skills' stored levels.
			ArrayList<SkillLevels> skillLevelsFrom = skillFrom.getSkillLevels();
			if (skillLevelsFrom.size() > 0) {
				minimumFromLevel = skillLevelsFrom.get(0).getRequiredLevel();
			}
	
			ArrayList<SkillLevels> skillLevelsTo = skillTo.getSkillLevels();
			if (skillLevelsTo.size() > 0) {
				minimumToLevel = skillLevelsTo.get(0).getRequiredLevel();
			}
	
			if (minimumFromLevel == minimumToLevel) {
				return skillFrom.getSkillName().compareTo(skillTo.getSkillName());
			} else {
				return Integer.compare(minimumFromLevel, minimumToLevel);
			}
		}
	}
}
