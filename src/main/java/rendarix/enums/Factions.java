package rendarix.enums;

/**
 * The two sides a character can belong to; each race belongs to one of them.
 */
public enum Factions
{
	Light,
	Fury
}
