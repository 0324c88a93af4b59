package com.evnevex.swing.helpers;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMKey;
import com.evnevex.base.RMKeyChain;
import com.evnevex.binder.RMBinder;
import com.evnevex.binder.RMBinding;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.plus.RJMenuButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;

/**
 * A Rib helper for JComponent: actions, values, bindings and XML of a widget (the base of all helpers).
 */
public class JComponentHpr {

    // The owners and bindings of widgets
    static Map <Object,Object>  _owners = new WeakHashMap();
    static Map <Object,List<RMBinding>>  _bindings = new WeakHashMap();

    // The listener that sends an action for action events
    static ActionListener  _actionListener = e -> Ribs.getHelper(e.getSource()).sendAspectChange(e.getSource(), "Value", e);

    // The listener that sends an action on focus lost
    static FocusListener  _focusListener = new FocusAdapter() { public void focusLost(FocusEvent e) {
        Ribs.getHelper(e.getSource()).sendAspectChange(e.getSource(), "Value", e); }};

    // The listener that sends an action when the window of a focused widget closes, which is before its focus lost
    static HierarchyListener  _hideListener = e -> { Component c = e.getComponent();
        if((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED)!=0 && !c.isShowing() && c.isFocusOwner())
            Ribs.getHelper(c).sendAspectChange(c, "Value", e); };

