/*
 * Twelve character classes, each tied to one race; toString shows the constant name followed by
 * the race's own string form in parentheses.
 */
package rendarix.enums;

public enum Classes
{
	Archer(Races.Elf),
	Assassin(Races.Vail),
	Defender(Races.Human),
	Fighter(Races.Human),
	Guardian(Races.Nordein),
	Hunter(Races.Nordein),
	Mage(Races.Elf),
	Oracle(Races.Vail),
	Pagan(Races.Vail),
	Priest(Races.Human),
	Ranger(Races.Elf),
	Warrior(Races.Nordein);

	private Races _race;

	private Classes(Races race)
	{
		_race = race;
	}

	public Races getRace()
	{
		return _race;
	}

	/**
	 * Returns the bare constant name, without the race that toString adds.
	 */
	public String getDescription()
	{
		return this.name();
	}

	@Override
	public String toString()
	{
		return String.format("%s (%s)", this.name(), this.getRace().toString());
	}
}
