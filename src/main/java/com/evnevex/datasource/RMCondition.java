package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A condition that compares a property (left side) with a value (right side).
 */
public class RMCondition extends RMObject {

    // The left side (a property), operator and right side (a value)
    Object  _leftSide;
    Operator  _operator = Operator.Equals;
    Object  _rightSide;

    // Whether comparison ignores case and whether condition is negated
    boolean  _ignoreCase, _negated;

    // The date constraint
    DateConstraint  _dateConstraint;

    /**
     * The operators: comparisons, and And/Or to join conditions.
     */
    public enum Operator { Equals, Like, StartsWith, EndsWith, Empty, And, Or }

    /**
     * How a DateTime property is compared with a date: exactly or anywhere within its day.
     */
    public enum DateConstraint { Exact, Day }

/**
 * Creates a condition.
 */
public RMCondition()  { }

/**
 * Creates a condition for given left side, operator and right side.
 */
public RMCondition(Object aLeftSide, Operator anOperator, Object aRightSide)
{
    _leftSide = aLeftSide; _operator = anOperator; _rightSide = aRightSide;
}

/**
 * Returns the left side.
 */
public Object getLeftSide()  { return _leftSide; }

/**
 * Sets the left side.
 */
public void setLeftSide(Object aValue)  { Object old = _leftSide; _leftSide = aValue; firePropertyChange("LeftSide", old, aValue, -1); }

/**
 * Returns the operator.
 */
public Operator getOperator()  { return _operator; }

/**
 * Sets the operator.
 */
public void setOperator(Operator anOp)  { Object old = _operator; _operator = anOp; firePropertyChange("Operator", old, anOp, -1); }

/**
 * Returns the right side.
 */
public Object getRightSide()  { return _rightSide; }

/**
 * Sets the right side.
 */
public void setRightSide(Object aValue)  { Object old = _rightSide; _rightSide = aValue; firePropertyChange("RightSide", old, aValue, -1); }

/**
 * Returns whether comparison ignores case.
 */
public boolean getIgnoreCase()  { return _ignoreCase; }

/**
 * Sets whether comparison ignores case.
 */
public void setIgnoreCase(boolean aValue)  { boolean old = _ignoreCase; _ignoreCase = aValue; firePropertyChange("IgnoreCase", old, aValue, -1); }

/**
 * Returns whether condition is negated.
 */
public boolean getNegated()  { return _negated; }

/**
 * Sets whether condition is negated.
 */
public void setNegated(boolean aValue)  { boolean old = _negated; _negated = aValue; firePropertyChange("Negated", old, aValue, -1); }

/**
 * Returns the date constraint.
 */
public DateConstraint getDateConstraint()  { return _dateConstraint; }

/**
 * Sets the date constraint.
 */
public void setDateConstraint(DateConstraint aValue)
{
    Object old = _dateConstraint; _dateConstraint = aValue; firePropertyChange("DateConstraint", old, aValue, -1);
}

/**
 * Returns the operators offered for a property type (the join operators for Boolean).
 */
public static List getOperators(RMProperty.Type aType)
{
    if(aType==RMProperty.Type.Boolean) return Arrays.asList(Operator.And, Operator.Or);
    if(aType==RMProperty.Type.Number || aType==RMProperty.Type.DateTime) return Arrays.asList(Operator.Equals, Operator.Empty);
    return Arrays.asList(Operator.Equals, Operator.Like, Operator.StartsWith, Operator.EndsWith, Operator.Empty);
}

/**
 * Sets the right side to the map's value where the right side names a key of the map.
 */
public void setRightSideValues(Map aMap)
{
    if(getRightSide() instanceof String && aMap.containsKey(getRightSide())) setRightSide(aMap.get(getRightSide()));
}

/**
 * Standard clone implementation.
 */
public RMCondition clone()  { return (RMCondition)super.clone(); }

/**
 * XML archival (the left side by property name).
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("condition");
    e.add("left", _leftSide instanceof RMProperty? ((RMProperty)_leftSide).getName() : _leftSide);
    e.add("op", _operator); e.add("right", _rightSide);
    if(_ignoreCase) e.add("ignore-case", true);
    if(_negated) e.add("negated", true);
    e.add("date-constraint", _dateConstraint);
    return e;
}

/**
 * XML unarchival (an element with child conditions gives a condition list).
 */
public RMCondition fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    if(anElement.getElement("condition")!=null) return new RMConditionList().fromXML(anArchiver, anElement, anOwner);
    _leftSide = anElement.getAttributeValue("left"); _operator = Operator.valueOf(anElement.getAttributeValue("op"));
    _rightSide = anElement.getAttributeValue("right");
    _ignoreCase = anElement.getAttributeBoolValue("ignore-case"); _negated = anElement.getAttributeBoolValue("negated");
    if(anElement.hasAttribute("date-constraint")) _dateConstraint = DateConstraint.valueOf(anElement.getAttributeValue("date-constraint"));
    return this;
}

}
