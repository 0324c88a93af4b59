package com.evnevex.databox;

import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.database.DBResource;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;
import java.util.Date;

/**
 * A class to edit RMDataBoxTableResource scripts.
 */
public class RMScriptEditorPane extends RJPanel {

    // The RMDataBoxTableResource
    RMDataBoxTableResource       _resource;

/**
 * Creates a new RMScriptEditorPane for given RMDataBoxTableResource.
 */
public RMScriptEditorPane(RMDataBoxTableResource aResource)
{
    // Set RMDataBoxTableResource
    _resource = aResource;

    // Load panel from RIBS and add PanelBinder for this pane
    RJPanel panel = Ribs.getSwing(this);
    addBinder(new RMBinder("PanelBinder", this));

    // Add panel from RIBS
    setLayout(new BorderLayout());
    add(panel); Ribs.reset(this);
}

/**
 * Returns the RMDataBoxTableResource.
 */
public RMDataBoxTableResource getDataBoxTableResource()  { return _resource; }

/**
 * Returns the Script file resource.
 */
public DBResource getScriptResource()  { return getDataBoxTableResource().getScriptResource(); }

/**
 * Reset UI.
 */
public void resetUI()
{
    // Make sure we have DataBoxTableResource
    if(getDataBoxTableResource()==null) return;

    // Set ScriptText
    byte script[] = getScriptResource().getBytes();
    // The bytes are read as ISO Latin text. No bytes gives null text.
    String scriptStr = script!=null? RMStringUtils.getISOLatinString(script) : null;
    setValue("ScriptText", scriptStr);

    // Set ErrorText
    setValue("ErrorText", getDataBoxTableResource().getScriptError()!=null? getDataBoxTableResource().getScriptError() : "Successful Compile " + new Date());
    getComponent("ErrorText").setForeground(getDataBoxTableResource().getScriptError()==null? Color.black : Color.red);
}

/**
 * Respond to UI.
 */
public void respondUI(Object anObj)
{
    // If DataBoxTableResource not set, just return
    if(getDataBoxTableResource()==null)
        return;

    // Handle ScriptText
    if(equals(anObj,"ScriptText")) {
        String vstr = getStringValue(anObj);
        // Empty text is stored as null bytes, not as an empty array.
        byte vbytes[] = vstr!=null && vstr.length()>0? RMStringUtils.getBytes(vstr) : null;
        getScriptResource().setBytes(vbytes);
    }

    // Handle SaveButton
    if(equals(anObj, "SaveButton")) {
        getScriptResource().save();
        getDataBoxTableResource().refresh();
        // The return value is not used. The call comes after save and refresh so the reset that
        // follows shows the error for the saved script.
        getDataBoxTableResource().getScriptInstance();
        Ribs.reset(this);  // Reset to show script compile error
    }

    // Handle AddStubButton
    if(equals(anObj, "AddStubButton")) {
        // Spaces are stripped from the table name before it takes the place of ${NAME} in the
        // template.
        String name = RMStringUtils.delete(getDataBoxTableResource().getSimpleName(), " ");
        URL templateURL = getClass().getResource("RMScriptEditorPane.ribs/Template.script");
        String template = RMStringUtils.getISOLatinString(RMUtils.getBytes(templateURL));
        template = RMStringUtils.replace(template, "${NAME}", name);
        // Replaces the whole script text. Nothing is saved until SaveButton is pressed.
        getScriptResource().setBytes(RMStringUtils.getBytes(template));
        Ribs.reset(this);
    }
}

}
