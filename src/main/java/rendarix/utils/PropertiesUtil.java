package rendarix.utils;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

/**
 * Finds resources, such as the window icons, on the class path.
 */
public class PropertiesUtil
{
	public static ClassLoader getContextClassLoaderInternal()
	{
		return Thread.currentThread().getContextClassLoader();
	}

	public static Enumeration<URL> getResources(ClassLoader classLoader, String resourceName) throws IOException
	{
		return classLoader.getResources(resourceName);
	}
}
