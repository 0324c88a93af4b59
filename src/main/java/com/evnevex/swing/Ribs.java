package com.evnevex.swing;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMKey;
import com.evnevex.base.RMMethodUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.binder.RMBinding;
import com.evnevex.swing.helpers.AbstractButtonHpr;
import com.evnevex.swing.helpers.JComponentHpr;
import com.evnevex.swing.helpers.JListHpr;
import com.evnevex.swing.helpers.JScrollPaneHpr;
import com.evnevex.swing.helpers.JTableHpr;
import com.evnevex.swing.helpers.JTextComponentHpr;
import com.evnevex.swing.helpers.JToggleButtonHpr;
import com.evnevex.swing.helpers.JTreeHpr;
import com.evnevex.swing.plus.RJBrowserHpr;
import com.evnevex.swing.plus.RJMenuButton;
import com.evnevex.swing.plus.RJSwitchPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.text.JTextComponent;

/**
 * Builds UI panels from UI files and sends widget actions to their owners.
 */
public class Ribs {

    // Whether sending actions is disabled
    static boolean  _sendActionDisabled;

    // The event of the action being sent
    static EventObject  _event;

    // The UI panels of owners
    static Map <Object,RJPanel>  _panels = new WeakHashMap();

    // The widget classes for UI file element names
    static Map <String,Class>  _classes = new LinkedHashMap();
    static {
        _classes.put("jpanel", RJPanel.class); _classes.put("jlabel", JLabel.class); _classes.put("jbutton", JButton.class);
        _classes.put("jtogglebutton", JToggleButton.class); _classes.put("jradiobutton", JRadioButton.class);
        _classes.put("jcheckbox", JCheckBox.class); _classes.put("jmenuitem", JMenuItem.class); _classes.put("menubutton", RJMenuButton.class);
        _classes.put("jtextfield", JTextField.class); _classes.put("jpasswordfield", JPasswordField.class);
        _classes.put("jtextarea", JTextArea.class); _classes.put("jcombobox", JComboBox.class); _classes.put("jlist", JList.class);
        _classes.put("jtable", JTable.class); _classes.put("jtree", JTree.class); _classes.put("jscrollpane", JScrollPane.class);
        _classes.put("browser", JScrollPane.class); _classes.put("switchpane", RJSwitchPane.class);
    }

