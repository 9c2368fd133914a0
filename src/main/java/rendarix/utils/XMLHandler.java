/*
 * Holds a tree of XMLObject nodes (type, text value, attributes, children) mirroring one XML file,
 * which is read with dom4j's SAXReader and written back with XMLWriter. The root element is named
 * after the sanitised item name; on load, a file whose root has another name leaves the objects
 * unchanged. Setting the file name normalises the path and loads the file at once, so a missing
 * file simply starts empty. writeXMLFile rebuilds the whole document from the in-memory objects
 * and overwrites the file, without merging anything from disk.
 */
package rendarix.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XMLHandler
{
	/**
	 * Root element name, sanitised when set by the constructor; setItemName stores its argument as
	 * given.
	 */
	private String _itemName;
	private String _xmlFile;

	/**
	 * In-memory node whose type becomes the element name and whose value becomes its text.
	 */
	public static class XMLObject
	{
		private String _objectType;
		private String _objectValue;
		private HashMap<String, String> _attributes = new HashMap<String, String>();
		private ArrayList<XMLObject> _childObjects = new ArrayList<XMLObject>();

		public static XMLObject create(String objectType)
		{
			return new XMLObject(objectType);
		}

		public XMLObject(String objectType)
		{
			_objectType = objectType;
		}

		public static XMLObject create(String objectType, String objectValue)
		{
			return new XMLObject(objectType, objectValue);
		}

		public XMLObject(String objectType, String objectValue)
		{
			_objectType = objectType;
			_objectValue = objectValue;
		}

		public String getObjectType()
		{
			return _objectType;
		}

		public void setObjectType(String value)
		{
			_objectType = value;
		}

		public String getObjectValue()
		{
			return _objectValue;
		}

		public void setObjectValue(String value)
		{
			_objectValue = value;
		}

		public HashMap<String, String> getAttributes()
		{
			return _attributes;
		}

		/**
		 * Returns null when the attribute is absent.
		 */
		public String getAttribute(String attributeName)
		{
			if (_attributes.containsKey(attributeName))
				return _attributes.get(attributeName);
			return null;
		}

		/**
		 * Replaces any existing value for the name.
		 */
		public void addAttribute(String attributeName, String attributeValue)
		{
			if (_attributes.containsKey(attributeName))
				_attributes.remove(attributeName);
			_attributes.put(attributeName, attributeValue);
		}

		/**
		 * Copies the entries into a new map, so later changes to the caller's map are not seen.
		 */
		public void setAttributes(HashMap<String, String> attributes)
		{
			_attributes = new HashMap<String, String>();
			this.addAttributes(attributes);
		}

		public void addAttributes(HashMap<String, String> attributes)
		{
			Set<Map.Entry<String, String>> set = attributes.entrySet();
			for (Map.Entry<String, String> me : set)
			{
				_attributes.put(me.getKey(), me.getValue());
			}
		}

		/**
		 * Returns the live list; FormControl iterates it directly.
		 */
		public ArrayList<XMLObject> getChildObjects()
		{
			return _childObjects;
		}

		public void addChild(XMLObject theChild)
		{
			_childObjects.add(theChild);
		}

		/**
		 * Replaces the children with a new list holding the given nodes; the caller's list object
		 * itself is not kept.
		 */
		public void setObjects(ArrayList<XMLObject> objects)
		{
			_childObjects = new ArrayList<XMLHandler.XMLObject>();
			this.addObjects(objects);
		}

		public void addObjects(ArrayList<XMLObject> objects)
		{
			for (int i = 0; i < objects.size(); i++)
				this.addChild(objects.get(i));
		}
	}

	/**
	 * Top-level nodes, which are the children of the root element.
	 */
	private ArrayList<XMLObject> _objects = new ArrayList<XMLObject>();

	public static XMLHandler create(String itemName, String xmlFile) throws FileNotFoundException
	{
		return new XMLHandler(itemName, xmlFile);
	}

	public XMLObject createXMLObject(String objectType)
	{
		return new XMLObject(objectType);
	}

	public XMLObject createXMLObject(String objectType, String objectValue)
	{
		XMLObject retVal = new XMLObject(objectType);
		retVal.setObjectValue(objectValue);
		return retVal;
	}

	/**
	 * Setting the file name also loads the file, so a directory path or an unparsable file fails
	 * construction with FileNotFoundException.
	 */
	public XMLHandler(String itemName, String xmlFile) throws FileNotFoundException
	{
		_itemName = sanitiseName(itemName);
		setXMLFileName(xmlFile);
	}

	/**
	 * Replaces spaces and parentheses with underscores: "Main Window (2)" becomes
	 * "Main_Window__2_".
	 */
	public static String sanitiseName(String originalName)
	{
		String regex = "[ \\(\\)]";
		return originalName.replaceAll(regex, "_");
	}

	public String getItemName()
	{
		return _itemName;
	}

	public void setItemName(String value)
	{
		_itemName = value;
	}

	public String getXMLFileName()
	{
		return _xmlFile;
	}

	/**
	 * Turns backslashes into slashes, then replaces any of :*?<>"| with underscores, sparing a
	 * colon in the second position as a drive letter: "C:\cfg\a?b.xml" becomes "C:/cfg/a_b.xml";
	 * the drive check needs a path of at least two characters.
	 */
	public void setXMLFileName(String value) throws FileNotFoundException
	{
		String regex = "[\\\\]";
		_xmlFile = value.replaceAll(regex, "/");
		regex = "[:*?<>\\\"|]";
		if (_xmlFile.substring(1, 2).equals(":"))
		{
			_xmlFile = _xmlFile.substring(0, 1).replaceAll(regex, "_") + ":" + _xmlFile.substring(2).replaceAll(regex, "_");
		}
		else
			_xmlFile = _xmlFile.replaceAll(regex, "_");
		// Loading replaces _objects only when the file exists and its root matches; otherwise the
		// objects already held are kept.
		loadXMLFile();
	}

	public ArrayList<XMLObject> getObjects()
	{
		return _objects;
	}

	/**
	 * Recursively turns each child element into an XMLObject with its attributes, children and
	 * text; an element with no content gives an empty list.
	 */
	private ArrayList<XMLObject> loadElement(Element element)
	{
		XMLObject object;
		Element childElement;
		Attribute attribute;
		ArrayList<XMLObject> retVal = new ArrayList<XMLObject>();

		if (element.hasContent())
		{
			for (int i = 0; i < element.elements().size(); i++)
			{
				childElement = element.elements().get(i);
				object = new XMLObject(childElement.getName());
				for (int j = 0; j < childElement.attributes().size(); j++)
				{
					attribute = childElement.attributes().get(j);
					object.addAttribute(attribute.getName(), attribute.getValue());
				}
				// Children are loaded depth first, before the type and text are set; setting the
				// type again repeats the value the constructor gave.
				object.setObjects(this.loadElement(childElement));
				object.setObjectType(childElement.getName());
				object.setObjectValue(childElement.getText());
				retVal.add(object);
			}
		}
		return retVal;
	}

	private void loadXMLFile() throws FileNotFoundException
	{
		Document document;
		Element element;

		File theFile = new File(_xmlFile);
		if (theFile.exists())
		{
			// A directory, or any read or parse failure below, surfaces as FileNotFoundException;
			// a parse failure prints its stack trace first.
			if (theFile.isDirectory()) throw new FileNotFoundException("Invalid XML file - cannot be a directory");
			SAXReader reader = new SAXReader();
			// Keep external entities out of the parsed settings
			try
			{
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception ex)
			{
			}
			try
			{
				document = reader.read(_xmlFile);
				if (document.hasContent())
				{
					element = document.getRootElement();
					// A root with a different name is ignored, leaving _objects as it was.
					if (element.getName().equals(_itemName))
						_objects = this.loadElement(element);
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new FileNotFoundException("Invalid XML file");
			}
		}
	}

	public void addObject(XMLObject object) throws Exception
	{
		_objects.add(object);
	}

	public void addObjects(ArrayList<XMLObject> objects) throws Exception
	{
		for (int i = 0; i < objects.size(); i++)
			this.addObject(objects.get(i));
	}

	public void setObjects(ArrayList<XMLObject> objects) throws Exception
	{
		_objects = new ArrayList<XMLObject>();
		this.addObjects(objects);
	}

	/**
	 * Writes each node as a child element of parent and recurses into its children; a null value
	 * gives an element without text.
	 */
	private void writeObjects(Element parent, Collection<XMLObject> objects)
	{
		String elementName;

		Element element;
		for (XMLObject object : objects)
		{
			// The element is created under a fixed name and then renamed to the sanitised object
			// type, so types containing spaces or parentheses still produce usable element names.
			element = parent.addElement("File");
			if (object.getObjectValue() != null) element.setText(object.getObjectValue());
			elementName = sanitiseName(object.getObjectType());
			element.setName(elementName);
			for (String attributeKey : object.getAttributes().keySet())
			{
				element.addAttribute(attributeKey, object.getAttributes().get(attributeKey));
			}
			writeObjects(element, object.getChildObjects());
		}
	}

	/**
	 * Builds a fresh document whose root is the item name and writes it pretty-printed in UTF-8
	 * over the file; on a StringIndexOutOfBoundsException during writing it deletes the file and
	 * rethrows the exception wrapped in a RuntimeException.
	 */
	public void writeXMLFile() throws IOException
	{
		Document document;
		Element record;

		document = DocumentFactory.getInstance().createDocument();
		// Add the root element with the record
		record = document.addElement(_itemName);
		this.writeObjects(record, _objects);
		// Now write the file
		FileOutputStream stream = new FileOutputStream(_xmlFile);
		OutputStreamWriter out = new OutputStreamWriter(stream, "UTF8");
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = new XMLWriter(out, format);
		try
		{
			writer.write(document);
			writer.close();
			out.close();
		}
		catch (java.lang.StringIndexOutOfBoundsException ex)
		{
			writer.close();
			out.close();
			// Removes the partly written file, so the next load finds no file and starts with an
			// empty list.
			FileUtils.deleteFileOrDirectoryRecursive(_xmlFile);
			throw new RuntimeException(ex);
		}
	}
}
