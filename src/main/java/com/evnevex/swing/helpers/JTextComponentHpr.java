package com.evnevex.swing.helpers;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.swing.RMSwingUtils;
import com.evnevex.swing.Ribs;

import java.awt.Color;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * A Rib helper for JTextComponent.
 */
public class JTextComponentHpr extends JComponentHpr {
    
    /**
     * Override to configure supported "SendActionOn" aspects.
     */
    @Override
    public void initInstance(Object anObj)
    {
        // Runs the base setup before the text-specific defaults so these defaults are applied
        // last.
        super.initInstance(anObj);
        
        JTextComponent text = (JTextComponent)anObj;
        // Focus-lost sending is on by default; fromXMLSwing reapplies it with the same default of
        // true.
        setSendActionOnFocusLost(text, true);
        // Only JTextField gets return handling, since it is the only type here that fires action
        // events on Enter.
        if(text instanceof JTextField) setSendActionOnReturn((JTextField)text, true);
        
        if(text instanceof JTextArea) {
            JTextArea textArea = (JTextArea)text;
            // Text areas wrap at word boundaries rather than scrolling sideways.
            textArea.setLineWrap(true);
            textArea.setWrapStyleWord(true);
        }
    }
    
    /**
     * Returns whether text is set to send an action on return.
     */
    public boolean getSendActionOnReturn(JTextComponent aText)
    {
        // Compares by identity with Boolean.TRUE, so both an absent property and Boolean.FALSE
        // read as false.
        if(aText.getClientProperty(SendActionOnReturn_Pname)==Boolean.TRUE)
            return true;
        return false;
    }
    
    /**
     * Sets whether text is set to send an action on return.
     */
    public void setSendActionOnReturn(JTextField aText, boolean aValue)
    {
        // If aValue is already set, just return
        if(aValue==getSendActionOnReturn(aText) && aText.getClientProperty(SendActionOnReturn_Pname)!=null)
            return;
            
        // Stores Boolean.FALSE rather than null so the early-return test can tell an explicit
        // false from never set. The listener is added only on a change of value, so it is never
        // added twice.
        aText.putClientProperty(SendActionOnReturn_Pname, aValue?Boolean.TRUE:Boolean.FALSE);
        if(aValue)
            aText.addActionListener(getActionListener());
        else aText.removeActionListener(getActionListener());
    }

    /**
     * Returns whether component is set to send an action on enter.
     */
    public boolean getSendActionOnEnter(JComponent aText)
    {
        // Absent or Boolean.FALSE reads as false.
        if(aText.getClientProperty(SendActionOnEnter_Pname)==Boolean.TRUE)
            return true;
        return false;
    }
    
    /** Property key retrieving whether to send action when enter key hit. */
    private static final String SendActionOnEnter_Pname = "RibsSendActionOnEnter";

    /**
     * Sets whether component is set to send an action on enter.
     */
    public void setSendActionOnEnter(JComponent aComponent, boolean aValue)
    {
        // If aValue is already set, just return
        if(aValue==getSendActionOnEnter(aComponent))
            return;
            
        // Set property
        aComponent.putClientProperty(SendActionOnEnter_Pname, aValue? Boolean.TRUE : null);
        
        // Get InputMap, KeyStroke for enter key and ActionMap key to enable Enter action
        InputMap imap = aComponent.getInputMap();
        // Plain Enter with no modifiers.
        KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        // Reuses whatever action key the input map already binds to Enter, so the component's
        // usual Enter action is replaced rather than a new binding added.
        Object key = imap.get(enter);
        
        // If value set, map enter key to special EnterAction which posts aspect change, otherwise remove
        if(aValue)
            aComponent.getActionMap().put(key, new AbstractAction("EnterAction") {
                // The component is taken from the event, and its helper is looked up when Enter is
                // pressed.
                public void actionPerformed(ActionEvent e) {
                    JComponent c = (JComponent)e.getSource();
                    Ribs.getHelper(c).sendAspectChange(c, "Text", null);
                }});
        else aComponent.getActionMap().remove(key);
    }
    
    /**
     * Returns a flag that causes gesture strings dropped onto text to be sent to object model.
     */
    public boolean getSendActionOnDropString(JTextComponent aText)
    {
        // Absent or Boolean.FALSE reads as false.
        if(aText.getClientProperty(SendActionOnDropString_Pname)==Boolean.TRUE)
            return true;
        return false;
    }
    
    /**
     * Sets a flag that causes gesture strings dropped onto text to be sent to object model.
     */
    public void setSendActionOnDropString(JTextComponent aText, boolean aValue)
    {
        // If aValue is already set, just return
        if(aValue==getSendActionOnDropString(aText))
            return;
        
        // Set client property and install drop listener
        aText.putClientProperty(SendActionOnDropString_Pname, aValue? Boolean.TRUE : null);
        // Each change to true builds a new DropListener, which installs itself as the component's
        // drop target. The early return above keeps a repeated true from building another.
        if(aValue)
            new DropListener(aText);
        // Turned off, the text gets back the standard drop target of its transfer handler
        else { aText.setDropTarget(null); aText.setTransferHandler(aText.getTransferHandler()); }
    }
    
    /**
     * Called from Ribs to recompute aspects upon parent archival.
     */
    protected void getAspects(Object anObj, List <String> theAspects)
    {
        // "Text" is listed ahead of the aspects added by the superclass.
        theAspects.add("Text");
        super.getAspects(anObj, theAspects);
    }

