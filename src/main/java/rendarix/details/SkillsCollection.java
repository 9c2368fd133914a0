/*
 * Holds skills in a map keyed by the lower-cased skill name, so lookups, adds and deletes ignore
 * case and each name is held once. Skills are read from an XML file whose root tag is SKILLS, with
 * each SKILL child parsed by Skills and added with overwrite, and saveAsXMLFile writes them back
 * the same way. The getSkills variants return fresh lists sorted by SkillsComparator, optionally
 * filtered by class, mode and type. getSkillsCollection builds a new collection that shares the
 * same Skills objects.
 */
package rendarix.details;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rendarix.enums.Classes;
import rendarix.enums.Modes;
import rendarix.enums.SkillTypes;
import rendarix.utils.FileUtils;
import rendarix.utils.XMLHandler;
import rendarix.utils.XMLHandler.XMLObject;

public class SkillsCollection {

	// Constants for XML Object tags
	private static final String XML_OBJECT_ATTR = "SKILLS";

	// Class variables
	private HashMap<String, Skills> _skills = new HashMap<String, Skills>();

	public static SkillsCollection create() {
		return new SkillsCollection();
	}

	public SkillsCollection() {

	}

	public static SkillsCollection create(String xmlFile)
			throws FileNotFoundException {
		return new SkillsCollection(xmlFile);

	}

	public SkillsCollection(String xmlFile) throws FileNotFoundException {
		loadFromXMLFile(xmlFile, true);
	}
	
	public ArrayList<Skills> getSkills(Classes classRequired, Modes mode) {
		return getSkills(classRequired, mode, null);
	}
	
	/**
	 * A null skillType turns the type filter off; every remaining skill must pass hasModeAndClass
	 * for the given class and mode.
	 */
	public ArrayList<Skills> getSkills(Classes classRequired, Modes mode, SkillTypes skillType) {

		ArrayList<Skills> skills = new ArrayList<Skills>();

		for (Skills skill : _skills.values()) {
			
			if (skillType != null && skillType != skill.getSkillType()) {
				continue;
			}
			
			if (skill.hasModeAndClass(classRequired, mode)) {
				skills.add(skill);
			}
		}
		Collections.sort(skills, new SkillsComparator());
		return skills;
	}

	public ArrayList<Skills> getSkills() {
		ArrayList<Skills> skills = new ArrayList<Skills>(_skills.values());
		Collections.sort(skills, new SkillsComparator());
		return skills;
	}
	
	public ArrayList<Skills> getSkillsByName() {
		ArrayList<Skills> skills = new ArrayList<Skills>(_skills.values());
		Collections.sort(skills, new SkillsComparator(true));
		return skills;
	}

	/**
	 * Replaces the whole map; when two skills share a name apart from case, the later one in the
	 * list wins.
	 */
	public void setSkills(ArrayList<Skills> skills) {
		_skills = new HashMap<String, Skills>();
		for (Skills skill : skills) {
			_skills.put(skill.getSkillName().toLowerCase(), skill);
		}
	}

	public boolean addSkill(Skills skill) {
		return addSkill(skill, false);
	}
	
	/**
	 * With overwrite false an existing name is kept and false returned; with overwrite true the
	 * old entry is removed first, so the new skill is stored and true returned.
	 */
	public boolean addSkill(Skills skill, boolean overwrite) {

		boolean succeeded = false;
		String skillName = skill.getSkillName().toLowerCase();

		if (_skills.containsKey(skillName) && overwrite) {
			_skills.remove(skillName);
		}
		
		if (!_skills.containsKey(skillName)) {
			_skills.put(skillName, skill);
			succeeded = true;
		}
		return succeeded;
	}

	public boolean deleteSkill(Skills skill) {

		boolean succeeded = false;
		String skillName = skill.getSkillName().toLowerCase();

		if (_skills.containsKey(skillName)) {
			_skills.remove(skillName);
			succeeded = true;
		}
		return succeeded;
	}

	public Skills getSkill(String key) {
		if (_skills.containsKey(key.toLowerCase())) {
			return _skills.get(key.toLowerCase());
		} else {
			return null;
		}
	}

	/**
	 * Finds the skill ignoring case, then returns the first level whose getSkillLevel equals the
	 * number, or null when either is missing.
	 */
	public SkillLevels getSkillLevel(String skillName, int skillLevel) {

		SkillLevels retVal = null;

		Skills skill = this.getSkill(skillName);

		if (skill != null) {
			for (SkillLevels level : skill.getSkillLevels()) {
				if (level.getSkillLevel() == skillLevel) {
					retVal = level;
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Counts must match, and every key here must map in the other collection to a skill that
	 * Skills.isTheSameAs accepts.
	 */
	public boolean isTheSameAs(SkillsCollection collection) {
		
		boolean isTheSame = (_skills.size() == collection.getSkills().size());
		
		if (isTheSame) {
			for (String skillName : _skills.keySet()) {
				Skills skillFrom = getSkill(skillName);
				Skills skillTo = collection.getSkill(skillName);
				if (skillTo == null || !skillFrom.isTheSameAs(skillTo)) {
					isTheSame = false;
					break;
				}

			}
		}
		
		return isTheSame;
		
	}
	
	public SkillsCollection getSkillsCollection(Classes planClass, Modes mode) {
		
		SkillsCollection retVal = SkillsCollection.create();
		
		for (String key : _skills.keySet()) {
			Skills skill = _skills.get(key);
			
			if (skill.hasModeAndClass(planClass, mode)) {
				retVal.addSkill(skill);
			}
			
		}
		
		return retVal;
	}
	
	/**
	 * With initialise false the file is merged into the current skills, and a skill from the file
	 * replaces one of the same name.
	 */
	public void loadFromXMLFile(String fileName, boolean initialise) throws FileNotFoundException {
		
		if (initialise) {
			_skills = new HashMap<String, Skills>();
		}
		
		XMLHandler handler = XMLHandler.create(XML_OBJECT_ATTR, fileName);

		for (XMLObject object : handler.getObjects()) {
			if (Skills.isSkillObject(object)) {
				Skills skill = Skills.create(object);
				addSkill(skill, true);
			}
		}

	}

	/**
	 * Any existing file is deleted before writing, and skills are written in map iteration order,
	 * not sorted.
	 */
	public void saveAsXMLFile(String fileName) throws Exception {

		if (FileUtils.fileExists(fileName)) {
			FileUtils.deleteFileOrDirectoryRecursive(fileName);
		}

		XMLHandler handler = XMLHandler.create(XML_OBJECT_ATTR, fileName);
		for (Skills skill : _skills.values()) {
			handler.addObject(skill.getXMLObject(handler));
		}
		handler.writeXMLFile();
	}

}
