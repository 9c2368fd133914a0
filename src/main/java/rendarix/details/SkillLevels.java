/*
 * Holds one level of a skill: its name, level number, required character level, point cost,
 * optional text details such as costs, range and timings, plus element, status, mode and parent
 * skill. Instances come from the numeric constructor or from a LEVEL XML object, and getXMLObject
 * writes the XML back out with the same tag names that setFromXMLObject reads. The text setters
 * turn an empty string into null, which getXMLObject and getDetailedDescription treat as absent.
 * Mode and parent skill are neither written to XML nor compared by isTheSameAs; mode never affects
 * the text output, and the parent skill is used only by toString.
 */
package rendarix.details;

import rendarix.enums.Elements;
import rendarix.enums.Modes;
import rendarix.enums.Status;
import rendarix.utils.CompareUtils;
import rendarix.utils.XMLHandler;

public class SkillLevels
{
    /**
     * Tag of the whole record; the names below are its child tags, matched without regard to case
     * when reading.
     */
    private static final String XML_OBJECT_ATTR = "LEVEL";

    private static final String SKILL_NAME_ATTR = "NAME";

    private static final String SKILL_LEVEL_ATTR = "SKILLLEVEL";

    private static final String LEVEL_NAME_ATTR = "LEVELNAME";

    private static final String SKILL_POINTS_ATTR = "POINTS";

    private static final String REQUIRED_LEVEL_ATTR = "REQLEVEL";

    private static final String DESCRIPTION_ATTR = "DESCRIPTION";

    private static final String MP_COST_ATTR = "MP";

    private static final String SP_COST_ATTR = "SP";

    private static final String RANGE_ATTR = "RANGE";

    private static final String CAST_TIME_ATTR = "CASTTIME";

    /**
     * Cooldown is stored under the tag TIME.
     */
    private static final String COOLDOWN_TIME_ATTR = "TIME";

    private static final String ELEMENT_ATTR = "ELEMENT";

    private static final String STATUS_ATTR = "STATUS";

    /**
     * Field values mirror the XML children; the int fields stay 0 when built from XML that lacks
     * them.
     */
    private String _skillName;

    private int _skillLevel;

    private String _levelName;

    private int _skillPoints;

    private int _requiredLevel;

    private String _description;

    private String _mpCost;

    private String _spCost;

    private String _range;

    private String _castTime;

    private String _cooldownTime;

    private Elements _element;

    private Status _status;
    
    /**
     * Easy unless setMode is called; never read from or written to XML.
     */
    private Modes _mode = Modes.Easy;

    /**
     * Stays null until setParentSkill; toString adds the skill type and minimum mode only when it
     * is set.
     */
    private Skills _parentSkill = null;

    public static SkillLevels create(String skillName, int skillLevel, int requiredLevel, int skillPoints)
    {
        // Text details, element and status stay null and mode stays Easy.
        return new SkillLevels(skillName, skillLevel, requiredLevel, skillPoints);
    }

    public SkillLevels(String skillName, int skillLevel, int requiredLevel, int skillPoints)
    {
        _skillName = skillName;
        _skillLevel = skillLevel;
        _requiredLevel = requiredLevel;
        _skillPoints = skillPoints;
    }

    public static SkillLevels create(XMLHandler.XMLObject object)
    {
        return new SkillLevels(object);
    }

    public SkillLevels(XMLHandler.XMLObject object)
    {
        // Throws RuntimeException if the object is not a LEVEL record.
        setFromXMLObject(object);
    }

    public void setSkillName(String value)
    {
        _skillName = value;
    }

    public String getSkillName()
    {
        return _skillName;
    }

    public void setSkillLevel(int value)
    {
        _skillLevel = value;
    }

    public int getSkillLevel()
    {
        return _skillLevel;
    }

    public void setLevelName(String value)
    {
        // A null argument throws NullPointerException here; an empty string is stored as null so
        // the detail is later skipped in XML and descriptions.
        if (value.equals(""))
        {
            _levelName = null;
        }
        else
        {
            _levelName = value;
        }
    }

    public String getLevelName()
    {
        return _levelName;
    }

    public void setSkillPoints(int value)
    {
        _skillPoints = value;
    }

    public int getSkillPoints()
    {
        return _skillPoints;
    }

