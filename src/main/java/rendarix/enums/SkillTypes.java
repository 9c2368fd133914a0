package rendarix.enums;

/**
 * The constant names are written to and read back from the skills file, and each has its own tab
 * in the main window.
 */
public enum SkillTypes
{
	Passive,
	Basic,
	Combat,
	Special
}
