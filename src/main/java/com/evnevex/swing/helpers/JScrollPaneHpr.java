/*
 * Archives a scroll pane with its viewport's view as a nested child element written by the view's
 * own helper, and on unarchival rebuilds each non-binding child element as the viewport view.
 */
package com.evnevex.swing.helpers;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.swing.Ribs;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * A Rib helper for JScrollPane: its child element is its view.
 */
public class JScrollPaneHpr extends JComponentHpr {

/**
 * XML archival (adds view).
 */
public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
{
    RXElement e = super.toXMLSwing(aComponent, anArchiver, anOwner);
    JComponent view = (JComponent)((JScrollPane)aComponent).getViewport().getView();
    // An empty viewport writes no child element.
    if(view!=null) e.add(Ribs.getHelper(view).toXMLSwing(view, anArchiver, anOwner));
    return e;
}

/**
 * XML unarchival (reads view).
 */
public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    super.fromXMLSwing(aComponent, anArchiver, anElement, anOwner);
    // Each child sets the view in turn, so with several children the last one stays.
    for(RXElement child : anElement.getElements()) if(!child.getName().equals("binding"))
        ((JScrollPane)aComponent).setViewportView(Ribs.createComponent(child, anArchiver, anOwner));
    return aComponent;
}

}
