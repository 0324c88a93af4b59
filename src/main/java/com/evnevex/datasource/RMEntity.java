package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMObject;
import com.evnevex.base.RMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity: a named list of properties, such as a table and its columns.
 */
public class RMEntity extends RMObject {

    // The name
    String  _name;

    // The schema
    RMSchema  _schema;

    // The properties
    List <RMProperty>  _properties = new ArrayList();

/**
 * Creates an entity.
 */
public RMEntity()  { }

/**
 * Creates an entity with the given name.
 */
public RMEntity(String aName)  { _name = aName; }

/**
 * Returns the name.
 */
public String getName()  { return _name; }

/**
 * Sets the name (fires "Name").
 */
public void setName(String aName)
{
    if(RMUtils.equals(aName, _name)) return;
    String old = _name; _name = aName;
    firePropertyChange("Name", old, aName, -1);
}

/**
 * Returns the schema.
 */
public RMSchema getSchema()  { return _schema; }

/**
 * Sets the schema.
 */
public void setSchema(RMSchema aSchema)  { _schema = aSchema; }

/**
 * Returns the properties.
 */
public List <RMProperty> getProperties()  { return _properties; }

/**
 * Returns the number of properties.
 */
public int getPropertyCount()  { return _properties.size(); }

/**
 * Returns the property at the given index.
 */
public RMProperty getProperty(int anIndex)  { return _properties.get(anIndex); }

/**
 * Returns the property with the given name (or null).
 */
public RMProperty getProperty(String aName)  { return RMListUtils.getMatch(_properties, "Name", aName); }

/**
 * Adds a property at the end.
 */
public void addProperty(RMProperty aProperty)  { addProperty(aProperty, getPropertyCount()); }

/**
 * Adds a property at the given index (fires indexed "Property" with the property as new value).
 */
public void addProperty(RMProperty aProperty, int anIndex)
{
    _properties.add(anIndex, aProperty);
    firePropertyChange("Property", null, aProperty, anIndex);
}

/**
 * Removes the property at the given index (fires indexed "Property" with the property as old value).
 */
public RMProperty removeProperty(int anIndex)
{
    RMProperty property = _properties.remove(anIndex);
    firePropertyChange("Property", property, null, anIndex);
    return property;
}

/**
 * Creates a property for this entity.
 */
protected RMProperty createProperty()  { return new RMProperty(); }

/**
 * Returns the primary key properties.
 */
public List getPrimaries()
{
    List primaries = new ArrayList();
    for(RMProperty property : _properties) if(property.isPrimary()) primaries.add(property);
    return primaries;
}

/**
 * Returns the number of attributes (properties that are not relations).
 */
public int getAttributeCount()  { return getAttributes().size(); }

/**
 * Returns the attribute at the given index.
 */
public RMProperty getAttribute(int anIndex)  { return getAttributes().get(anIndex); }

/**
 * Returns the attributes (properties that are not relations).
 */
List <RMProperty> getAttributes()
{
    List <RMProperty> attributes = new ArrayList();
    for(RMProperty property : _properties) if(!property.isRelation()) attributes.add(property);
    return attributes;
}

/**
 * Returns the entity that the relation property with the given name points to (or null).
 */
public RMEntity getEntity(String aName)
{
    RMProperty property = getProperty(aName);
    return property!=null && property.isRelation() && getSchema()!=null? getSchema().getEntity(property.getRelationRemoteEntityName()) : null;
}

/**
 * Standard clone implementation (properties are cloned too).
 */
public RMEntity clone()
{
    RMEntity clone = (RMEntity)super.clone(); clone._properties = new ArrayList();
    for(RMProperty property : _properties) clone._properties.add(property.clone());
    return clone;
}

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("entity"); e.add("name", getName());
    for(RMProperty property : _properties) e.add(anArchiver.toXML(property, this));
    return e;
}

/**
 * XML unarchival.
 */
public RMEntity fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    _name = anElement.getAttributeValue("name");
    for(RXElement propertyXML : anElement.getElements("property"))
        addProperty(createProperty().fromXML(anArchiver, propertyXML, this));
    return this;
}

}