    // The helpers
    static JComponentHpr  _textHpr = new JTextComponentHpr(), _treeHpr = new JTreeHpr(), _toggleHpr = new JToggleButtonHpr(),
        _buttonHpr = new AbstractButtonHpr(), _scrollHpr = new JScrollPaneHpr(), _listHpr = new JListHpr(),
        _tableHpr = new JTableHpr(), _browserHpr = new RJBrowserHpr(), _hpr = new JComponentHpr();

/**
 * Initializes Ribs (its tables are static, so there is nothing more to set up).
 */
public static void init()  { }

/**
 * Returns a new widget of the given class, initialized by its helper to send actions.
 */
public static <T> T createInstance(Class<T> aClass)
{
    T obj = RMClassUtils.newInstance(aClass); getHelper(obj).initInstance(obj);
    return obj;
}

/**
 * Returns the helper for an object (any object: widgets get theirs by class).
 */
public static JComponentHpr getHelper(Object anObj)
{
    if(anObj instanceof JComponent && "browser".equals(((JComponent)anObj).getClientProperty("RibsElement"))) return _browserHpr;
    return anObj instanceof JTextComponent? _textHpr : anObj instanceof JTree? _treeHpr : anObj instanceof JToggleButton? _toggleHpr :
        anObj instanceof AbstractButton? _buttonHpr : anObj instanceof JScrollPane? _scrollHpr : anObj instanceof JList? _listHpr :
        anObj instanceof JTable? _tableHpr : _hpr;
}

/**
 * Returns the UI file element name for a widget.
 */
public static String getElementName(JComponent aComp)
{
    if(aComp.getClientProperty("RibsElement")!=null) return (String)aComp.getClientProperty("RibsElement");
    for(Map.Entry <String,Class> entry : _classes.entrySet()) if(entry.getValue()==aComp.getClass()) return entry.getKey();
    return "jpanel";
}

/**
 * Returns the icon of the given name, found beside the given class.
 */
public static Icon getIcon(String aName, Class aClass)
{
    URL url = aClass.getResource(aName);
    return url!=null? new ImageIcon(url) : null;
}

/**
 * Returns the UI panel for an owner, read from the UI file beside its class (<Owner>.ribs/ui.xml).
 */
public static RJPanel getSwing(Object anOwner)
{
    // Get UI file for owner class (or superclass)
    URL url = null;
    for(Class cls = anOwner.getClass(); url==null && cls!=null; cls = cls.getSuperclass())
        url = cls.getSimpleName().length()>0? cls.getResource(cls.getSimpleName() + ".ribs/ui.xml") : null;

    // Create panel, set owner and title, add buttons to groups and resolve bindings
    RXArchiver archiver = new RXArchiver(); RXElement xml = archiver.getElement(RMUtils.getBytes(url));
    RJPanel panel = (RJPanel)createComponent(xml, archiver, anOwner);
    panel.setOwner(anOwner); panel.putClientProperty("RibsTitle", xml.getAttributeValue("title"));
    addToGroups(panel);
    resolveBindings(panel, anOwner);
    return panel;
}

/**
 * Returns a new widget for a UI file element.
 */
public static JComponent createComponent(RXElement anElement, RXArchiver anArchiver, Object anOwner)
{
    JComponent comp = (JComponent)createInstance(_classes.get(anElement.getName()));
    comp.putClientProperty("RibsElement", anElement.getName());
    return getHelper(comp).fromXMLSwing(comp, anArchiver, anElement, anOwner);
}

/**
 * Adds the buttons that name a group to that group of their panel.
 */
static void addToGroups(Container aParent)
{
    for(Component child : aParent.getComponents()) {
        if(child instanceof AbstractButton && ((JComponent)child).getClientProperty("RibsGroup")!=null)
            ((RJPanel)aParent).getButtonGroup((String)((JComponent)child).getClientProperty("RibsGroup")).add((AbstractButton)child);
        if(child instanceof Container) addToGroups((Container)child);
    }
}

/**
 * Adds the bindings that UI file elements declared to their binders, where the binder is known: one of a panel
 * that holds the widget, or one that the owner gives by a get<BinderName>() method.
 */
static void resolveBindings(Container aParent, Object anOwner)
{
    for(Component child : aParent.getComponents()) { if(!(child instanceof JComponent)) continue;
        JComponent comp = (JComponent)child; List <RXElement> bindings = (List)comp.getClientProperty("RibsBindings");
        for(RXElement e : bindings!=null? new ArrayList<RXElement>(bindings) : new ArrayList<RXElement>()) {
            RMBinder binder = getBinder(comp, e.getAttributeValue("binder"), anOwner);
            if(binder!=null && bindings.remove(e)) // (Finding the binder may have added it already)
                getHelper(comp).addBinding(comp, new RMBinding(comp, e.getAttributeValue("aspect"), binder, e.getAttributeValue("key")));
        }
        resolveBindings(comp, anOwner);
    }
}

/**
 * Returns the binder of a given name for a widget: from a panel that holds it, or from the owner.
 */
static RMBinder getBinder(Component aComp, String aName, Object anOwner)
{
    // Look in panels that hold the widget
    RJPanel root = null;
    for(Component c = aComp; c!=null; c = c.getParent())
        if(c instanceof RJPanel) { root = (RJPanel)c; if(root.getBinder(aName)!=null) return root.getBinder(aName); }

    // Look for owner method get<Name>() and add its binder to the panel
    Object binder = anOwner!=null && RMKey.getMethod(anOwner, "get" + aName, 0)!=null? RMMethodUtils.invoke(anOwner, "get" + aName) : null;
    if(binder instanceof RMBinder && root!=null) root.addBinder((RMBinder)binder);
    return binder instanceof RMBinder? (RMBinder)binder : null;
}

/**
 * Returns the mouse event of the action being sent (null if it isn't one).
 */
public static MouseEvent getAspectChangeEvent()  { return _event instanceof MouseEvent? (MouseEvent)_event : null; }

/**
 * Sets the event of the action being sent and returns the previous one.
 */
public static EventObject setEvent(EventObject anEvent)  { EventObject old = _event; _event = anEvent; return old; }

/**
 * Returns whether the action being sent is for a value that is still adjusting.
 */
public static boolean getValueIsAdjusting()  { return _event instanceof ListSelectionEvent && ((ListSelectionEvent)_event).getValueIsAdjusting(); }

/**
 * Returns whether the Alt key is down for the action being sent.
 */
public static boolean isAltDown()
{
    return _event instanceof InputEvent? ((InputEvent)_event).isAltDown() :
        _event instanceof ActionEvent && (((ActionEvent)_event).getModifiers() & ActionEvent.ALT_MASK)!=0;
}

/**
 * Sets whether sending actions is disabled and returns the previous value.
 */
public static boolean setSendActionDisabled(boolean aValue)  { boolean old = _sendActionDisabled; _sendActionDisabled = aValue; return old; }

/**
 * Registers the UI panel of an owner.
 */
static void setPanel(Object anOwner, RJPanel aPanel)  { _panels.put(anOwner, aPanel); }

/**
 * Resets an owner's UI: calls its resetUI() with actions disabled (once it has a UI), then refreshes the bindings of its panel.
 */
public static void reset(Object anOwner)
{
    // Call resetUI
    resetUI(anOwner);

    // Refresh binders of owner's panel (and of owner, if it is a panel), then call resetUI again to show their objects
    for(RJPanel panel : new RJPanel[] { _panels.get(anOwner), anOwner instanceof RJPanel? (RJPanel)anOwner : null }) if(panel!=null) {
        resolveBindings(panel, anOwner);
        for(RMBinder binder : panel.getBinders()) binder.refresh();
    }
    SwingUtilities.invokeLater(() -> resetUI(anOwner));
}

/**
 * Calls an owner's resetUI() with actions disabled (once the owner has a UI).
 */
static void resetUI(Object anOwner)
{
    boolean old = setSendActionDisabled(true);
    try { if(_panels.containsKey(anOwner) && RMKey.getMethod(anOwner, "resetUI", 0)!=null) RMMethodUtils.invoke(anOwner, "resetUI"); }
    finally { setSendActionDisabled(old); }
}

}
