package com.evnevex.swing.plus;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.swing.helpers.JComponentHpr;
import com.evnevex.swing.helpers.JScrollPaneHpr;

import javax.swing.JComponent;

/**
 * Provides Archiver support for RJBrowser.
 */
public class RJBrowserHpr extends JScrollPaneHpr {
    
    /**
     * XML archival.
     */
    public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
    {
        // Do normal process of archiving component and reset name
        RXElement e = new JComponentHpr().toXMLSwing(aComponent, anArchiver, anOwner);
        // The element comes from a plain JComponentHpr, skipping JScrollPaneHpr's archival.
        // Unarchival does the same, so the two stay symmetric.
        e.setName("browser");
        return e;
    }

    /**
     * XML unarchival.
     */
    public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
    {
        // Do normal process of unarchiving component
        return new JComponentHpr().fromXMLSwing(aComponent, anArchiver, anElement, anOwner);
    }
    
}
