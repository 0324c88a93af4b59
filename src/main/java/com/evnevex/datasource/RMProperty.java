package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMObject;
import com.evnevex.base.RMUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A property of an entity, such as a column of a table.
 */
public class RMProperty extends RMObject {

    // The name
    String  _name;

    // The type
    Type  _type = Type.String;

    // The subtype: the name of the entity a relation points to
    String  _subtype;

    // The default value
    Object  _defaultValue;

    // Whether property is primary key or private
    boolean  _primary, _private;

    // The enum values
    List <String>  _enumValues;

    // Whether a sample type has been set
    boolean  _sampled;

    // The date formats tried when converting strings to dates
    static String _dateFormats[] = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MM/dd/yyyy" };

    /**
     * The property types.
     */
    public enum Type { String, Number, DateTime, Boolean, Enum, Binary, List, Other }

/**
 * Creates a property.
 */
public RMProperty()  { }

/**
 * Creates a property with the given name, type, default value and primary and private flags.
 */
public RMProperty(String aName, Type aType, Object aDefaultValue, boolean isPrimary, boolean isPrivate)
{
    _name = aName; _type = aType; _defaultValue = aDefaultValue; _primary = isPrimary; _private = isPrivate;
}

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
 * Returns the type.
 */
public Type getType()  { return _type; }

/**
 * Sets the type (fires "Type").
 */
public void setType(Type aType)
{
    if(aType==_type) return;
    Type old = _type; _type = aType;
    firePropertyChange("Type", old, aType, -1);
}

/**
 * Sets the subtype: the name of the entity a relation points to.
 */
public void setSubtype(String aName)  { _subtype = aName; }

/**
 * Returns the default value.
 */
public Object getDefaultValue()  { return _defaultValue; }

/**
 * Sets the default value (fires "DefaultValue").
 */
public void setDefaultValue(Object aValue)
{
    Object old = _defaultValue; _defaultValue = aValue;
    firePropertyChange("DefaultValue", old, aValue, -1);
}

/**
 * Returns whether property is a primary key.
 */
public boolean isPrimary()  { return _primary; }

/**
 * Sets whether property is a primary key.
 */
public void setPrimary(boolean aValue)  { _primary = aValue; }

/**
 * Returns whether property is private.
 */
public boolean isPrivate()  { return _private; }

/**
 * Sets whether property is private.
 */
public void setPrivate(boolean aValue)  { _private = aValue; }

/**
 * Returns the enum values.
 */
public List getEnumValues()  { return _enumValues; }

/**
 * Sets the enum values.
 */
public void setEnumValues(List <String> theValues)  { _enumValues = theValues; }

/**
 * Sets the enum values from a comma separated string.
 */
public void setEnumValuesString(String aString)  { setEnumValues(new ArrayList(Arrays.asList(aString.split(",")))); }

/**
 * Returns whether property is a relation to another entity.
 */
public boolean isRelation()  { return _subtype!=null; }

/**
 * Returns whether property is a relation to many objects.
 */
public boolean isToMany()  { return isRelation() && getType()==Type.List; }

/**
 * Returns the name of the entity a relation points to.
 */
public String getRelationRemoteEntityName()  { return _subtype; }

/**
 * Returns the local property that a relation joins on (none: relations hold the remote key).
 */
public String getRelationLocalPropertyName()  { return getName(); }

/**
 * Returns the remote property that a relation joins on (the remote key).
 */
public String getRelationRemotePropertyName()  { return "ID"; }

/**
 * Returns the given value converted to this property's type (text from a field to a Number or date).
 */
public Object convertValue(Object aValue)
{
    // Handle only strings for number, date and boolean types
    if(!(aValue instanceof String)) return aValue;
    String str = ((String)aValue).trim();
    switch(getType()) {
        case Number: return str.length()==0? null : getNumber(str)!=null? getNumber(str) : aValue;
        case DateTime: return str.length()==0? null : getDate(str)!=null? getDate(str) : aValue;
        case Boolean: return str.length()==0? null : RMUtils.boolValue(str);
        default: return aValue;
    }
}

/**
 * Sets the type from a sample string: Number or DateTime while every sample parses as one, else String.
 */
public void setTypeFromSample(String aSample)
{
    if(aSample.trim().length()==0) return;
    Type type = getNumber(aSample.trim())!=null? Type.Number : getDate(aSample.trim())!=null? Type.DateTime : Type.String;
    if(_sampled && type!=getType()) type = Type.String;
    _sampled = true; setType(type);
}

/**
 * Returns a number for a string (an Integer if it fits, else a Double), or null if it isn't one.
 */
static Number getNumber(String aString)
{
    try { double value = Double.parseDouble(aString);
        return value==(int)value && aString.indexOf('.')<0? (Number)(int)value : (Number)value; }
    catch(NumberFormatException e) { return null; }
}

/**
 * Returns a date for a string in one of the date formats, or null if it isn't one.
 */
static Date getDate(String aString)
{
    for(String format : _dateFormats) {
        SimpleDateFormat sdf = new SimpleDateFormat(format); sdf.setLenient(false);
        ParsePosition pos = new ParsePosition(0); Date date = sdf.parse(aString, pos);
        if(date!=null && pos.getIndex()==aString.length()) return date;
    }
    return null;
}

/**
 * Standard clone implementation.
 */
public RMProperty clone()  { return (RMProperty)super.clone(); }

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("property"); e.add("name", getName()); e.add("type", getType());
    e.add("subtype", _subtype); e.add("default", getDefaultValue());
    if(isPrimary()) e.add("primary", true);
    if(isPrivate()) e.add("private", true);
    if(getEnumValues()!=null) e.add("enum-values", String.join(",", _enumValues));
    return e;
}

/**
 * XML unarchival.
 */
public RMProperty fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    _name = anElement.getAttributeValue("name"); _type = Type.valueOf(anElement.getAttributeValue("type", "String"));
    _subtype = anElement.getAttributeValue("subtype"); _defaultValue = convertValue(anElement.getAttributeValue("default"));
    _primary = anElement.getAttributeBoolValue("primary"); _private = anElement.getAttributeBoolValue("private");
    if(anElement.hasAttribute("enum-values")) setEnumValuesString(anElement.getAttributeValue("enum-values"));
    return this;
}

}
