/*
 * Holds one skill: its name, type, minimum game mode, image name, a list of SkillLevels and the
 * Classes allowed to use it. A skill is built from explicit values, by copying another skill, or
 * by reading an XMLObject tagged SKILL whose child elements carry the fields, and getXMLObject
 * writes that same layout back out. hasModeAndClass combines a mode ladder with class membership
 * to decide whether the skill applies, and isTheSameAs compares two skills field by field and by
 * collection contents. The getters hand out the live lists, and getSkillLevels re-sorts its list
 * in place on every call.
 */
package rendarix.details;

import java.util.ArrayList;
import java.util.Collections;

import rendarix.enums.Classes;
import rendarix.enums.Modes;
import rendarix.enums.SkillTypes;
import rendarix.utils.CompareUtils;
import rendarix.utils.XMLHandler;
import rendarix.utils.XMLHandler.XMLObject;

public class Skills {

	// Constants for XML Object tags
	private static final String XML_OBJECT_ATTR = "SKILL";

	/**
	 * Child tag names written by getXMLObject and matched case-insensitively by setFromXMLObject.
	 */
	private static final String SKILL_NAME_ATTR = "NAME";

	private static final String SKILL_TYPE_ATTR = "TYPE";

	private static final String MINIMUM_MODE_ATTR = "MODE";

	private static final String IMAGE_NAME_ATTR = "IMG";

	private static final String CLASS_OBJECT_ATTR = "CLASS";

	// Class variables
	private String _skillName;

	private SkillTypes _skillType;

	private Modes _minimumMode;

	private String _imageName;

	/**
	 * Starts empty so setFromXMLObject can append parsed levels directly; setSkillLevels may later
	 * replace it, even with null, which addSkillLevel recovers from.
	 */
	private ArrayList<SkillLevels> _skillLevels = new ArrayList<SkillLevels>();

	private ArrayList<Classes> _classes = new ArrayList<Classes>();

	public static Skills create(String skillName, SkillTypes skillType,
			Modes minimumMode) {
		return new Skills(skillName, skillType, minimumMode);
	}

	/**
	 * Image name stays null and both lists start empty until set.
	 */
	public Skills(String skillName, SkillTypes skillType, Modes minimumMode) {
		_skillName = skillName;
		_skillType = skillType;
		_minimumMode = minimumMode;
	}

	/**
	 * Name, type and mode are copied as values, but the class and level lists are the source's own
	 * list objects, so adding or removing on either skill shows up in both; reading the levels
	 * also sorts the source list in place.
	 */
	public static Skills create(Skills copyFrom) {
		Skills newSkill = Skills.create(copyFrom.getSkillName(), copyFrom
				.getSkillType(), copyFrom.getMinimumMode());
		newSkill.setClasses(copyFrom.getClasses());
		newSkill.setImageName(copyFrom.getImageName());
		newSkill.setSkillLevels(copyFrom.getSkillLevels());
		newSkill.setSkillType(copyFrom.getSkillType());
		return newSkill;
	}

	public static Skills create(XMLObject object) {
		return new Skills(object);
	}

	public Skills(XMLObject object) {
		setFromXMLObject(object);
	}

	public void setSkillName(String skillName) {
		_skillName = skillName;
	}

	public String getSkillName() {
		return _skillName;
	}

	public void setSkillType(SkillTypes skillType) {
		_skillType = skillType;
	}

	public SkillTypes getSkillType() {
		return _skillType;
	}

	public void setImageName(String imageName) {
		_imageName = imageName;
	}

	public String getImageName() {
		return _imageName;
	}

	public void setMinimumMode(Modes minimumMode) {
		_minimumMode = minimumMode;
	}

	public Modes getMinimumMode() {
		return _minimumMode;
	}

	/**
	 * Keeps the caller's list itself, so the sorting done by getSkillLevels reorders the caller's
	 * list too.
	 */
	public void setSkillLevels(ArrayList<SkillLevels> skillLevels) {
		_skillLevels = skillLevels;
	}

	/**
	 * Sorts the stored list in place with SkillLevelsComparator and returns that same list, not a
	 * copy.
	 */
	public ArrayList<SkillLevels> getSkillLevels() {
		Collections.sort(_skillLevels, new SkillLevelsComparator());
		return _skillLevels;
	}

	public void resetSkillLevels() {
		_skillLevels = new ArrayList<SkillLevels>();
	}

	public void addSkillLevel(SkillLevels level) {
		if (_skillLevels == null) {
			this.resetSkillLevels();
		}
		_skillLevels.add(level);
	}

