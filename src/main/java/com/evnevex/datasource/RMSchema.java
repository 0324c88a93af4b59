package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A schema: a named list of entities.
 */
public class RMSchema extends RMObject {

    // The name
    String  _name;

    // The entities
    List <RMEntity>  _entities;

/**
 * Returns the name.
 */
public String getName()  { return _name; }

/**
 * Sets the name.
 */
public void setName(String aName)  { _name = aName; }

/**
 * Returns the entities.
 */
public List <? extends RMEntity> getEntities()  { return _entities!=null? _entities : (_entities = new ArrayList()); }

/**
 * Returns the entity with the given name (or null).
 */
public RMEntity getEntity(String aName)  { return RMListUtils.getMatch(getEntities(), "Name", aName); }

/**
 * Returns the root entity: the one named like the schema.
 */
public RMEntity getRootEntity()  { return getEntity(getName()); }

/**
 * Adds an entity at the given index.
 */
public void addEntity(RMEntity anEntity, int anIndex)
{
    ((List)getEntities()).add(anIndex, anEntity);
    anEntity.setSchema(this);
}

/**
 * Removes the entity at the given index.
 */
public RMEntity removeEntity(int anIndex)  { return getEntities().remove(anIndex); }

/**
 * Removes the given entity and returns its index.
 */
public int removeEntity(RMEntity anEntity)  { return RMListUtils.removeId(getEntities(), anEntity); }

/**
 * Creates an entity for this schema.
 */
protected RMEntity createEntity()  { return new RMEntity(); }

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("RMSchema"); e.add("name", getName());
    for(RMEntity entity : getEntities()) e.add(anArchiver.toXML(entity, this));
    return e;
}

/**
 * XML unarchival.
 */
public RMSchema fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    setName(anElement.getAttributeValue("name"));
    for(RXElement entityXML : anElement.getElements("entity"))
        addEntity(createEntity().fromXML(anArchiver, entityXML, this), getEntities().size());
    return this;
}

}
