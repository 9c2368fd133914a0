/*
 * Orders SkillLevels by level number alone, ascending, via Integer.compare; other fields are
 * ignored, so different skills at equal levels compare as equal.
 */
package rendarix.details;

import java.io.Serializable;
import java.util.Comparator;

public class SkillLevelsComparator implements Comparator<SkillLevels>, Serializable
{
    private static final long serialVersionUID = 781790199440999282L;
    
    /**
     * Orders skill levels by their level number.
     */
    @Override
    public int compare(SkillLevels skillFrom, SkillLevels skillTo)
    {
        return Integer.compare(skillFrom.getSkillLevel(), skillTo.getSkillLevel());
    }
}
