package com.evnevex.swing.helpers;

import java.util.List;

/**
 * A Rib helper for JToggleButton.
 */
public class JToggleButtonHpr extends AbstractButtonHpr {

    /**
     * Called from Ribs to recompute aspects upon parent archival.
     */
    protected void getAspects(Object anObj, List <String> theAspects)
    {
        // "Selected" is listed ahead of the button aspects.
        theAspects.add("Selected");
        super.getAspects(anObj, theAspects);
    }
    
}
