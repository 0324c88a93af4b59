package com.evnevex.binder;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMUtils;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RMBinder that binds to Map objects.
 */
public class RMMapBinder extends RMBinder {

    // The List of Map
    List       _modelObjects;

    // The Entity for objects bound to by this binder
    RMEntity   _entity = new RMEntity("Map");

    /**
     * Returns modelObjects, the objects being controlled by the binder.
     */
    protected List getModelObjects()
    {
        // Built lazily so the list is never empty. A binder with no model objects yet gets one
        // fresh map, seeded with the entity's defaults.
        if(_modelObjects == null) {
            _modelObjects = new ArrayList();
            _modelObjects.add(createObject());
        }
        return _modelObjects;
    }

    /**
     * Returns the entity.
     */
    public RMEntity getEntity()  { return _entity; }

    /**
     * Creates the initial model object for binding.
     */
    public Object createObject()
    {
        Map map = new HashMap();
        for(int i = 0, iMax = getEntity().getPropertyCount(); i < iMax; i++) {
            RMProperty property = getEntity().getProperty(i);
            // Properties with no default value get no key in the map at all.
            if(property.getDefaultValue()!=null)
                map.put(property.getName(), property.getDefaultValue());
        }
        return map;
    }

    /**
     * Standard clone implementation.
     */
    public Object clone()
    {
        RMMapBinder clone = (RMMapBinder)super.clone();
        // Cleared so the clone builds its own map on first access rather than sharing this
        // binder's model objects.
        clone._modelObjects = null;
        // The entity is cloned so that property edits on one binder do not reach the other.
        clone._entity = (RMEntity)RMUtils.clone(_entity);
        return clone;
    }

    /**
     * Standard implementation of toXML. Overridden to add Entity.
     */
    public RXElement toXML(RXArchiver anArchiver, Object anOwner)
    {
        RXElement e = super.toXML(anArchiver, anOwner);
        e.add("type", "map");
        e.add(anArchiver.toXML(getEntity(), this));
        return e;
    }

    /**
     * Standard implementation of fromXML. Overridden to unarchive Entity.
     */
    public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
    {
        super.fromXML(anArchiver, anElement, anOwner);
        // With no "entity" child, the binder keeps its existing entity.
        RXElement entityXML = anElement.get("entity");
        if(entityXML!=null)
            _entity = new RMEntity().fromXML(anArchiver, entityXML, this);
        return this;
    }
    
}