    /** Property key retrieving whether to send action on focus lost. */
    private static final String SendActionOnFocusLost_Pname = "RibsSendActionOnFocusLost";

/**
 * Initializes a new widget: a combo box sends an action on a choice.
 */
public void initInstance(Object anObj)  { if(anObj instanceof JComboBox) ((JComboBox)anObj).addActionListener(getActionListener()); }

/**
 * Returns the listener that sends an action for action events.
 */
public ActionListener getActionListener()  { return _actionListener; }

/**
 * Returns whether component is set to send an action on focus lost.
 */
public boolean getSendActionOnFocusLost(JComponent aComp)  { return aComp.getClientProperty(SendActionOnFocusLost_Pname)==Boolean.TRUE; }

/**
 * Sets whether component is set to send an action on focus lost.
 */
public void setSendActionOnFocusLost(JComponent aComp, boolean aValue)
{
    if(aValue==getSendActionOnFocusLost(aComp)) return;
    aComp.putClientProperty(SendActionOnFocusLost_Pname, aValue? Boolean.TRUE : null);
    if(aValue) { aComp.addFocusListener(_focusListener); aComp.addHierarchyListener(_hideListener); }
    else { aComp.removeFocusListener(_focusListener); aComp.removeHierarchyListener(_hideListener); }
}

/**
 * Called from Ribs to recompute aspects upon parent archival.
 */
protected void getAspects(Object anObj, List <String> theAspects)  { theAspects.add("Value"); theAspects.add("Enabled"); theAspects.add("Visible"); }

/**
 * Returns the widget property for an aspect: Value is a combo's SelectedItem, a button's Selected, a list's
 * SelectedValue, else the Text.
 */
public String getAspectMapped(Object anObj, String anAspect)
{
    if(!anAspect.equals("Value")) return anAspect;
    return anObj instanceof JComboBox? "SelectedItem" : anObj instanceof AbstractButton? "Selected" :
        anObj instanceof JList? "SelectedValue" : "Text";
}

/**
 * Returns the value of an aspect of a widget.
 */
public Object getValue(Object anObj, String anAspect)  { return RMKeyChain.getValue(anObj, getAspectMapped(anObj, anAspect)); }

/**
 * Sets the value of an aspect of a widget.
 */
public void setValue(Object anObj, String anAspect, Object aValue)  { RMKeyChain.setValue(anObj, getAspectMapped(anObj, anAspect), aValue); }

/**
 * Sets the values of a list or combo box: a list shares the binder's selection.
 */
public void setValues(Object anObj, List theValues, RMBinder aBinder)
{
    // Handle combo box: new model, keeping selected item
    if(anObj instanceof JComboBox) { JComboBox cbox = (JComboBox)anObj; Object item = cbox.getSelectedItem();
        cbox.setModel(new DefaultComboBoxModel(theValues.toArray())); cbox.setSelectedItem(item); }
}

/**
 * Returns the owner of a widget: its own, or its parent's.
 */
public Object getOwner(Object anObj)
{
    for(Object obj = anObj; obj!=null; ) {
        if(_owners.get(obj)!=null) return _owners.get(obj);
        obj = obj instanceof JPopupMenu? ((JPopupMenu)obj).getInvoker() : obj instanceof Component? ((Component)obj).getParent() : null;
    }
    return null;
}

/**
 * Sets the owner of a widget, which receives its actions.
 */
public void setOwner(Object anObj, Object anOwner)  { _owners.put(anObj, anOwner); }

/**
 * Returns the bindings of a widget.
 */
public List <RMBinding> getBindings(Object anObj)  { List <RMBinding> list = _bindings.get(anObj); return list!=null? list : new ArrayList(); }

/**
 * Adds a binding to a widget and to the binding's binder.
 */
public void addBinding(Object anObj, RMBinding aBinding)
{
    List <RMBinding> list = _bindings.get(anObj); if(list==null) _bindings.put(anObj, list = new ArrayList());
    list.add(aBinding);
    if(aBinding.getBinder()!=null) aBinding.getBinder().addBinding(aBinding);
}

/**
 * Sends an action: pushes the widget's bound values into their binders, calls owner's respondUI and resets owner.
 */
public void sendAspectChange(Object anObj, String anAspect, EventObject anEvent)
{
    // If actions disabled, just return (setSendActionDisabled returns the previous value)
    if(Ribs.setSendActionDisabled(true)) return;
    Ribs.setSendActionDisabled(false); EventObject event = Ribs.setEvent(anEvent);

    // Push bound values (or perform binder action for Action aspect)
    for(RMBinding binding : getBindings(anObj)) { String aspect = binding.getAspect();
        if(aspect.equals("Action")) binding.getBinder().performAction(binding.getKey());
        else if(!aspect.equals("Values") && !aspect.equals("Visible") && !aspect.equals("Enabled") && binding.getBinder()!=null)
            binding.setValue(getValue(anObj, aspect));
    }

    // Send to owner and reset
    Object owner = getOwner(anObj);
    if(owner!=null) {
        if(RMKey.getMethod(owner, "respondUI", 1)!=null) try { RMKey.getMethod(owner, "respondUI", 1).invoke(owner, anObj); }
            catch(java.lang.reflect.InvocationTargetException e) { throw new RuntimeException(e.getCause()); }
            catch(Exception e) { throw new RuntimeException(e); }
        Ribs.reset(owner);
    }
    Ribs.setEvent(event);
}

/**
 * XML archival: name, text, constraint, size, group, layout and children, and bindings.
 */
public RXElement toXMLSwing(JComponent aComponent, RXArchiver anArchiver, Object anOwner)
{
    // Create element and add attributes
    RXElement e = new RXElement(Ribs.getElementName(aComponent));
    e.add("name", aComponent.getName());
    Object text = RMKey.getValue(aComponent, "Text"); if(text instanceof String && ((String)text).length()>0) e.add("text", text);
    e.add("constraint", aComponent.getClientProperty("RibsConstraint"));
    if(aComponent.isPreferredSizeSet()) e.add("size", aComponent.getPreferredSize().width + "," + aComponent.getPreferredSize().height);

    // Add bindings
    for(RMBinding b : getBindings(aComponent)) { RXElement be = new RXElement("binding");
        be.add("aspect", b.getAspect()); be.add("binder", b.getBinder().getName()); be.add("key", b.getKey()); e.add(be); }

    // Add layout and children of panels (and menu items of menu buttons)
    e.add("layout", aComponent.getClientProperty("RibsLayout"));
    Component children[] = aComponent instanceof RJMenuButton? ((RJMenuButton)aComponent).getPopupMenu().getComponents() :
        aComponent instanceof RJPanel? aComponent.getComponents() : new Component[0];
    for(Component child : children)
        if(child instanceof JComponent) e.add(Ribs.getHelper(child).toXMLSwing((JComponent)child, anArchiver, anOwner));
    return e;
}

/**
 * XML unarchival.
 */
public JComponent fromXMLSwing(JComponent aComponent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    // Read name, text, constraint and size
    aComponent.setName(anElement.getAttributeValue("name"));
    if(anElement.hasAttribute("text")) RMKeyChain.setValue(aComponent, "Text", anElement.getAttributeValue("text"));
    aComponent.putClientProperty("RibsConstraint", anElement.getAttributeValue("constraint"));
    if(anElement.hasAttribute("size")) { String size[] = anElement.getAttributeValue("size").split(",");
        aComponent.setPreferredSize(new Dimension(Integer.parseInt(size[0].trim()), Integer.parseInt(size[1].trim()))); }

    // Set combo box items to the constants of an enum class
    if(anElement.hasAttribute("enum")) ((JComboBox)aComponent).setModel(new DefaultComboBoxModel(
        RMClassUtils.getClassForName(anElement.getAttributeValue("enum")).getEnumConstants()));

    // Keep bindings until their binders are known
    List <RXElement> bindings = anElement.getElements("binding");
    if(bindings.size()>0) aComponent.putClientProperty("RibsBindings", new ArrayList(bindings));

    // Read layout and children of panels
    if(aComponent instanceof RJPanel) { String layout = anElement.getAttributeValue("layout", "flow");
        aComponent.putClientProperty("RibsLayout", layout);
        aComponent.setLayout(layout.equals("border")? new BorderLayout(4,4) : layout.equals("box-y")? new BoxLayout(aComponent, BoxLayout.Y_AXIS) :
            layout.equals("box-x")? new BoxLayout(aComponent, BoxLayout.X_AXIS) : layout.startsWith("grid")?
            new GridLayout(0, Integer.parseInt(layout.substring(4)), 4, 4) : new FlowLayout(FlowLayout.LEFT));
        addChildren(aComponent, anArchiver, anElement, anOwner); }

    // Read menu items of menu buttons
    if(aComponent instanceof RJMenuButton) addChildren(aComponent, anArchiver, anElement, anOwner);
    return aComponent;
}

/**
 * Adds the components of the child elements (but bindings) to a container.
 */
protected void addChildren(Container aParent, RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    for(RXElement child : anElement.getElements()) { if(child.getName().equals("binding")) continue;
        JComponent comp = Ribs.createComponent(child, anArchiver, anOwner);
        if(aParent instanceof RJMenuButton) ((RJMenuButton)aParent).getPopupMenu().add(comp);
        else aParent.add(comp, comp.getClientProperty("RibsConstraint"));
    }
}

}