    public void setRequiredLevel(int value)
    {
        _requiredLevel = value;
    }

    public int getRequiredLevel()
    {
        return _requiredLevel;
    }

    public void setDescription(String value)
    {
        // Same empty-to-null rule as setLevelName, as in the other text setters that follow.
        if (value.equals(""))
        {
            _description = null;
        }
        else
        {
            _description = value;
        }
    }

    public String getDescription()
    {
        return _description;
    }

    public void setMpCost(String value)
    {
        if (value.equals(""))
        {
            _mpCost = null;
        }
        else
        {
            _mpCost = value;
        }
    }

    public String getMpCost()
    {
        return _mpCost;
    }

    public void setSpCost(String value)
    {
        if (value.equals(""))
        {
            _spCost = null;
        }
        else
        {
            _spCost = value;
        }
    }

    public String getSpCost()
    {
        return _spCost;
    }

    public void setRange(String value)
    {
        if (value.equals(""))
        {
            _range = null;
        }
        else
        {
            _range = value;
        }
    }

    public String getRange()
    {
        return _range;
    }

    public void setCastTime(String value)
    {
        if (value.equals(""))
        {
            _castTime = null;
        }
        else
        {
            _castTime = value;
        }
    }

    public String getCastTime()
    {
        return _castTime;
    }

    public void setCooldownTime(String value)
    {
        if (value.equals(""))
        {
            _cooldownTime = null;
        }
        else
        {
            _cooldownTime = value;
        }
    }

    public String getCooldownTime()
    {
        return _cooldownTime;
    }

    public void setElement(Elements value)
    {
        _element = value;
    }

    public Elements getElement()
    {
        return _element;
    }

    public void setStatus(Status value)
    {
        _status = value;
    }

    public Status getStatus()
    {
        return _status;
    }

    public void setMode(Modes value)
    {
        _mode = value;
    }

    public Modes getMode()
    {
        return _mode;
    }

    public void setParentSkill(Skills value)
    {
        _parentSkill = value;
    }

    public Skills getParentSkill()
    {
        return _parentSkill;
    }

    public String getDetailedDescription()
    {
        StringBuilder retVal = new StringBuilder();
        // Each part is added only if present; for level name Fire, description Burns and MP cost
        // 10 the result is "Fire: Burns, MP Cost: 10".
        if ((_levelName != null) && (!_levelName.equals("")))
        {
            retVal.append(_levelName);
            retVal.append(": ");
        }
        if ((_description != null) && (!_description.equals("")))
        {
            retVal.append(_description);
        }
        // Each detail after the description is joined with a leading ", ".
        if ((_mpCost != null) && (!_mpCost.equals("")))
        {
            retVal.append(", ");
            retVal.append(String.format("MP Cost: %s", _mpCost));
        }
        if ((_spCost != null) && (!_spCost.equals("")))
        {
            retVal.append(", ");
            retVal.append(String.format("SP Cost: %s", _spCost));
        }
        if ((_range != null) && (!_range.equals("")))
        {
            retVal.append(", ");
            retVal.append(String.format("Range: %s", _range));
        }
        if ((_castTime != null) && (!_castTime.equals("")))
        {
            retVal.append(", ");
            retVal.append(String.format("Cast Time: %s", _castTime));
        }
        if ((_cooldownTime != null) && (!_cooldownTime.equals("")))
        {
            retVal.append(", ");
            retVal.append(String.format("Cooldown: %s", _cooldownTime));
        }
        // Element and status print through their own toString.
        if (_element != null)
        {
            retVal.append(", ");
            retVal.append(String.format("Element: %s", _element.toString()));
        }
        if (_status != null)
        {
            retVal.append(", ");
            retVal.append(String.format("Status: %s", _status.toString()));
        }
        return retVal.toString();
    }

    /**
     * Method getBriefDescription - Returns a very short description.
     */
    public String getBriefDescription()
    {
        // Always includes all four core values, e.g. name Heal, level 2, 5 points, required level
        // 10 gives "Heal 2 (5 points, Req level 10)".
        StringBuilder stringValue = new StringBuilder();
        stringValue.append(_skillName);
        stringValue.append(" ");
        stringValue.append(_skillLevel);
        stringValue.append(" (");
        stringValue.append(_skillPoints);
        stringValue.append(" points, Req level ");
        stringValue.append(_requiredLevel);
        stringValue.append(")");
        return stringValue.toString();
    }

