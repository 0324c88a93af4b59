package com.evnevex.archiver;

import com.evnevex.base.RMException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An XML element with a name, attributes, child elements and a text value.
 */
public class RXElement {

    // The name
    String  _name;

    // The attributes
    Map <String,String>  _attributes = new LinkedHashMap();

    // The child elements
    List <RXElement>  _elements = new ArrayList();

    // The text value
    String  _value;

/**
 * Creates an element with the given name.
 */
public RXElement(String aName)  { _name = aName; }

/**
 * Returns the name.
 */
public String getName()  { return _name; }

/**
 * Sets the name.
 */
public void setName(String aName)  { _name = aName; }

/**
 * Adds an attribute (a null value adds nothing).
 */
public void add(String aName, Object aValue)  { if(aValue!=null) _attributes.put(aName, aValue.toString()); }

/**
 * Returns whether the element has the given attribute.
 */
public boolean hasAttribute(String aName)  { return _attributes.containsKey(aName); }

/**
 * Returns the attribute names.
 */
public java.util.Set <String> getAttributeNames()  { return _attributes.keySet(); }

/**
 * Returns the attribute value (or null).
 */
public Object getAttribute(String aName)  { return _attributes.get(aName); }

/**
 * Returns the attribute value (or null).
 */
public String getAttributeValue(String aName)  { return _attributes.get(aName); }

/**
 * Returns the attribute value (or the given default).
 */
public String getAttributeValue(String aName, String aDefault)  { return hasAttribute(aName)? getAttributeValue(aName) : aDefault; }

/**
 * Returns the attribute value as a boolean (false if missing).
 */
public boolean getAttributeBoolValue(String aName)  { return getAttributeBoolValue(aName, false); }

/**
 * Returns the attribute value as a boolean (or the given default).
 */
public boolean getAttributeBoolValue(String aName, boolean aDefault)
{
    return hasAttribute(aName)? getAttributeValue(aName).equalsIgnoreCase("true") : aDefault;
}

/**
 * Returns the attribute value as an int (0 if missing).
 */
public int getAttributeIntValue(String aName)  { return hasAttribute(aName)? Integer.parseInt(getAttributeValue(aName)) : 0; }

/**
 * Adds a child element.
 */
public void add(RXElement anElement)  { _elements.add(anElement); }

/**
 * Returns the child elements.
 */
public List <RXElement> getElements()  { return _elements; }

/**
 * Returns the child elements with the given name.
 */
public List <RXElement> getElements(String aName)
{
    List <RXElement> elements = new ArrayList();
    for(RXElement e : _elements) if(e.getName().equals(aName)) elements.add(e);
    return elements;
}

/**
 * Returns the first child element with the given name (or null).
 */
public RXElement getElement(String aName)
{
    for(RXElement e : _elements) if(e.getName().equals(aName)) return e;
    return null;
}

/**
 * Returns the first child element with the given name (or null).
 */
public RXElement get(String aName)  { return getElement(aName); }

/**
 * Removes a child element.
 */
public Object removeElement(RXElement anElement)  { return _elements.remove(anElement)? anElement : null; }

/**
 * Returns the text value.
 */
public String getValue()  { return _value; }

/**
 * Returns the value as bytes (it is kept as Base64).
 */
public byte[] getValueBytes()  { return _value!=null? Base64.getMimeDecoder().decode(_value) : null; }

/**
 * Sets the value as bytes (kept as Base64).
 */
public void setValueBytes(byte theBytes[])  { _value = Base64.getEncoder().encodeToString(theBytes); }

/**
 * Returns the XML text bytes.
 */
public byte[] getBytes()
{
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); append(sb, "");
    return sb.toString().getBytes(StandardCharsets.UTF_8);
}

/**
 * Appends the XML text of this element at given indent.
 */
void append(StringBuilder aSB, String anIndent)
{
    // Append name and attributes
    aSB.append(anIndent).append('<').append(_name);
    for(Map.Entry <String,String> entry : _attributes.entrySet())
        aSB.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');

    // Append value or children (or close)
    if(_value==null && _elements.isEmpty()) { aSB.append("/>\n"); return; }
    aSB.append('>');
    if(_value!=null) aSB.append(escape(_value));
    if(!_elements.isEmpty()) { aSB.append('\n');
        for(RXElement e : _elements) e.append(aSB, anIndent + "  ");
        aSB.append(anIndent); }
    aSB.append("</").append(_name).append(">\n");
}

/**
 * Returns a string with XML special characters escaped.
 */
static String escape(String aString)
{
    return aString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        .replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
}

/**
 * Writes the XML text to the given path.
 */
public void write(String aPath)
{
    try { Files.write(new File(aPath).toPath(), getBytes()); }
    catch(Exception e) { throw new RMException("RXElement.write: Can't write " + aPath, e); }
}

}
