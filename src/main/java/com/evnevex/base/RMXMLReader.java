package com.evnevex.base;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.datasource.RMSchema;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a dataset that RMXMLWriter wrote: a schema guessed from its rows, the rows as Maps, and its resources.
 */
public class RMXMLReader {

    // The root element
    RXElement  _root;

    // The schema
    RMSchema  _schema;

    // The rows by entity name
    Map <String,List<Map>>  _entityLists;

/**
 * Reads the XML file.
 */
public Object readObject(File aFile)  { _schema = null; _entityLists = null; return _root = new RXArchiver().getElement(RMFileUtils.getBytes(aFile)); }

/**
 * Returns the schema: the root entity, and one entity per row element name with a property per value name, typed
 * from the values.
 */
public RMSchema getSchema()
{
    // If already set, just return
    if(_schema!=null) return _schema;
    _schema = new RMSchema(); _schema.setName(_root.getName()); _schema.addEntity(new RMEntity(_root.getName()), 0);

    // Add entity for each row element name and property for each value name, typed from samples
    for(RXElement rowXML : _root.getElements()) { if(rowXML.getName().equals("RMResource")) continue;
        RMEntity entity = _schema.getEntity(rowXML.getName());
        if(entity==null) _schema.addEntity(entity = new RMEntity(rowXML.getName()), _schema.getEntities().size());
        for(String name : rowXML.getAttributeNames()) { RMProperty property = entity.getProperty(name);
            if(property==null) { property = new RMProperty(); property.setName(name); entity.addProperty(property); }
            property.setTypeFromSample(rowXML.getAttributeValue(name)); }
    }
    return _schema;
}

/**
 * Returns the rows of each entity as Maps of values converted to their property types.
 */
public Object getEntityLists()
{
    // If already set, just return
    if(_entityLists!=null) return _entityLists;
    _entityLists = new HashMap();
    for(RXElement rowXML : _root.getElements()) { RMEntity entity = getSchema().getEntity(rowXML.getName());
        if(entity==null) continue; Map row = new LinkedHashMap();
        for(String name : rowXML.getAttributeNames()) row.put(name, entity.getProperty(name).convertValue(rowXML.getAttributeValue(name)));
        _entityLists.computeIfAbsent(entity.getName(), k -> new ArrayList()).add(row);
    }
    return _entityLists;
}

/**
 * Returns the rows of the named entity.
 */
public List <Map> getEntityList(String aName)
{
    List <Map> list = ((Map <String,List<Map>>)getEntityLists()).get(aName);
    return list!=null? list : new ArrayList();
}

/**
 * Returns the resource elements.
 */
public List <RXElement> getResources()  { return _root.getElements("RMResource"); }

}
