package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;

/**
 * A fetch of the objects of a named entity from a data source.
 */
public class RMFetch {

    // The name of the entity
    String  _name;

/**
 * Returns the entity name.
 */
public String getName()  { return _name; }

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)  { RXElement e = new RXElement("fetch"); e.add("name", _name); return e; }

/**
 * XML unarchival.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)  { _name = anElement.getAttributeValue("name"); return this; }

}
