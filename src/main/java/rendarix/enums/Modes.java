/*
 * Difficulty modes pairing points per level with starting points: all start at 5, and per-level
 * points are 3, 3, 4 and 5 from Easy to Ultimate.
 */
package rendarix.enums;

public enum Modes
{
	Easy(3, 5),
	Normal(3, 5),
	Hard(4, 5),
	Ultimate(5, 5);

	private int _pointsPerLevel;
	private int _initialPoints;

	private Modes(int pointsPerLevel, int initialPoints)
	{
		_pointsPerLevel = pointsPerLevel;
		_initialPoints = initialPoints;
	}

	public int getPointsPerLevel()
	{
		return _pointsPerLevel;
	}

	public int getInitialPoints()
	{
		return _initialPoints;
	}
}