    /**
     * Override to handle special mapped aspects: Value => .Text.
     */
    public String getAspectMapped(Object anObj, String anAspect)
    {
        // "Value" is an alias for "Text" on all text components.
        if(anAspect.equals("Value")) return "Text";
        return super.getAspectMapped(anObj, anAspect);
    }
    
    /**
     * XML archival.
     */
    public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
    {
        // Do normal JComponent version and reset name
        RXElement e = super.toXMLSwing(aComponent, anArchiver, anOwner);
        // JPasswordField extends JTextField, so it must be tested first. Any other JTextComponent
        // is archived as "jtextarea".
        if(aComponent instanceof JPasswordField) e.setName("jpasswordfield");
        else if(aComponent instanceof JTextField) e.setName("jtextfield");
        else e.setName("jtextarea");

        // Archive text and editable
        JTextComponent text = (JTextComponent)aComponent;
        // Empty text is omitted; on unarchival the "text" attribute is then missing and the
        // fallback chain applies.
        if(text.getText()!=null && text.getText().length()>0) e.add("text", text.getText());
        // Only non-default settings are written. These match the defaults fromXMLSwing uses:
        // editable true, align left, return true, focus true, dnd false.
        if(!text.isEditable())
            e.add("editable", false);
        
        // If JTextField, archive align and SendActionOnReturn
        if(text instanceof JTextField) {
            JTextField textField = (JTextField)text;
            if(textField.getHorizontalAlignment()!=SwingConstants.LEFT)
                e.add("align", RMSwingUtils.getHorizontalAlignmentString(textField));
            if(!getSendActionOnReturn(text))
                e.add("return", false);
        }
        
        // Archive SendActionOnFocusLost
        if(!getSendActionOnFocusLost(text))
            e.add("focus", false);
        
        // Archive SendActionOnDropString
        if(getSendActionOnDropString(text))
            e.add("dnd", true);
            
        // Return
        return e;
    }

    /**
     * XML unarchival.
     */
    public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
    {
        // Do normal JComponent version
        JComponent component = super.fromXMLSwing(aComponent, anArchiver, anElement, anOwner);
        
        // Unarchive text
        JTextComponent text = (JTextComponent)component;
        // Text comes from the "text" attribute, else the "value" attribute, else the element's own
        // value.
        text.setText(anElement.getAttributeValue("text", anElement.getAttributeValue("value", anElement.getValue())));
        // Without the attribute, the component keeps its current editable setting.
        if(anElement.getAttribute("editable")!=null)
            text.setEditable(anElement.getAttributeBoolValue("editable", true));
            
        // If JTextField, unarchive align and SendActionOnReturn
        if(text instanceof JTextField) {
            JTextField textField = (JTextField)text;
            // A missing "align" resets the field to left.
            RMSwingUtils.setHorizontalAlignmentString(textField, anElement.getAttributeValue("align", "left"));
            // A missing "return" means true, since archival writes only false.
            setSendActionOnReturn(textField, anElement.getAttributeBoolValue("return", true));
        }
        
        // Unarchive SendActionOnFocusLost
        setSendActionOnFocusLost(text, anElement.getAttributeBoolValue("focus", true));
        
        // Unarchive SendActionOnDropString
        setSendActionOnDropString(text, anElement.getAttributeBoolValue("dnd", false));
        
        // Return component
        return component;
    }

    /** Property key retrieving whether to send action when return key hit. */
    private static final String SendActionOnReturn_Pname = "RibsSendActionOnReturn";
    
    /** Property key retrieving whether to send data change after dropped string. */
    private static final String SendActionOnDropString_Pname = "RibsSendActionOnDropString";

    /** A drop target listener to handle dropped strings. */
    private static class DropListener implements DropTargetListener {
        /**
         * _border holds the border in effect before the drag highlight replaced it.
         */
        JTextComponent _text; Border _border;
        /**
         * 3 is DnDConstants.ACTION_COPY_OR_MOVE. The DropTarget constructor registers itself on
         * the component, replacing any drop target it had.
         */
        public DropListener(JTextComponent aText) { _text = aText; new DropTarget(aText, 3, this); }
        public void dragEnter(DropTargetDragEvent dtde) { dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
            // The current border is saved on every drag entry, then swapped for a 2-pixel blue
            // line.
            _border = _text.getBorder(); Border border = BorderFactory.createLineBorder(Color.blue, 2);
            _text.setBorder(border); }
        /**
         * Restores the saved border when the drag leaves without dropping.
         */
        public void dragExit(DropTargetEvent dte) { _text.setBorder(_border); }
        public void dragOver(DropTargetDragEvent dtde) { }
        public void drop(DropTargetDropEvent dtde) { try {
            if(dtde.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                Transferable tr = dtde.getTransferable();
                String dropString = (String)tr.getTransferData(DataFlavor.stringFlavor);
                if(dropString != null) {
                    // A move replaces the text and a copy appends to it. With text "ab" and a
                    // dropped "cd", a move gives "cd" and a copy gives "abcd".
                    if(dtde.getDropAction() == DnDConstants.ACTION_MOVE) _text.setText(dropString);
                    else _text.setText(_text.getText() + dropString);
                    // The aspect change is sent only after the text is set, so receivers read the
                    // new text.
                    Ribs.getHelper(_text).sendAspectChange(_text, "Text", null);
                }
                // The drop is reported complete even when the transferred string was null.
                dtde.dropComplete(true);
            } else {
                dtde.rejectDrop(); }}
            catch(Exception e) { e.printStackTrace(); dtde.rejectDrop(); }
            // A drop ends the drag without calling dragExit, so the border is restored here on
            // every path.
            _text.setBorder(_border);
        }
        public void dropActionChanged(DropTargetDragEvent dtde) {}
    }
}
