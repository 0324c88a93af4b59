package com.evnevex.databox;

import com.evnevex.base.RMListUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.binder.RMBinding;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMConditionList;
import com.evnevex.datasource.RMDataSourceUtils;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.RMIconUtils;
import com.evnevex.swing.Ribs;
import com.evnevex.swing.plus.RJMenuButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A UI component that allows editing an RMCondition.
 */
public class RMQueryBuilderPane extends RJPanel implements PropertyChangeListener {

    /** The Owner of this RMQueryBuilderPane. */
    Owner                   _owner;

    /** The list of possible properties. */
    List<RMProperty>        _properties = new ArrayList();

    /** The RMConditionList being edited. */
    RMConditionList     _condition;

    /** PropertiesBinder. */
    RMBinder                _propertiesBinder;

    /** Is the UI currently being rebuilt. */
    boolean                 _rebuild;

/**
 * The interface that Owners must implement.
 */
public interface Owner {

    /** Returns the properties. */
    public List <? extends RMProperty> getProperties();

    /** Returns the condition. */
    public RMCondition getCondition();

    /** Sets the condition. */
    public void setCondition(RMCondition aCondition);
}

/**
 * Constructor.
 */
public RMQueryBuilderPane()
{
    // Create main layout
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Create/add PropertiesBinder
    _propertiesBinder = new RMBinder("PropertiesBinder", RMBinder.SelectionMode.Single, false) {
        // The binder reads the live properties list each time it is asked, so setProperties only
        // has to refresh it.
        public List getModelObjects() { return getProperties(); }};
    addBinder(_propertiesBinder);
}

/**
 * Returns the Owner of this RMQueryBuilderPane.
 */
public Owner getOwner()  { return _owner; }

/**
 * Sets the Owner of this RMQueryBuilderPane.
 */
public void setOwner(Owner anOwner)
{
    // Properties are set before the condition because createCondition takes the first property
    // when the owner has no condition.
    _owner = anOwner;
    setProperties(_owner.getProperties());
    setCondition(_owner.getCondition());
}

/**
 * Returns the possible properties for this QueryBuilder.
 */
public List <RMProperty> getProperties()  { return _properties; }

/**
 * Sets the possible properties for this QueryBuilder.
 */
public void setProperties(List <? extends RMProperty> aList)
{
    _properties = new ArrayList(aList);
    // Refresh so the property combo boxes pick up the new entries.
    _propertiesBinder.refresh();
}

/**
 * Returns the RMCondition being edited by this RMQueryBuilderPane.
 */
public RMCondition getCondition()
{
    // Make sure empty conditions are removed
    RMConditionList condition = getCompositeCondition().clone();
    // Walk backwards so removing an entry does not shift indices still to be visited. A condition
    // with no right side is a row the user has not filled in. It is dropped only from the clone,
    // so the UI keeps showing it.
    for(int i=condition.getConditionCount()-1;i>=0;i--) {
        if(condition.getCondition(i).getRightSide()==null)
            condition.removeCondition(i); }

    // Return condition
    switch(condition.getConditionCount()) {
        // The owner gets null when no row is filled in, the bare condition for one row, and the
        // list only for two or more.
        case 0: return null;
        case 1: return condition.getCondition(0);
        default: return condition;
    }
}

/**
 * Sets the RMCondition being edited by this RMQueryBuilderPane.
 */
public void setCondition(RMCondition aCondition)
{
    // If condition is RMConditionList, clone and set
    if(aCondition instanceof RMConditionList)
        setCompositeCondition((RMConditionList)aCondition.clone());

    // Otherwise, just create a composite condition and add given condition
    else {
        // A null condition becomes a fresh blank one, so there is always at least one row to edit.
        RMCondition condition = aCondition!=null? aCondition.clone() : createCondition();
        RMConditionList compositeCondition = new RMConditionList();
        // A single condition is still wrapped in a list, so the pane always edits an
        // RMConditionList. The first entry's operator is never shown, because the first row gets a
        // placeholder label instead of a combo box.
        compositeCondition.addCondition(RMCondition.Operator.And, condition);
        setCompositeCondition(compositeCondition);
    }
}

/**
 * Creates a new RMCondition.
 */
protected RMCondition createCondition()
{
    // Needs at least one property, or get(0) throws. The null right side marks the row as empty,
    // so getCondition leaves it out.
    RMCondition cond = new RMCondition(getProperties().get(0), RMCondition.Operator.Equals, null);
    cond.setIgnoreCase(true);
    return cond;
}

/**
 * Returns the RMConditionList being edited by this RMQueryBuilderPane.
 */
public RMConditionList getCompositeCondition()  { return _condition; }

/**
 * Sets the RMConditionList being edited by this RMQueryBuilderPane.
 */
public void setCompositeCondition(RMConditionList aCondition)
{
    _condition = aCondition;
    // Changes the list reports reach propertyChange, which pushes the current condition to the
    // owner.
    aCondition.addPropertyChangeListener(this);
    rebuild();
}

/**
 * Schedules a rebuild of the UI (if not already scheduled).
 */
public void rebuild()
{
    // Many requests in one event cycle collapse into a single rebuild, which runs later on the
    // event thread. rebuildImmediately clears the flag again.
    if(_rebuild) return; _rebuild = true;
    SwingUtilities.invokeLater(new Runnable() { public void run() { rebuildImmediately(); } } );
}

/**
 * Rebuilds the UI now.
 */
public void rebuildImmediately()
{
    // Remove all components
    removeAll();

    // Add ConditionPane for each RMCondition
    if(getCompositeCondition().getConditionCount()!=0)
        for(RMCondition cond : getCompositeCondition().getConditions())
            add(new RMConditionPane(cond));

    // Create and add new RMCondition
    else add(new RMConditionPane(createCondition()));
    // The children were replaced, so layout and painting must be redone.
    revalidate();
    repaint();

    // Call Ribs reset and clear QueryBuilder need rebuild flag
    Ribs.reset(this);
    // Until this point, rebuild() calls return without scheduling anything. Clearing the flag lets
    // the next one schedule again.
    _rebuild = false;
}

/**
 * Called when the component is modified.
 */
public void propertyChange(PropertyChangeEvent anEvent)
{
    // Needs an owner. Empty rows are stripped first, so the owner may receive null but never a
    // blank row.
    getOwner().setCondition(getCondition());
}

/**
 * A UI portion of a QueryBuilderPane that represents one RMCondition.
 */
public class RMConditionPane extends RJPanel {