    @Override
    public String toString()
    {
        // This is the text a JComboBox shows for the item by default, as in the skill editor.
        StringBuilder stringValue = new StringBuilder();
        stringValue.append(_skillName);
        stringValue.append(" ");
        stringValue.append(_skillLevel);
        // The level name follows the number only when set, e.g. "Heal 2 Greater (...)".
        if (_levelName != null)
        {
            stringValue.append(" ");
            stringValue.append(_levelName);
        }
        stringValue.append(" (");
        // With a parent skill set, the bracket opens with its skill type, e.g. "Heal 2 (T skill, 5
        // points, Req level 10)" where T is what the type prints.
        if (_parentSkill != null)
        {
            stringValue.append(_parentSkill.getSkillType().toString());
            stringValue.append(" skill, ");
        }
        stringValue.append(_skillPoints);
        stringValue.append(" points, Req level ");
        stringValue.append(_requiredLevel);
        stringValue.append(")");
        
        if (_parentSkill != null)
        {
            // The minimum mode is added only when it differs from Easy, giving a trailing "
            // (minimum mode M)".
            if (_parentSkill.getMinimumMode() != Modes.Easy)
            {
                stringValue.append(" (minimum mode ");
                stringValue.append(_parentSkill.getMinimumMode().toString());
                stringValue.append(")");
            }
        }
        return stringValue.toString();
    }

