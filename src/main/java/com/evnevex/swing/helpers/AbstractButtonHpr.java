package com.evnevex.swing.helpers;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

/**
 * A Rib helper for AbstractButton: a button sends an action when pressed and may be in a named button group.
 */
public class AbstractButtonHpr extends JComponentHpr {

/**
 * Initializes a new button to send an action when pressed.
 */
public void initInstance(Object anObj)  { super.initInstance(anObj); ((AbstractButton)anObj).addActionListener(getActionListener()); }

/**
 * XML archival (adds button group name).
 */
public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
{
    RXElement e = super.toXMLSwing(aComponent, anArchiver, anOwner);
    e.add("group", aComponent.getClientProperty("RibsGroup"));
    return e;
}

/**
 * XML unarchival (reads button group name).
 */
public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    super.fromXMLSwing(aComponent, anArchiver, anElement, anOwner);
    aComponent.putClientProperty("RibsGroup", anElement.getAttributeValue("group"));
    return aComponent;
}

}