	public void setClasses(ArrayList<Classes> classes) {
		_classes = classes;
	}

	public ArrayList<Classes> getClasses() {
		return _classes;
	}

	public void resetClasses() {
		_classes = new ArrayList<Classes>();
	}

	public void addClass(Classes value) {
		if (_classes == null) {
			this.resetClasses();
		}
		_classes.add(value);
	}

	public void removeClass(Classes value) {
		_classes.remove(value);
	}

	/**
	 * True as soon as one requested type equals this skill's type; an empty list gives false.
	 */
	public boolean shouldDisplay(ArrayList<SkillTypes> skillTypesRequired) {
		boolean willDisplay = false;

		for (SkillTypes skillType : skillTypesRequired) {
			if (skillType == _skillType) {
				willDisplay = true;
				break;
			}
		}

		return willDisplay;
	}

	/**
	 * Returns the required level of whichever entry SkillLevelsComparator puts first, or 0 when
	 * there are no levels or the list is null.
	 */
	public int getMinimumLevel() {
		int retVal = 0; // Nothing set

		if ((_skillLevels != null) && (_skillLevels.size() != 0)) {
			Collections.sort(_skillLevels, new SkillLevelsComparator());
			retVal = _skillLevels.get(0).getRequiredLevel();
		}

		return retVal;
	}

