package rendarix.utils;

import java.io.File;

public class FileUtils
{
	public static boolean fileExists(String fileName)
	{
		return new File(fileName).exists();
	}

	/**
	 * Deletes a file, or a directory with everything in it. Returns false when it could not be
	 * deleted.
	 */
	public static boolean deleteFileOrDirectoryRecursive(String fileName)
	{
		File file = new File(fileName);
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
				deleteFileOrDirectoryRecursive(child.getPath());
		}
		return file.delete();
	}
}
