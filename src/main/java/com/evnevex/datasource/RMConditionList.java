package com.evnevex.datasource;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMListUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of conditions, each joined to the one before by an operator (And or Or).
 */
public class RMConditionList extends RMCondition implements PropertyChangeListener {

    // The conditions and the operators that join them
    List <RMCondition>  _conditions = new ArrayList();
    List <Operator>  _operators = new ArrayList();

/**
 * Returns the conditions.
 */
public List <RMCondition> getConditions()  { return _conditions; }

/**
 * Returns the number of conditions.
 */
public int getConditionCount()  { return _conditions.size(); }

/**
 * Returns the condition at the given index.
 */
public RMCondition getCondition(int anIndex)  { return _conditions.get(anIndex); }

/**
 * Returns the index of the given condition (by identity).
 */
public int indexOfCondition(RMCondition aCondition)  { return RMListUtils.indexOfId(_conditions, aCondition); }

/**
 * Returns the operator that joins the condition at the given index to the one before.
 */
public Operator getOperator(int anIndex)  { return _operators.get(anIndex); }

/**
 * Sets the operator that joins the condition at the given index to the one before.
 */
public void setOperator(Operator anOp, int anIndex)
{
    Operator old = _operators.set(anIndex, anOp);
    firePropertyChange("Operator", old, anOp, anIndex);
}

/**
 * Adds a condition at the end.
 */
public void addCondition(Operator anOp, RMCondition aCondition)  { addCondition(anOp, aCondition, getConditionCount()); }

/**
 * Adds a condition at the given index.
 */
public void addCondition(Operator anOp, RMCondition aCondition, int anIndex)
{
    _conditions.add(anIndex, aCondition); _operators.add(anIndex, anOp);
    aCondition.addPropertyChangeListener(this);
    firePropertyChange("Condition", null, aCondition, anIndex);
}

/**
 * Removes the condition at the given index.
 */
public RMCondition removeCondition(int anIndex)
{
    RMCondition condition = _conditions.remove(anIndex); _operators.remove(anIndex);
    condition.removePropertyChangeListener(this);
    firePropertyChange("Condition", condition, null, anIndex);
    return condition;
}

/**
 * Removes the given condition and returns its index.
 */
public int removeCondition(RMCondition aCondition)
{
    int index = indexOfCondition(aCondition); if(index>=0) removeCondition(index);
    return index;
}

/**
 * Sends a change inside a condition to the listeners of this list.
 */
public void propertyChange(PropertyChangeEvent anEvent)  { firePropertyChange(anEvent); }

/**
 * Sets the right side values of all conditions.
 */
public void setRightSideValues(Map aMap)  { for(RMCondition condition : _conditions) condition.setRightSideValues(aMap); }

/**
 * Standard clone implementation (conditions are cloned too).
 */
public RMConditionList clone()
{
    RMConditionList clone = (RMConditionList)super.clone(); clone._conditions = new ArrayList(); clone._operators = new ArrayList();
    for(int i=0; i<getConditionCount(); i++) clone.addCondition(getOperator(i), getCondition(i).clone());
    return clone;
}

/**
 * XML archival: a condition element with one child per condition, carrying its join operator.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("condition");
    for(int i=0; i<getConditionCount(); i++) { RXElement ce = getCondition(i).toXML(anArchiver, this);
        ce.add("join", getOperator(i)); e.add(ce); }
    return e;
}

/**
 * XML unarchival.
 */
public RMConditionList fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    for(RXElement ce : anElement.getElements("condition")) { String join = ce.getAttributeValue("join");
        addCondition(join!=null? Operator.valueOf(join) : null, new RMCondition().fromXML(anArchiver, ce, this)); }
    return this;
}

}
