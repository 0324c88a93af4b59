package com.evnevex.archiver;

import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMException;
import com.evnevex.base.RMSort;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMFetch;
import com.evnevex.datasource.RMProperty;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Archives objects to XML elements and back, through their toXML and fromXML methods.
 */
public class RXArchiver {

    // The classes for element names
    static Map <String,Class> _classes = Map.of("sort", RMSort.class, "condition", RMCondition.class,
        "entity", RMEntity.class, "property", RMProperty.class, "fetch", RMFetch.class);

/**
 * Returns the XML element for an object.
 */
public RXElement writeObject(Object anObj)  { return toXML(anObj, null); }

/**
 * Reads the given XML bytes into the given object and returns the result of its fromXML.
 */
public Object readObject(byte theBytes[], Object anObj)  { return fromXML(anObj, getElement(theBytes), null); }

/**
 * Returns the XML element for an object (calls its toXML).
 */
public RXElement toXML(Object anObj, Object anOwner)
{
    try { return (RXElement)anObj.getClass().getMethod("toXML", RXArchiver.class, Object.class).invoke(anObj, this, anOwner); }
    catch(java.lang.reflect.InvocationTargetException e) { throw new RMException(e.getCause()); }
    catch(Exception e) { throw new RMException(e); }
}

/**
 * Returns a new object of the class that the element's name stands for, read from the element.
 */
public Object fromXML(RXElement anElement, Object anOwner)
{
    Class cls = _classes.get(anElement.getName());
    if(cls==null) throw new RMException("RXArchiver.fromXML: No class for element " + anElement.getName());
    return fromXML(RMClassUtils.newInstance(cls), anElement, anOwner);
}

/**
 * Calls the object's fromXML with the element.
 */
Object fromXML(Object anObj, RXElement anElement, Object anOwner)
{
    try { Method method = anObj.getClass().getMethod("fromXML", RXArchiver.class, RXElement.class, Object.class);
        return method.invoke(anObj, this, anElement, anOwner); }
    catch(java.lang.reflect.InvocationTargetException e) { throw new RMException(e.getCause()); }
    catch(Exception e) { throw new RMException(e); }
}

/**
 * Returns the root element parsed from XML bytes.
 */
public RXElement getElement(byte theBytes[])
{
    try { return getElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(theBytes)).getDocumentElement()); }
    catch(Exception e) { throw new RMException("RXArchiver: Can't parse XML", e); }
}

/**
 * Returns an element for a DOM element.
 */
RXElement getElement(Element anElement)
{
    // Create element and add attributes
    RXElement e = new RXElement(anElement.getTagName());
    for(int i=0, iMax=anElement.getAttributes().getLength(); i<iMax; i++) { Node attr = anElement.getAttributes().item(i);
        e.add(attr.getNodeName(), attr.getNodeValue()); }

    // Add child elements and text value
    StringBuilder text = new StringBuilder(); NodeList nodes = anElement.getChildNodes();
    for(int i=0, iMax=nodes.getLength(); i<iMax; i++) { Node node = nodes.item(i);
        if(node instanceof Element) e.add(getElement((Element)node));
        else if(node.getNodeType()==Node.TEXT_NODE || node.getNodeType()==Node.CDATA_SECTION_NODE) text.append(node.getNodeValue()); }
    if(e.getElements().isEmpty() && text.length()>0) e._value = text.toString();
    return e;
}

}
