/*
 * Keeps a Swing frame's or dialog's position, size and named string settings ("extras") in an XML
 * file named after the window title under a settings directory. Construction builds an XMLHandler
 * for that file, loads the icon and any saved bounds and extras, applies them to the window, and
 * registers a listener whose closing, deactivation and iconify events capture the current bounds
 * and save them. The fields _top, _left, _width and _height plus the _extras map are the in-memory
 * copy; loadValues fills them from the handler's objects, and writeValues pushes them back and
 * rewrites the file. Every setter saves at once, so each call costs a full file write.
 */
package rendarix.utils;

import java.awt.Image;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class FormControl implements Serializable
{
	private static final long serialVersionUID = -4336771923860015242L;
	private JFrame _parent = null;
	private JDialog _parentDialog = null;
	private int _top;
	private int _left;
	private int _width;
	private int _height;
	/**
	 * Extras keyed by name; because this is a HashMap, the order in which they are written to the
	 * file is not fixed.
	 */
	private HashMap<String, Extras> _extras = new HashMap<String, FormControl.Extras>();
	private String _settingsPath;
	private String _settingsFilePath;
	private XMLHandler _settings;
	/**
	 * Element and attribute names used in the settings XML; Form and Extras are matched
	 * case-insensitively when read, and ExtraName tags each child of Extras with its key.
	 */
	private String _formName = "Form";
	private String _topName = "Top";
	private String _leftName = "Left";
	private String _widthName = "Width";
	private String _heightName = "Height";
	private String _extrasName = "Extras";
	private String _extrasAttributeName = "ExtraName";
	private Image _image;

	/**
	 * Applies the loaded bounds to whichever window is attached, with the frame taking precedence.
	 */
	public void resizeScreen()
	{
		// All four are -1 when no Form element was found, so a window with no saved settings keeps
		// its own size; if any one value differs, all four are applied together.
		if (_top != -1 || _left != -1 || _width != -1 || _height != -1)
		{
			if (_parent != null)
				_parent.setBounds(_left, _top, _width, _height);
			else if (_parentDialog != null)
				_parentDialog.setBounds(_left, _top, _width, _height);
		}
	}

	/**
	 * Uses the frame's current title as the settings file name, so the title must be set before
	 * this call.
	 */
	public static FormControl create(JFrame parent, String settingsPath, String iconPath) throws Exception
	{
		String title = parent.getTitle();
		return new FormControl(parent, settingsPath, iconPath, title);
	}

	public static FormControl create(JFrame parent, String settingsPath, String iconPath, String title) throws Exception
	{
		return new FormControl(parent, settingsPath, iconPath, title);
	}

	/**
	 * Order matters: commonStartup must run first to load _image and the bounds that the icon call
	 * and resizeScreen then apply.
	 */
	public FormControl(JFrame parent, String settingsPath, String iconPath, String title) throws Exception
	{
		_parent = parent;
		_settingsPath = settingsPath;
		commonStartup(title, iconPath);
		if (_image != null) _parent.setIconImage(_image);
		resizeScreen();
		// Saves on closing, on losing focus and on minimising, so the latest bounds reach disk
		// even if the window never closes normally.
		_parent.addWindowListener(new WindowListener()
		{
			@Override
			public void windowClosing(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowActivated(WindowEvent evt)
			{
			}

			@Override
			public void windowClosed(WindowEvent evt)
			{
			}

			@Override
			public void windowDeactivated(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowDeiconified(WindowEvent evt)
			{
			}

			@Override
			public void windowIconified(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowOpened(WindowEvent evt)
			{
			}
		});
	}

	/**
	 * Throws for a null or empty title because the title names both the file and, once sanitised,
	 * its XML root element.
	 */
	private void commonStartup(String title, String iconPath) throws Exception
	{
		if (title == null || title.equals(""))
			throw new Exception("Parent form must have a title");
		// Joins directory and file with exactly one separator: "conf" and "conf/" with title
		// "Main" both give "conf/Main.xml".
		if (!_settingsPath.endsWith("\\") && !_settingsPath.endsWith("/"))
			_settingsFilePath = _settingsPath + "/" + title + ".xml";
		else _settingsFilePath = _settingsPath + title + ".xml";
		// XMLHandler reads the file here if it exists; loadValues below depends on _settings
		// already holding those objects.
		_settings = XMLHandler.create(title, _settingsFilePath);
		setupIconImage(iconPath);
		loadValues();
	}

	public static FormControl create(JDialog parentDialog, String settingsPath, String iconPath) throws Exception
	{
		String title = parentDialog.getTitle();
		return new FormControl(parentDialog, settingsPath, iconPath, title);
	}

	public static FormControl create(JDialog parentDialog, String settingsPath, String iconPath, String title) throws Exception
	{
		return new FormControl(parentDialog, settingsPath, iconPath, title);
	}

	/**
	 * Same sequence as the frame constructor, but the bounds are applied inline here and applied
	 * again when the dialog opens.
	 */
	public FormControl(JDialog parentDialog, String settingsPath, String iconPath, String title) throws Exception
	{
		_parentDialog = parentDialog;
		_settingsPath = settingsPath;
		commonStartup(title, iconPath);
		if (_image != null) _parentDialog.setIconImage(_image);
		if (_top != -1 || _left != -1 || _width != -1 || _height != -1) _parentDialog.setBounds(_left, _top, _width, _height);
		_parentDialog.addWindowListener(new WindowListener()
		{
			@Override
			public void windowClosing(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowActivated(WindowEvent evt)
			{
			}

			@Override
			public void windowClosed(WindowEvent evt)
			{
			}

			@Override
			public void windowDeactivated(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowDeiconified(WindowEvent evt)
			{
			}

			@Override
			public void windowIconified(WindowEvent evt)
			{
				closing(evt);
			}

			@Override
			public void windowOpened(WindowEvent evt)
			{
				// Re-applies the saved bounds when the dialog opens, overriding any size set
				// between construction and showing.
				resizeScreen();
			}
		});
	}

	/**
	 * Looks the icon up by resource name through the context class loader and reads the first
	 * match with ImageIO; if there is no match it throws, which aborts construction.
	 */
	private void setupIconImage(String iconFileName) throws Exception
	{
		ClassLoader contextClassLoader = PropertiesUtil.getContextClassLoaderInternal();
		Enumeration<URL> urls = PropertiesUtil.getResources(contextClassLoader, iconFileName);
		String unfoundFileMessage = "Couldn't find properties file: " + iconFileName;
		if (urls != null && urls.hasMoreElements())
		{
			URL iconURL = urls.nextElement();
			_image = ImageIO.read(iconURL);
		}
		else
			throw new Exception(unfoundFileMessage);
	}

	/**
	 * Copies the handler's in-memory objects into the bounds fields and the extras map; if there
	 * are several top-level Form or Extras elements, the last one wins.
	 */
	private void loadValues()
	{
		// Find the form and extras objects
		ArrayList<XMLHandler.XMLObject> xmlObjects = _settings.getObjects();
		XMLHandler.XMLObject form = null, extras = null;
		for (XMLHandler.XMLObject object : xmlObjects)
		{
			if (object.getObjectType().equalsIgnoreCase(_formName)) form = object;
			if (object.getObjectType().equalsIgnoreCase(_extrasName)) extras = object;
		}
		// Parse out the form object properties
		if (form != null)
		{
			// A Form element must carry all four attributes as integer text, otherwise parseInt
			// throws NumberFormatException out of construction.
			_top = Integer.parseInt(form.getAttribute(_topName));
			_left = Integer.parseInt(form.getAttribute(_leftName));
			_width = Integer.parseInt(form.getAttribute(_widthName));
			_height = Integer.parseInt(form.getAttribute(_heightName));
		}
		else
		{
			// -1 in all four fields is the "nothing saved" marker that resizeScreen checks.
			_top = -1;
			_left = -1;
			_width = -1;
			_height = -1;
		}
		// Parse out all of the extras
		if (extras != null)
		{
			// Entries are put into the existing map without clearing it, so a name already present
			// is replaced and names absent from the file stay.
			for (XMLHandler.XMLObject extra : extras.getChildObjects())
			{
				String extraName = extra.getAttribute(_extrasAttributeName);
				String extraValue = extra.getObjectValue();
				Extras newExtra = new Extras(extraName, extraValue);
				_extras.put(newExtra.getName(), newExtra);
			}
		}
	}

	/**
	 * Mirrors loadValues in reverse: finds or creates the Form and Extras objects, stores the
	 * current fields in them and writes the whole file.
	 */
	private void writeValues()
	{
		// Find the form and extras objects, creating them if they don't exist
		ArrayList<XMLHandler.XMLObject> xmlObjects = _settings.getObjects();
		XMLHandler.XMLObject form = null, extras = null;
		for (XMLHandler.XMLObject object : xmlObjects)
		{
			if (object.getObjectType().equalsIgnoreCase(_formName)) form = object;
			if (object.getObjectType().equalsIgnoreCase(_extrasName)) extras = object;
		}
		// The new object gets Form as both its type and its text; the exception declared by
		// addObject is ignored here.
		if (form == null)
		{
			form = _settings.createXMLObject(_formName, _formName);
			try
			{
				_settings.addObject(form);
			}
			catch (Exception exc)
			{
			}
		}
		// Set the form object properties
		form.addAttribute(_topName, String.format("%d", _top));
		form.addAttribute(_leftName, String.format("%d", _left));
		form.addAttribute(_widthName, String.format("%d", _width));
		form.addAttribute(_heightName, String.format("%d", _height));
		if (extras == null)
		{
			extras = _settings.createXMLObject(_extrasName, _extrasName);
			try
			{
				_settings.addObject(extras);
			}
			catch (Exception exc)
			{
			}
		}
		// Save all of the extras objects
		extras.setObjects(new ArrayList<XMLHandler.XMLObject>());
		Object[] extraKeys = _extras.keySet().toArray();
		for (int i = 0; i < extraKeys.length; i++)
		{
			String extraName = (String)extraKeys[i];
			Extras extra = _extras.get(extraName);
			// Each child is an element named Extras that holds the value as text, with the key in
			// the ExtraName attribute.
			XMLHandler.XMLObject extraXML = XMLHandler.XMLObject.create(_extrasName, extra.getValue());
			extraXML.addAttribute(_extrasAttributeName, extra.getName());
			extras.addChild(extraXML);
		}
		// Any exception from writing is caught and discarded, so callers get no sign that saving
		// failed; the fields keep their new values either way.
		try
		{
			_settings.writeXMLFile();
		}
		catch (Exception exc)
		{
		}
	}

	/**
	 * Captures the window's current position and size into the fields and saves them; the event
	 * argument is not used, so it can be called directly to force a save.
	 */
	public void closing(WindowEvent evt)
	{
		if (_parent != null)
		{
			_top = _parent.getY();
			_left = _parent.getX();
			_width = _parent.getWidth();
			_height = _parent.getHeight();
		}
		else if (_parentDialog != null)
		{
			_top = _parentDialog.getY();
			_left = _parentDialog.getX();
			_width = _parentDialog.getWidth();
			_height = _parentDialog.getHeight();
		}
		writeValues();
	}

	public int getTop()
	{
		return _top;
	}

	/**
	 * The setters change only the stored value and the file, not the window; resizeScreen must be
	 * called to apply them.
	 */
	public void setTop(int value)
	{
		_top = value;
		writeValues();
	}

	public int getLeft()
	{
		return _left;
	}

	public void setLeft(int value)
	{
		_left = value;
		writeValues();
	}

	public int getWidth()
	{
		return _width;
	}

	public void setWidth(int value)
	{
		_width = value;
		writeValues();
	}

	public int getHeight()
	{
		return _height;
	}

	public void setHeight(int value)
	{
		_height = value;
		writeValues();
	}

	/**
	 * Re-parses the handler's objects first, which also resets the four bounds fields to the
	 * values held in those settings objects.
	 */
	public ArrayList<String> getExtras()
	{
		loadValues();
		return new ArrayList<String>(_extras.keySet());
	}

	/**
	 * Returns false and writes nothing when the name is not present.
	 */
	public boolean deleteExtra(String extraName)
	{
		boolean retVal = false;
		if (_extras.containsKey(extraName))
		{
			_extras.remove(extraName);
			retVal = true;
			writeValues();
		}
		return retVal;
	}

	public String getExtra(String extraName, String defaultValue)
	{
		String retVal;
		if (_extras.containsKey(extraName))
			retVal = _extras.get(extraName).getValue();
		else
			retVal = defaultValue;
		return retVal;
	}

	public void setExtra(String extraName, String extraValue)
	{
		if (_extras.containsKey(extraName))
			_extras.get(extraName).setValue(extraValue);
		else
		{
			Extras extra = new Extras(extraName, extraValue);
			_extras.put(extraName, extra);
		}
		writeValues();
	}

	/**
	 * A missing key, or text that is not an integer, yields the default: "42" gives 42, while
	 * "abc" gives defaultValue.
	 */
	public int getExtra(String extraName, int defaultValue)
	{
		int retVal = defaultValue;
		if (_extras.containsKey(extraName))
			try
			{
				retVal = Integer.parseInt(_extras.get(extraName).getValue());
			}
			catch (Exception exc)
			{
			}
		return retVal;
	}

	/**
	 * Stores the number as decimal text so that the int getter can parse it back.
	 */
	public void setExtra(String extraName, int extraValue)
	{
		String extraValueFormatted = String.format("%d", extraValue);
		if (_extras.containsKey(extraName))
			_extras.get(extraName).setValue(extraValueFormatted);
		else
		{
			Extras extra = new Extras(extraName, extraValueFormatted);
			_extras.put(extraName, extra);
		}
		writeValues();
	}

	/**
	 * Boolean.parseBoolean never throws, so a present key yields true only for "true" in any
	 * letter case and false for anything else, such as "yes"; the default applies only when the
	 * key is absent.
	 */
	public boolean getExtra(String extraName, boolean defaultValue)
	{
		boolean retVal = defaultValue;
		if (_extras.containsKey(extraName))
			try
			{
				retVal = Boolean.parseBoolean(_extras.get(extraName).getValue());
			}
			catch (Exception exc)
			{
			}
		return retVal;
	}

	/**
	 * Stores "true" or "false", which the boolean getter reads back.
	 */
	public void setExtra(String extraName, boolean extraValue)
	{
		String extraValueFormatted = String.format("%b", extraValue);
		if (_extras.containsKey(extraName))
			_extras.get(extraName).setValue(extraValueFormatted);
		else
		{
			Extras extra = new Extras(extraName, extraValueFormatted);
			_extras.put(extraName, extra);
		}
		writeValues();
	}

	/**
	 * One named setting; the map key and _extraName are set to the same string wherever an entry
	 * is created in this class.
	 */
	private static class Extras
	{
		private String _extraName;
		private String _extraValue;

		public Extras(String theName, String theValue)
		{
			_extraName = theName;
			_extraValue = theValue;
		}

		public String getName()
		{
			return _extraName;
		}

		public void setName(String value)
		{
			_extraName = value;
		}

		public String getValue()
		{
			return _extraValue;
		}

		public void setValue(String value)
		{
			_extraValue = value;
		}
	}
}