	public boolean hasClass(Classes planClass) {

		boolean hasClass = false;
		
		for (Classes theClass : _classes) {
			if (planClass == theClass) {
				hasClass = true;
			}
		}
		
		return hasClass;
	}
	
	
	/**
	 * The minimum mode sets how high the asked-for mode must be on the ladder Easy, Normal, Hard,
	 * Ultimate: a Hard skill passes for Hard or Ultimate but not for Normal, while an Easy skill
	 * passes for every mode. The class must also be in the skill's class list.
	 */
	public boolean hasModeAndClass(Classes planClass, Modes mode) {
		
		boolean retVal = false;
		
		switch (_minimumMode) {
			case Easy:
				retVal = true;
				break;
			case Normal:
				if (mode != Modes.Easy) {
					retVal = true;
				}
				break;
			case Hard:
				if (mode == Modes.Hard || mode == Modes.Ultimate) {
					retVal = true;
				}
				break;
			case Ultimate:
				if (mode == Modes.Ultimate) {
					retVal = true;
				}
				break;
		}

		if (retVal && this.hasClass(planClass)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Scalar fields must match through CompareUtils and both lists must have equal sizes; then
	 * every level here must match some level there by SkillLevels.isTheSameAs, and every class
	 * here must appear there, regardless of order.
	 */
	public boolean isTheSameAs(Skills compareTo) {

		// First check the base attributes
		boolean isTheSame = (CompareUtils.isEqualTo(_skillName, compareTo
				.getSkillName()))
				&& (CompareUtils.isEqualTo(_skillType, compareTo.getSkillType()))
				&& (CompareUtils.isEqualTo(_minimumMode, compareTo
						.getMinimumMode()))
				&& (CompareUtils.isEqualTo(_imageName, compareTo.getImageName()))
				&& (_skillLevels.size() == compareTo.getSkillLevels().size())
				&& (_classes.size() == compareTo.getClasses().size());

		
		// Now check both collections
		
		if (isTheSame) {
			
			// Fetched once, since getSkillLevels() sorts a list that this loop may share.
			ArrayList<SkillLevels> compareLevels = compareTo.getSkillLevels();
			for (SkillLevels level : _skillLevels) {
				
				boolean itemFound = false;
				
				for (SkillLevels levelCompare : compareLevels) {
					if (level.isTheSameAs(levelCompare)) {
						itemFound = true;
						break;
					}
				}
				
				if (!itemFound) {
					isTheSame = false;
					break;
				}
			}
			
		}
		
		// Now check that items are in other collection too
		
		if (isTheSame) {
			for (Classes thisClass : _classes) {
				
				boolean itemFound = false;
				
				for (Classes classCompare : compareTo.getClasses()) {
					if (thisClass.equals(classCompare)) {
						itemFound = true;
						break;
					}
				}
				
				if (!itemFound) {
					isTheSame = false;
					break;
				}
			}
		}
		
		return isTheSame;
	}
	
	/**
	 * Produces text such as "Name (Type) (A, B)", leaving out the class part when the class list
	 * is empty.
	 */
	@Override
	public String toString() {

		StringBuilder displayVal = new StringBuilder();
		displayVal.append(_skillName);
		displayVal.append(" (");
		displayVal.append(_skillType.toString());
		displayVal.append(")");

		if (_classes.size() > 0) {

			displayVal.append(" (");

			int i = 0;
			for (Classes classes : _classes) {

				if (i > 0) {
					displayVal.append(", ");
				}

				displayVal.append(classes.toString());

				i++;
			}

			displayVal.append(")");
		}

		return displayVal.toString();
	}

	public static boolean isSkillObject(XMLObject object) {
		return (object.getObjectType().equalsIgnoreCase(XML_OBJECT_ATTR));
	}

	/**
	 * Writes the name, type, mode and image children first, then one child per level, then one
	 * CLASS child per class; setFromXMLObject reads them back in any order.
	 */
	public XMLObject getXMLObject(XMLHandler handler) {

		XMLObject object = handler.createXMLObject(XML_OBJECT_ATTR);
		object.addChild(handler.createXMLObject(SKILL_NAME_ATTR, _skillName));
		object.addChild(handler.createXMLObject(SKILL_TYPE_ATTR, _skillType
				.toString()));
		object.addChild(handler.createXMLObject(MINIMUM_MODE_ATTR,
				_minimumMode.toString()));
		object.addChild(handler.createXMLObject(IMAGE_NAME_ATTR, _imageName));

		// Each level is stamped with this skill's current name so the written level carries it
		// even after a rename.
		for (SkillLevels level : _skillLevels) {
			level.setSkillName(getSkillName());
			object.addChild(level.getXMLObject(handler));
		}

		for (Classes skillClass : _classes) {
			XMLObject classObject = handler.createXMLObject(CLASS_OBJECT_ATTR,
					skillClass.toString());
			object.addChild(classObject);
		}

		return object;
	}

	/**
	 * Throws when the tag is not SKILL. Parsed values are stored onto the current fields, and
	 * levels and classes are appended to the existing lists rather than replacing them.
	 */
	public void setFromXMLObject(XMLObject object) {

		if (!isSkillObject(object)) {
			throw new RuntimeException("Invalid Skill Level object");
		}

		for (XMLObject child : object.getChildObjects()) {
			if (child.getObjectType().equalsIgnoreCase(SKILL_NAME_ATTR)) {
				_skillName = child.getObjectValue().trim();
			} else if (child.getObjectType().equalsIgnoreCase(SKILL_TYPE_ATTR)) {
				_skillType = SkillTypes.valueOf(child.getObjectValue().trim());
			} else if (child.getObjectType().equalsIgnoreCase(MINIMUM_MODE_ATTR)) {
				// A mode given as a name is used directly; otherwise the text is read as a number,
				// and text that is neither throws NumberFormatException.
				try {
					_minimumMode = Modes.valueOf(child.getObjectValue().trim());
				} catch (IllegalArgumentException ex) {
					int modeNum = Integer.parseInt(child.getObjectValue()
							.trim());
					// 1, 2 and 3 map to Normal, Hard and Ultimate; any other number, such as 0,
					// leaves the mode null so the default below sets it to Easy.
					switch (modeNum) {
					case 1:
						_minimumMode = Modes.Normal;
						break;
					case 2:
						_minimumMode = Modes.Hard;
						break;
					case 3:
						_minimumMode = Modes.Ultimate;
						break;
					}
				}

			} else if (child.getObjectType().equalsIgnoreCase(IMAGE_NAME_ATTR)) {
				_imageName = child.getObjectValue().trim();
			} else if (SkillLevels.isSkillLevelObject(child)) {
				// The parent link is set here so each parsed level refers back to this skill.
				SkillLevels level = SkillLevels.create(child);
				level.setParentSkill(this);
				_skillLevels.add(level);
			} else if (child.getObjectType().equalsIgnoreCase(
					CLASS_OBJECT_ATTR)) {

				// A trailing race tag is stripped before the enum lookup, so "Name (Elf)" becomes
				// "Name"; a name with no matching constant makes valueOf throw.
				String className = child.getObjectValue().trim();
				className = className.replace("(Human)", "").trim();
				className = className.replace("(Elf)", "").trim();
				className = className.replace("(Vail)", "").trim();
				className = className.replace("(Nordein)", "").trim();
				_classes.add(Classes.valueOf(className));
			}
		}

		// Default to Easy when no mode value was given
		if (_minimumMode == null) {
			_minimumMode = Modes.Easy;
		}

        // Update the skill names
        for (SkillLevels level : _skillLevels) {
            // The NAME child may come after the level children, so names are pushed to the levels
            // only once the whole loop has run.
            level.setSkillName(this.getSkillName());
        }
	}

}
