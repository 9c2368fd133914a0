package rendarix.enums;

/**
 * The element a skill level deals; the constant names are written to the skills file.
 */
public enum Elements
{
	Fire,
	Water,
	Earth,
	Wind
}
