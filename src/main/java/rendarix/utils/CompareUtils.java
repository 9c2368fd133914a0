package rendarix.utils;

import java.util.Objects;

public class CompareUtils
{
	/**
	 * True when both values are null or equal to each other.
	 */
	public static boolean isEqualTo(Object value, Object compareTo)
	{
		return Objects.equals(value, compareTo);
	}
}
