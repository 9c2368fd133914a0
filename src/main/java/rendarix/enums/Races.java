/*
 * Each race is fixed to one faction, given in its constant and returned by getFaction.
 */
package rendarix.enums;

public enum Races
{
	Human(Factions.Light),
	Elf(Factions.Light),
	Vail(Factions.Fury),
	Nordein(Factions.Fury);

	private Factions _faction;

	private Races(Factions faction)
	{
		_faction = faction;
	}

	public Factions getFaction()
	{
		return _faction;
	}
}