    // Checks whether another record holds the same values as this one,
    // comparing field by field rather than by object identity.
    public boolean isTheSameAs(SkillLevels compareTo)
    {
        // The && chain stops calling CompareUtils after the first mismatch; mode and parent skill
        // are not compared, and a null argument throws NullPointerException.
        boolean isTheSame = true;
        isTheSame = isTheSame && CompareUtils.isEqualTo(_skillName, compareTo.getSkillName());
        // Numbers compare by value and the other fields through CompareUtils.isEqualTo.
        isTheSame = isTheSame && (_skillLevel == compareTo.getSkillLevel());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_levelName, compareTo.getLevelName());
        isTheSame = isTheSame && (_skillPoints == compareTo.getSkillPoints());
        isTheSame = isTheSame && (_requiredLevel == compareTo.getRequiredLevel());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_description, compareTo.getDescription());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_mpCost, compareTo.getMpCost());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_spCost, compareTo.getSpCost());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_range, compareTo.getRange());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_castTime, compareTo.getCastTime());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_cooldownTime, compareTo.getCooldownTime());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_element, compareTo.getElement());
        isTheSame = isTheSame && CompareUtils.isEqualTo(_status, compareTo.getStatus());

        return isTheSame;
    }

    public static boolean isSkillLevelObject(XMLHandler.XMLObject object)
    {
        // Matches LEVEL in any letter case.
        return object.getObjectType().equalsIgnoreCase(XML_OBJECT_ATTR);
    }

    public XMLHandler.XMLObject getXMLObject(XMLHandler handler)
    {
        // Name, level, required level and points are always written, in that order; each optional
        // detail is written only when not null.
        XMLHandler.XMLObject object = handler.createXMLObject(XML_OBJECT_ATTR);
        object.addChild(handler.createXMLObject(SKILL_NAME_ATTR, _skillName));
        // Numbers are formatted with %d, which setFromXMLObject parses back with Integer.parseInt.
        object.addChild(handler.createXMLObject(SKILL_LEVEL_ATTR, String.format("%d", _skillLevel)));
        object.addChild(handler.createXMLObject(REQUIRED_LEVEL_ATTR, String.format("%d", _requiredLevel)));
        object.addChild(handler.createXMLObject(SKILL_POINTS_ATTR, String.format("%d", _skillPoints)));
        if (_levelName != null)
        {
            object.addChild(handler.createXMLObject(LEVEL_NAME_ATTR, _levelName));
        }
        if (_description != null)
        {
            object.addChild(handler.createXMLObject(DESCRIPTION_ATTR, _description));
        }
        if (_mpCost != null)
        {
            object.addChild(handler.createXMLObject(MP_COST_ATTR, _mpCost));
        }
        if (_spCost != null)
        {
            object.addChild(handler.createXMLObject(SP_COST_ATTR, _spCost));
        }
        if (_range != null)
        {
            object.addChild(handler.createXMLObject(RANGE_ATTR, _range));
        }
        if (_castTime != null)
        {
            object.addChild(handler.createXMLObject(CAST_TIME_ATTR, _castTime));
        }
        if (_cooldownTime != null)
        {
            object.addChild(handler.createXMLObject(COOLDOWN_TIME_ATTR, _cooldownTime));
        }
        if (_element != null)
        {
            object.addChild(handler.createXMLObject(ELEMENT_ATTR, _element.toString()));
        }
        if (_status != null)
        {
            object.addChild(handler.createXMLObject(STATUS_ATTR, _status.toString()));
        }
        return object;
    }

    public void setFromXMLObject(XMLHandler.XMLObject object)
    {
        // Rejects the wrong object type before any field is changed.
        if (!isSkillLevelObject(object))
        {
            throw new RuntimeException("Invalid Skill Level object");
        }
        // Children can come in any order; unknown tags are ignored and a repeated tag overwrites
        // the earlier value.
        for (XMLHandler.XMLObject child : object.getChildObjects())
        {
            if (child.getObjectType().equalsIgnoreCase(SKILL_NAME_ATTR))
            {
                // Text fields are assigned directly, bypassing the setters, so a blank tag stores
                // an empty string rather than null.
                _skillName = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(SKILL_LEVEL_ATTR))
            {
                try
                {
                    // A bad number only prints a stack trace and leaves the field as it was, which
                    // for a new object is 0.
                    _skillLevel = Integer.parseInt(child.getObjectValue().trim());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else if (child.getObjectType().equalsIgnoreCase(REQUIRED_LEVEL_ATTR))
            {
                try
                {
                    _requiredLevel = Integer.parseInt(child.getObjectValue().trim());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else if (child.getObjectType().equalsIgnoreCase(SKILL_POINTS_ATTR))
            {
                try
                {
                    _skillPoints = Integer.parseInt(child.getObjectValue().trim());
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else if (child.getObjectType().equalsIgnoreCase(LEVEL_NAME_ATTR))
            {
                _levelName = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(DESCRIPTION_ATTR))
            {
                _description = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(MP_COST_ATTR))
            {
                _mpCost = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(SP_COST_ATTR))
            {
                _spCost = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(RANGE_ATTR))
            {
                _range = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(CAST_TIME_ATTR))
            {
                _castTime = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(COOLDOWN_TIME_ATTR))
            {
                _cooldownTime = child.getObjectValue().trim();
            }
            else if (child.getObjectType().equalsIgnoreCase(ELEMENT_ATTR))
            {
                // valueOf needs the exact constant name, blank included, and throws
                // IllegalArgumentException otherwise, unlike STATUS which tolerates a blank value.
                _element = Elements.valueOf(child.getObjectValue().trim());
            }
            else if (child.getObjectType().equalsIgnoreCase(STATUS_ATTR))
            {
                String status = child.getObjectValue().trim();
                // A blank status leaves _status as it was.
                if (status.trim().equals(""))
                {
                    // Not set.
                }
                else if (status.equalsIgnoreCase("Bad luck"))
                {
                    // Written as two words, so it doesn't match the enum name
                    _status = Status.BadLuck;
                }
                else if (status.equalsIgnoreCase("Death"))
                {
                    // Compared without case, so "death" also maps to Death.
                    _status = Status.Death;
                }
                else
                {
                    // Any other text must match a Status constant name exactly.
                    _status = Status.valueOf(child.getObjectValue().trim());
                }
            }
        }
        // Also reached when the level tag is missing, unparsable or 0.
        if (_skillLevel == 0)
        {
            // Take the level from the part of the ID after the "-"
            String id = object.getAttribute("ID");
            // A record without an ID attribute keeps level 0.
            if (id != null)
            {
                // For ID "X-3" this takes "3"; with no dash indexOf gives -1, so the whole ID is
                // parsed, and non-numeric text throws NumberFormatException.
                String level = id.substring(id.indexOf("-") + 1);
                _skillLevel = Integer.parseInt(level);
            }
        }
    }
}