    // The RMCondition being edited
    RMCondition          _condition;

/**
 * Constructor for given RMCondition.
 */
public RMConditionPane(RMCondition aCondition)
{
    // Do normal version
    super(new FlowLayout(FlowLayout.LEFT));

    // Set condition and create UI
    setCondition(aCondition);
    // createUI reads the condition, so the condition must be set first.
    createUI();
}

/**
 * Returns the RMCondition being edited in this RMConditionPane.
 */
public RMCondition getCondition()  { return _condition; }

/**
 * Sets the RMCondition being edited in this RMConditionPane.
 */
public void setCondition(RMCondition aCondition)  { _condition = aCondition; }

/**
 * Returns the composite operator (And/Or) that joins this RMConditionPane.
 */
public RMCondition.Operator getCompositeOperator()
{
    // Looks up this exact condition object. Gives null when it is not in the list, as with the
    // placeholder row built when the list is empty.
    int index = getCompositeCondition().indexOfCondition(getCondition());
    return index>=0 ? getCompositeCondition().getOperator(index) : null;
}

/**
 * Sets the composite operator that joins this RMConditionPane with the previous RMConditionPane.
 */
public void setCompositeOperator(RMCondition.Operator anOperator)
{
    int index = getCompositeCondition().indexOfCondition(getCondition());
    getCompositeCondition().setOperator(anOperator, index);
}

/**
 * Returns the name of the property of the condition.
 */
public String getPropertyName()
{
    // The left side must be an RMProperty or null, or the cast fails.
    RMProperty prop = (RMProperty)getCondition().getLeftSide(); // Get condition prop (if set)
    return prop!=null ? prop.getName() : null; // Return prop.Name if set
}

/**
 * Sets the name of the property of the condition.
 */
public void setPropertyName(String aName)
{
    // No property with that name leaves the left side null.
    RMProperty prop = RMListUtils.getMatch(RMQueryBuilderPane.this.getProperties(), "Name", aName);
    getCondition().setLeftSide(prop);
    // If the current operator is not offered for the new property's type, fall back to the first
    // operator that is.
    if(!RMListUtils.containsId(RMCondition.getOperators(getPropertyType()), getCondition().getOperator()))
        getCondition().setOperator((RMCondition.Operator)RMCondition.getOperators(getPropertyType()).get(0));
    // Reset so the operator choices and the date combo follow the new type.
    Ribs.reset(this);
}

/**
 * Returns the property type of the condition.
 */
public RMProperty.Type getPropertyType()
{
    RMProperty prop = (RMProperty)getCondition().getLeftSide();
    return prop!=null? prop.getType() : null;
}

/**
 * Returns whether the condition property is of type DateTime.
 */
public boolean isPropertyTypeDate()
{
    RMProperty prop = (RMProperty)getCondition().getLeftSide();
    if(prop!=null && prop.getType()==RMProperty.Type.DateTime) return true;
    return false;
}

/**
 * Creates the UI for this RMConditionPane.
 */
protected void createUI()
{
    // Create/add/configure ConditionPaneBinder
    RMBinder conditionPaneBinder = new RMBinder("ConditionPaneBinder", this);
    addBinder(conditionPaneBinder);

    // If more than one condition, add composite condition combo box
    if(getCompositeCondition().getConditionCount()>1) {
        JComboBox compositeOperatorComboBox = Ribs.createInstance(JComboBox.class);
        compositeOperatorComboBox.putClientProperty("JComponent.sizeVariant", "small");
        // The And/Or choices come from the operators listed for Boolean properties.
        compositeOperatorComboBox.setModel(new DefaultComboBoxModel(RMCondition.getOperators(RMProperty.Type.Boolean).toArray()));
        Ribs.getHelper(compositeOperatorComboBox).addBinding(compositeOperatorComboBox,
            new RMBinding(compositeOperatorComboBox, "SelectedItem", conditionPaneBinder, "CompositeOperator"));
        // The first row joins nothing before it. It gets an empty label of the combo's size so the
        // columns still line up.
        if(getCondition()!=getCompositeCondition().getCondition(0)) add(compositeOperatorComboBox);
        else {
            // Add bogus label to maintain UI layout
            JLabel bogusLabel = new JLabel();
            bogusLabel.setPreferredSize(compositeOperatorComboBox.getPreferredSize());
            add(bogusLabel); }
    }

    // Create PropertyComboBox
    JComboBox propertyComboBox = Ribs.createInstance(JComboBox.class);
    Ribs.getHelper(propertyComboBox).addBinding(propertyComboBox, new RMBinding(propertyComboBox, "Values", _propertiesBinder, "Name"));
    Ribs.getHelper(propertyComboBox).addBinding(propertyComboBox, new RMBinding(propertyComboBox, "SelectedItem", conditionPaneBinder, "PropertyName"));
    add(propertyComboBox);

    // Create OperatorModifierLabel
    JLabel operatorModifierLabel = Ribs.createInstance(JLabel.class);
    operatorModifierLabel.setText("Not");
    // "Not" is visible only while the condition is negated.
    Ribs.getHelper(operatorModifierLabel).addBinding(operatorModifierLabel, new RMBinding(operatorModifierLabel, "Visible", conditionPaneBinder, "Condition.Negated"));
    add(operatorModifierLabel);

    // Create/add OperatorBinder
    RMBinder operatorBinder = new RMBinder("OperatorBinder", RMBinder.SelectionMode.Single, false) {
        public List getModelObjects()  {
            // The choices depend on the current property's type and are worked out again each time
            // the binder asks.
            RMProperty.Type type = RMDataSourceUtils.getPropertyType(getCondition().getLeftSide());
            return RMCondition.getOperators(type); }};
    addBinder(operatorBinder);

    // Create OperatorComboBox
    JComboBox operatorComboBox = Ribs.createInstance(JComboBox.class);
    Ribs.getHelper(operatorComboBox).addBinding(operatorComboBox, new RMBinding(operatorComboBox, "Values", operatorBinder, null));
    Ribs.getHelper(operatorComboBox).addBinding(operatorComboBox, new RMBinding(operatorComboBox, "SelectedItem", conditionPaneBinder, "Condition.Operator"));
    add(operatorComboBox);

    // Create ValueTextField
    JTextField valueTextField = Ribs.createInstance(JTextField.class);
    valueTextField.setColumns(20);
    Ribs.getHelper(valueTextField).addBinding(valueTextField, new RMBinding(valueTextField, "Value", conditionPaneBinder, "Condition.RightSide"));
    add(valueTextField);

    // Create DateConstraintComboBox
    JComboBox dateConstraintComboBox = Ribs.createInstance(JComboBox.class);
    dateConstraintComboBox.setModel(new DefaultComboBoxModel(RMCondition.DateConstraint.values()));
    // Shown only for DateTime properties.
    Ribs.getHelper(dateConstraintComboBox).addBinding(dateConstraintComboBox, new RMBinding(dateConstraintComboBox, "Visible", conditionPaneBinder, "PropertyTypeDate"));
    Ribs.getHelper(dateConstraintComboBox).addBinding(dateConstraintComboBox, new RMBinding(dateConstraintComboBox, "SelectedItem", conditionPaneBinder, "Condition.DateConstraint"));
    add(dateConstraintComboBox);

    // Create MoreButton (MenuButton) and configure
    RJMenuButton menuButton = Ribs.createInstance(RJMenuButton.class);

    // Create NegatedMenuItem
    JCheckBoxMenuItem negatedMenuItem = Ribs.createInstance(JCheckBoxMenuItem.class);
    negatedMenuItem.setText("Negate");
    Ribs.getHelper(negatedMenuItem).addBinding(negatedMenuItem, new RMBinding(negatedMenuItem, "Value", conditionPaneBinder, "Condition.Negated"));
    menuButton.getPopupMenu().add(negatedMenuItem);

    // Create IgnoreCaseMenuItem
    JCheckBoxMenuItem ignoreCaseMenuItem = Ribs.createInstance(JCheckBoxMenuItem.class);
    ignoreCaseMenuItem.setText("Ignore Case");
    Ribs.getHelper(ignoreCaseMenuItem).addBinding(ignoreCaseMenuItem, new RMBinding(ignoreCaseMenuItem, "Value", conditionPaneBinder, "Condition.IgnoreCase"));
    menuButton.getPopupMenu().add(ignoreCaseMenuItem);
    add(menuButton);

    // Create/configure AddButton
    JButton addButton = Ribs.createInstance(JButton.class);
    addButton.setName("AddButton");
    addButton.setText("+"); RMIconUtils.setButtonIconAsLabelIcon(addButton);
    addButton.setMargin(new Insets(0,0, 0,0));
    add(addButton);

    // Create/configure RemoveButton
    JButton removeButton = Ribs.createInstance(JButton.class);
    removeButton.setName("RemoveButton");
    removeButton.setText("-"); RMIconUtils.setButtonIconAsLabelIcon(removeButton);
    removeButton.setMargin(new Insets(0,0, 0,0));
    add(removeButton);

    // Configure all components to use small size variant
    for(int i=0, iMax=getComponentCount();i<iMax; i++)
        ((JComponent)getComponent(i)).putClientProperty("JComponent.sizeVariant", "small");

    // Configure buttons
    int buttonHeight = 20;
    // Icon buttons are fixed at 20 by 20 after the size-variant loop.
    menuButton.setPreferredSize(new Dimension(buttonHeight,buttonHeight));
    addButton.setPreferredSize(new Dimension(buttonHeight,buttonHeight));
    removeButton.setPreferredSize(new Dimension(buttonHeight,buttonHeight));

    // Set maximum size at preferred height
    setMaximumSize(new Dimension(1000, getPreferredSize().height));

    // Finish
    revalidate();
    setOwner(this);
    Ribs.reset(this);
}

/**
 * Reset UI.
 */
public void resetUI()  { }

/**
 * Respond to UI.
 */
public void respondUI(Object anObj)
{
    // Handle AddButton
    if(equals(anObj,"AddButton")) {
        int index = getCompositeCondition().indexOfCondition(getCondition());
        // The new row goes directly after this one and is joined with And.
        getCompositeCondition().addCondition(RMCondition.Operator.And, createCondition(), index+1); rebuild();}

    // Handle RemoveButton
    if(equals(anObj,"RemoveButton")) {
        // The last row is never removed. Clearing its right side instead makes getCondition treat
        // it as empty.
        if(getCompositeCondition().getConditionCount()==1) getCondition().setRightSide(null);
        else getCompositeCondition().removeCondition(getCondition());
        rebuild();}
}

}

}
