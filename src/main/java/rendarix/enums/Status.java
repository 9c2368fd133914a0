package rendarix.enums;

/**
 * The status a skill level inflicts; the constant names are written to the skills file.
 */
public enum Status
{
	BadLuck,
	Death
}
