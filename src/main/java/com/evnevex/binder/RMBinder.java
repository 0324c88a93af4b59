package com.evnevex.binder;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMKeyChain;
import com.evnevex.base.RMKeyList;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMMath;
import com.evnevex.base.RMMethodUtils;
import com.evnevex.base.RMSort;
import com.evnevex.base.RMUtils;
import com.evnevex.datasource.RMEntity;
import com.evnevex.swing.Ribs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * An object that manages a selection of objects from a data source.
 */
public class RMBinder implements ListSelectionListener, Cloneable {

    // The owner
    Object  _owner;

    // The name
    String  _name;

    // The model objects (if present)
    List  _modelObjects;

    /**
     * Enum for SelectionMode.
     */
    public enum SelectionMode  {  Single (ListSelectionModel.SINGLE_SELECTION),
                            SingleInterval (ListSelectionModel.SINGLE_INTERVAL_SELECTION),
                            MultipleInterval (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION),
                            /**
                             * SelectAll's value 10 is not a ListSelectionModel constant, so it is
                             * never passed to a model as is; getListSelectionModelSelectionMode
                             * maps it to 1 (single interval) instead.
                             */
                            SelectAll (10);
                            
                            public final int type;
                            SelectionMode(int aType) { type = aType; }
    };

    // The list of objects from the data source
    List _objects = new ArrayList();

    // The sort
    RMSort _sort;

    // Whether empty selection is allowed
    boolean _allowEmptySelection = true;

    // The selection mode
    SelectionMode _selectionMode = SelectionMode.Single;

    // The name of the parent binder (if any)
    String _parentName;

    // The parent binder (if any)
    RMBinder _parent;

    // The child binders
    List<RMBinder> _binders = new ArrayList();
    
    // The child bindings
    List<RMBinding> _bindings = new ArrayList();
    
    // The ListSelectionModel
    ListSelectionModel  _listSelectionModel;
    
    // A static list of shared binders that need to be refreshed
    static List<RMBinder> _refreshBinders = new ArrayList();
    
    // A static list of shared bindings that need to be refreshed
    static List<RMBinding> _refreshBindings = new ArrayList();
    
/**
 * Creates an RMBinder.
 */
public RMBinder() { }

/**
 * Creates an RMBinder for the given name and object.
 */
public RMBinder(String aName, Object anObject)
{
    // The model is a fixed-size one-element list, so with SelectAll and no empty selection that
    // single object stays selected whenever the list is non-empty.
    setName(aName);
    _modelObjects = Arrays.asList(anObject);
    setSelectionMode(SelectionMode.SelectAll);
    setAllowEmptySelection(false);
}

/**
 * Creates an RMBinder for the given name and selection type.
 */
public RMBinder(String aName, SelectionMode aSelectionType, boolean allowEmpty)
{
    setName(aName);
    setSelectionMode(aSelectionType);
    setAllowEmptySelection(allowEmpty);
}

/**
 * Returns the owner of this binder.
 */
public Object getOwner() { return _owner; }

/**
 * Sets the owner of this binder.
 */
public void setOwner(Object anOwner)  { _owner = anOwner; }

/**
 * Returns the name of the binder.
 */
public String getName()  { return _name; }

/**
 * Sets the name of the binder.
 */
public void setName(String aName)  { _name = aName; }

/**
 * Returns the list of model objects.
 */
protected List getModelObjects()  { return _modelObjects; }

/**
 * Returns the size of the model objects.
 */
protected int getModelObjectCount() { return 0; }

/**
 * Returns an object from the model objects at the given index.
 */
protected Object getModelObject(int anIndex) { return null; }

/**
 * Returns the model objects in the given list.
 */
protected void getModelObjects(List aList)
{
    List objs = getModelObjects();
    // A null list falls back to the indexed accessors; their base versions report 0 objects, so a
    // plain binder without a list yields nothing.
    if(objs==null) { int iMax = getModelObjectCount(); for(int i=0; i<iMax; i++) aList.add(getModelObject(i)); }
    else aList.addAll(objs);
}

/**
 * Returns the index of the given object within the model.
 */
public int getModelIndexOf(Object anObj)
{
    // The index is taken in model order, before any sort, and compares by identity, so it can
    // differ from indexOf on the sorted objects.
    List list = new ArrayList(getObjectCount()); getModelObjects(list);
    return RMListUtils.indexOfId(list, anObj);
}

/**
 * Returns the number of objects (respecting sort).
 */
public int getObjectCount()  { return _objects.size(); }

/**
 * Returns the individual object at the given index.
 */
public Object getObject(int anIndex)  { return _objects.get(anIndex); }
    
/**
 * Searches for the first occurence of the given argument, testing for equality using the == method.
 */
public int indexOf(Object anObj)
{
    // Identity, not equals, so an equal but distinct object is not found.
    for(int i=0, iMax=getObjectCount(); i<iMax; i++) if(anObj==getObject(i)) return i;
    return -1;
}

/**
 * Returns the sort to be used for the binders objects.
 */
public RMSort getSort()  { return _sort; }

/**
 * Sets the sort to be used for the binders objects.
 */
public void setSort(RMSort aSort)  { _sort = aSort; }

/**
 * Returns whether empty selections are allowed.
 */
public boolean getAllowEmptySelection()  { return _allowEmptySelection; }

/**
 * Sets whether empty selections are allowed.
 */
public void setAllowEmptySelection(boolean aValue)  { _allowEmptySelection = aValue; }

/**
 * Returns the type of selection allowed.
 */
public SelectionMode getSelectionMode()  { return _selectionMode; }

/**
 * Sets the type of selection allowed.
 */
public void setSelectionMode(SelectionMode aSelectionType)  { _selectionMode = aSelectionType; }

/**
 * Returns the SelectionMode to be used in the ListSelectionModel.
 */
public int getListSelectionModelSelectionMode()  { return getSelectionMode()==SelectionMode.SelectAll? 1 : getSelectionMode().type; }

/**
 * Returns the name of the parent binder.
 */
public String getParentName()  { return _parentName; }

/**
 * Sets the name of the parent binder.
 */
public void setParentName(String aName)  { _parentName = aName; }

/**
 * Returns the parent binder.
 */
public RMBinder getParent()  { return _parent; }

/**
 * Sets the parent binder.
 */
protected void setParent(RMBinder aBinder) { _parent = aBinder; setParentName(aBinder.getName()); }

/**
 * Returns the RMEntity for these objects.
 */
public RMEntity getEntity()  { return null; }

/**
 * Returns the single selected object.
 */
public Object getSelectedObject()
{
    // The lead index is used, not the minimum, so with several rows selected this is the last one
    // touched.
    return getSelectedIndex()>=0 ? getObject(getSelectedIndex()) : null;
}

/**
 * Sets the single selected object.
 */
public void setSelectedObject(Object anObject)
{
    setSelectedObjects(Arrays.asList(anObject));
}

/**
 * Returns the list of selected objects.
 */
public List getSelectedObjects()
{
    int [] indexes =  getSelectedIndexes(); List objs = new ArrayList(indexes.length);
    for(int i : indexes) objs.add(getObject(i));
    return objs;
}

/**
 * Sets the list of selected objects.
 */
public void setSelectedObjects(List theObjects)
{
    setSelectedObjects(theObjects, true);
}

/**
 * Sets the list of selected objects.
 */
public void setSelectedObjects(List theObjects, boolean doReload)
{
    // Reloading first makes the indexes refer to current objects; objects not found map to -1 and
    // are skipped by setSelectedIndexes.
    if(doReload) refreshObjectsImmediately(false);
    int indexes[] = new int[theObjects.size()];
    for(int i=0, iMax=theObjects.size(); i<iMax; i++) indexes[i] = indexOf(theObjects.get(i));
    setSelectedIndexes(indexes);
}

/**
 * Returns the index of the selected object.
 */
public int getSelectedIndex()  { return isSelectionEmpty()? -1 : getLeadSelectionIndex(); }

/**
 * Sets the index of the selected object.
 */
public void setSelectedIndex(int anIndex)  { setSelectedIndexes(anIndex); }

/**
 * Returns the number of objects currently selected.
 */
public int getSelectedCount()
{
    // The scan covers the span from min to max, so its cost follows the span, not the count
    // selected.
    if(isSelectionEmpty()) return 0; int count = 0;
    for(int i=getMinSelectionIndex(), iMax=getMaxSelectionIndex(); i<=iMax; i++)
        if(isSelectedIndex(i)) count++;
    return count;
}

/**
 * Returns the selected indexes.
 */
public int [] getSelectedIndexes()
{
    // The array is sized by the same scan that fills it, so j ends exactly at its length.
    if(isSelectionEmpty()) return new int[0]; int indexes[] = new int[getSelectedCount()]; int j = 0;
    for(int i=getMinSelectionIndex(), iMax=getMaxSelectionIndex(); i<=iMax; i++)
        if(isSelectedIndex(i)) indexes[j++] = i;
    return indexes;
}

/**
 * Sets the array of selected indexes.
 */
public void setSelectedIndexes(int ... theIndexes)
{
    // A single non-negative index makes the request non-empty; all negative or no indexes means an
    // empty request.
    boolean emptySelection = true;
    for(int i=0;i<theIndexes.length && emptySelection; i++) if(theIndexes[i]>=0) emptySelection = false;
    // Empty requests, no objects and SelectAll all go through setSelectionInterval, which applies
    // the empty-selection and select-all rules.
    if(getObjectCount()==0 || emptySelection || getSelectionMode()==SelectionMode.SelectAll)
        setSelectionInterval(-1,-1);
    else {
        removeSelectionInterval(getMinSelectionIndex(), getMaxSelectionIndex());
        for(int i=0; i<theIndexes.length; i++)
            if(theIndexes[i]>=0)
                addSelectionInterval(theIndexes[i], theIndexes[i]);
    }
}

/**
 * Forwards call to list selection model.
 */
public int getMinSelectionIndex()  { return getListSelectionModel().getMinSelectionIndex(); }

/**
 * Forwards call to list selection model.
 */
public int getMaxSelectionIndex()  { return getListSelectionModel().getMaxSelectionIndex(); }

/**
 * Forwards call to list selection model.
 */
public int getAnchorSelectionIndex()  { return getListSelectionModel().getAnchorSelectionIndex(); }

/**
 * Forwards call to list selection model.
 */
public int getLeadSelectionIndex()  { return getListSelectionModel().getLeadSelectionIndex(); }

/**
 * Forwards call to list selection model.
 */
public boolean isSelectionEmpty()  { return getListSelectionModel().isSelectionEmpty(); }

/**
 * Forwards call to list selection model.
 */
public boolean isSelectedIndex(int anIndex) { return getListSelectionModel().isSelectedIndex(anIndex); }

/**
 * Forwards call to list selection model.
 */
public void setSelectionInterval(int anIndex0, int anIndex1)
{
    // The lower bound is -1 only when empty selection is allowed or there are no objects,
    // otherwise 0; e.g. with 3 objects and empty disallowed, (-1,-1) becomes (0,0).
    anIndex0 = RMMath.clamp(anIndex0, getAllowEmptySelection()||getObjectCount()==0?-1:0, getObjectCount()-1);
    anIndex1 = RMMath.clamp(anIndex1, getAllowEmptySelection()||getObjectCount()==0?-1:0, getObjectCount()-1);
    // With no objects this gives (0,-1), which falls through to clearing.
    if(getSelectionMode()==SelectionMode.SelectAll) { anIndex0 = 0; anIndex1 = getObjectCount()-1; }
    // Detaching this listener keeps programmatic changes from calling valueChanged and refreshing
    // bindings; only changes made directly on the model do that.
    getListSelectionModel().removeListSelectionListener(this);
    if(anIndex0>=0 && anIndex1>=0) getListSelectionModel().setSelectionInterval(anIndex0, anIndex1);
    else getListSelectionModel().clearSelection();
    getListSelectionModel().addListSelectionListener(this);
}    

/**
 * Forwards call to list selection model.
 */
public void addSelectionInterval(int anIndex0, int anIndex1)
{
    // Detached for the same reason as in setSelectionInterval; these indexes are not clamped.
    getListSelectionModel().removeListSelectionListener(this);
    getListSelectionModel().addSelectionInterval(anIndex0, anIndex1);
    getListSelectionModel().addListSelectionListener(this);
}

/**
 * Forwards call to list selection model.
 */
public void removeSelectionInterval(int anIndex0, int anIndex1)
{
    getListSelectionModel().removeListSelectionListener(this);
    getListSelectionModel().removeSelectionInterval(anIndex0, anIndex1);
    getListSelectionModel().addListSelectionListener(this);
}

/**
 * Forwards call to list selection model.
 */
public void clearSelection()  { setSelectionInterval(-1,-1); }

/**
 * Returns the number of child binders.
 */
public int getBinderCount()  { return _binders.size(); }

/**
 * Returns the individual binder at the given index.
 */
public RMBinder getBinder(int anIndex)  { return _binders.get(anIndex); }

/**
 * Returns the binder with the given name if exists.
 */
public RMBinder getBinder(String aName)
{
    // Depth-first: this binder is checked before its children, and the first match in child order
    // wins.
    if(getName()!=null && getName().equals(aName)) return this;
    for(int i=0, iMax=getBinderCount(); i<iMax; i++) { RMBinder binder = getBinder(i).getBinder(aName);
        if(binder!=null) return binder; }
    return null;
}

/**
 * Adds the given binder as a child binder.
 */
public void addBinder(RMBinder aBinder)  { addBinder(aBinder, getBinderCount()); }

/**
 * Adds the given binder as a child binder at the given index.
 */
public void addBinder(RMBinder aBinder, int anIndex)
{
    // A binder already present by identity is ignored; setParent also copies this binder's name as
    // the parent name.
    if(RMListUtils.containsId(_binders, aBinder)) return;
    _binders.add(anIndex, aBinder);
    aBinder.setParent(this);
}

/**
 * Removes the binder at the given index.
 */
public RMBinder removeBinder(int anIndex)  { return _binders.remove(anIndex); }

/**
 * Removes the given binder.
 */
public int removeBinder(RMBinder aBinder)
{
    // Returns -1 and changes nothing when the binder is absent.
    int index = RMListUtils.indexOfId(_binders, aBinder); if(index>=0) removeBinder(index);
    return index;
}

/**
 * Returns the number of bindings.
 */
public int getBindingCount()  { return _bindings.size(); }

/**
 * Returns the individual binding at the given index.
 */
public RMBinding getBinding(int anIndex)  { return _bindings.get(anIndex); }

/**
 * Returns the list of bindings.
 */
public List<RMBinding> getBindings()  { return Collections.unmodifiableList(_bindings); }

/**
 * Adds the given binding.
 */
public void addBinding(RMBinding aBinding)  { addBinding(aBinding, getBindingCount()); }

/**
 * Adds the given binding at the given index.
 */
public void addBinding(RMBinding aBinding, int anIndex)
{
    // Duplicates by identity are ignored; a new binding is attached and queued for the next
    // batched refresh.
    if(RMListUtils.containsId(_bindings, aBinding)) return;
    _bindings.add(anIndex, aBinding);
    aBinding.setBinder(this);
    refreshBinding(aBinding);
}

/**
 * Removes the binding at the given index.
 */
public RMBinding removeBinding(int anIndex)
{
    // The removed binding is detached from this binder.
    RMBinding binding = _bindings.remove(anIndex); binding.setBinder(null);
    return binding;
}

/**
 * Removes the given binding.
 */
public int removeBinding(RMBinding aBinding)
{
    int index = RMListUtils.indexOfId(_bindings, aBinding); if(index>=0) removeBinding(index);
    return index;
}

/**
 * Removes all bindings.
 */
public void removeBindings()
{
    while(getBindingCount()>0) removeBinding(getBindingCount()-1);
}

/**
 * Returns true if binder has given binding.
 */
public boolean containsBinding(RMBinding aBinding)
{
    for(int i=0, iMax=getBindingCount(); i<iMax; i++) if(getBinding(i)==aBinding) return true;
    return false;
}

/**
 * Returns the ListSelectionModel.
 */
public ListSelectionModel getListSelectionModel()
{
    // The model is created on first use from the selection mode at that time; changing the mode
    // afterwards does not change an existing model.
    if(_listSelectionModel==null) setListSelectionModel(createListSelectionModel());
    return _listSelectionModel;
}

/**
 * Sets the ListSelectionModel.
 */
protected void setListSelectionModel(ListSelectionModel aListSelectionModel)
{
    _listSelectionModel = aListSelectionModel;
    // This binder listens to whatever model it is given.
    _listSelectionModel.addListSelectionListener(this);
}

/**
 * Creates a new ListSelectionModel for this binder.
 */
protected ListSelectionModel createListSelectionModel()
{
    // For SelectAll this configured model is replaced by a subclass that ignores stored state.
    DefaultListSelectionModel lsm = new DefaultListSelectionModel();
    lsm.setSelectionMode(getListSelectionModelSelectionMode());
    if(getSelectionMode()==SelectionMode.SelectAll)
        lsm = new DefaultListSelectionModel() {
            public int getAnchorSelectionIndex() { return getObjectCount()>0 ? 0 : -1; }
            public int getLeadSelectionIndex() { return getObjectCount()>0 ? 0 : -1; }
            public int getMaxSelectionIndex() { return getObjectCount()-1; }
            public int getMinSelectionIndex() { return getObjectCount()>0 ? 0 : -1; }
            public int getSelectionMode() { return ListSelectionModel.SINGLE_INTERVAL_SELECTION; }
            // Every index reports selected, and emptiness depends only on the object count, so
            // SelectAll always covers all objects.
            public boolean isSelectedIndex(int anIndex) { return true; }
            public boolean isSelectionEmpty() { if(getObjectCount()==0) return true; return false; }
        };
    return lsm;
}

/**
 * Called when selection changes.
 */
public void valueChanged(ListSelectionEvent anEvent)
{
    // Only changes made on the model itself reach here, since the binder's own setters detach this
    // listener.
    refreshBindings();
}

/**
 * Updates the objects, bindings and child binders.
 */
public void refresh()  { refreshObjects(); refreshBindings(); int iMax = getBinderCount();
    for(int i=0; i<iMax; i++) getBinder(i).refresh(); }

/**
 * Updates the objects.
 */
public void refreshObjects()
{
    // Scheduling must come before queuing: refreshBindersAndBindings only schedules when both
    // queues are empty, so queuing first would leave no run pending.
    refreshBindersAndBindings();
    RMListUtils.addUniqueId(_refreshBinders, this);
}

/**
 * Immediately re-pulls objects from cached model objects.
 */
public void refreshObjectsImmediately(boolean preserveSelection)
{
    // Get selected objects if preserving
    List selectedObjects = preserveSelection? getSelectedObjects() : null;
    
    // Clear current and get model objects
    _objects.clear();
    // The same list is cleared and refilled rather than replaced.
    getModelObjects(_objects);
    
    // Sort objects if needed
    if(getSort()!=null) RMSort.sort(_objects, getSort());

    // Update the selection
    if(preserveSelection) {
        // The previous flag is restored rather than false, so an outer disablement stays in
        // effect.
        boolean oldValue = Ribs.setSendActionDisabled(true);
        // No reload here, since the objects were just pulled.
        setSelectedObjects(selectedObjects, false);
        Ribs.setSendActionDisabled(oldValue);
    }
}

/**
 * Updates bindings.
 */
public void refreshBindings()
{
    for(RMBinding binding : getBindings())
        refreshBinding(binding);
}

/**
 * Updates binding.
 */
protected void refreshBinding(RMBinding aBinding)
{
    // Same order as refreshObjects: schedule while the queues may still be empty, then queue.
    refreshBindersAndBindings();
    RMListUtils.addUniqueId(_refreshBindings, aBinding);
}

/**
 * Schedules binders and bindings to be sent a refresh message at the next opportunity.
 */
protected static void refreshBindersAndBindings()
{
    // Non-empty queues mean a run is already posted, so at most one invokeLater is pending per
    // batch.
    if(_refreshBinders.size()==0 && _refreshBindings.size()==0) // Only schedule if no refresh is pending
        SwingUtilities.invokeLater(new Runnable() { public void run(){ refreshBindersAndBindingsImmediately(); }});
}

/**
 * Immediately sends a refresh message to binders and bindings scheduled in cache.
 */
protected static void refreshBindersAndBindingsImmediately()
{
    // Re-pull objects from data source for binders
    for(RMBinder binder : _refreshBinders) binder.refreshObjectsImmediately(true);
    // Binders are reloaded before bindings run, so bindings see the new objects and restored
    // selections.
    _refreshBinders.clear();
    
    // Get all bindings and sort them
    List<RMBinding> bndgs = new ArrayList(_refreshBindings); _refreshBindings.clear();
    // Bindings refresh in RMBinding's natural ordering, not in the order queued.
    Collections.sort(bndgs);
    
    // Refresh bindings
    boolean oldValue = Ribs.setSendActionDisabled(true);
    for(RMBinding binding : bndgs) binding.refresh();
    Ribs.setSendActionDisabled(oldValue);
}

/**
 * Returns the value of a given key starting from the given object.
 */
public Object getObjectValue(Object anObj, String aKey)
{
    // A null or empty key yields the object itself.
    return aKey==null || aKey.length()==0? anObj : RMKeyChain.getValue(anObj, aKey);
}

/**
 * Sets the value of a given key starting from the given object.
 */
public void setObjectValue(Object anObj, String aKey, Object aValue)
{
    RMKeyChain.setValue(anObj, aKey, aValue);
    refresh();
}

/**
 * Performs the given action on this binder.
 */
public void performAction(String anAction)
{
    // "Add" and "Remove" are case-insensitive aliases; any other name is invoked reflectively as a
    // no-argument method on this binder.
    if(anAction.equalsIgnoreCase("Add")) anAction = "addObject";
    else if(anAction.equalsIgnoreCase("Remove")) anAction = "removeObject";
    RMMethodUtils.invoke(this, anAction);
}

/**
 * Evaluates the given action key on the given object and refreshes.
 */
public void performObjectAction(Object anObj, String anAction)
{
    // The result is discarded; the key is evaluated only for its effect.
    RMKeyChain.getValue(anObj, anAction);
    refresh();
}

/**
 * Adds an object to binder.
 */
public void addObject()
{
    Object object = createObject(); if(object==null) return;
    // The new object goes after the selected one in model order; with no selection, e.g. 4
    // objects, index 3 gives insertion at 4, the end.
    int index = getModelIndexOf(getSelectedObject());
    if(index<0) index = getObjectCount()-1;
    addModelObject(object, index+1);
    // setSelectedObject reloads the objects, so the new object is found.
    setSelectedObject(object);
    refreshBindings();
}

/**
 * Removes the selected objects from binder.
 */
public void removeObject()
{
    for(Object object : getSelectedObjects()) removeModelObject(object);
    // The minimum is still the old one, since objects are not yet reloaded; removing rows 2 and 3
    // selects row 1, and removing row 0 asks for -1.
    setSelectedIndex(getMinSelectionIndex()-1);
    refresh();
}

/**
 * Creates an object for binder.
 */
public Object createObject()
{
    // If model objects is key value coded list, use its creation method
    if(getModelObjects() instanceof RMKeyList)
        return ((RMKeyList)getModelObjects()).create();
    
    // Otherwise have subclass create
    return createModelObject();
}

/**
 * Adds a model object.
 */
protected void addModelObject(Object anObj, int anIndex)
{
    getModelObjects().add(anIndex, anObj);
}

/**
 * Removes a model object.
 */
protected void removeModelObject(Object anObj)
{
    // Removes the first element equal by equals, unlike the identity lookups elsewhere.
    getModelObjects().remove(anObj);
}

/**
 * Creates a model object.
 */
protected Object createModelObject()
{
    // Plain binders whose model list is not an RMKeyList cannot add objects.
    throw new UnsupportedOperationException("Create Model Object not implemented for this binder");
}

/**
 * Standard implementation.
 */
public boolean equals(Object anObj)
{
    // Binders are equal when name and parent name match, regardless of objects, selection or
    // children.
    if(anObj==this) return true; if(!(anObj instanceof RMBinder)) return false;
    RMBinder other = (RMBinder)anObj;
    if(!RMUtils.equals(other._name, _name)) return false;
    if(!RMUtils.equals(other._parentName, _parentName)) return false;
    return true;
}

/**
 * Clone override.
 */
public Object clone()
{
    // The copy is shallow, so parent, children, bindings and selection model are reset and the objects
    // are copied into a list of its own; the parent name is kept, so the clone equals the original.
    RMBinder clone = null; try { clone = (RMBinder)super.clone(); }
    catch(CloneNotSupportedException e) { e.printStackTrace(); return null; }
    clone._parent = null;
    clone._objects = new ArrayList(_objects);
    clone._binders = new ArrayList();
    clone._bindings = new ArrayList();
    clone._listSelectionModel = null;
    return clone;
}

/**
 * Returns a binder as XML.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = new RXElement("binder");
    e.add("name", getName());
    if(getSort()!=null) e.add(getSort().toXML(anArchiver, null));
    // Written only when false; fromXML leaves the default true when it is absent.
    if(!getAllowEmptySelection()) e.add("allow-empty-selection", false);
    if(getParentName()!=null && getParentName().length()>0) e.add("parent-name", getParentName());
    return e;
}

/**
 * Returns a binder from XML.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    setName(anElement.getAttributeValue("name"));
    RXElement sortXML = anElement.get("sort");
    if(sortXML!=null) setSort((RMSort)anArchiver.fromXML(sortXML,this));
    if(anElement.hasAttribute("allow-empty-selection"))
        setAllowEmptySelection(anElement.getAttributeBoolValue("allow-empty-selection"));
    if(anElement.hasAttribute("parent-name"))
        setParentName(anElement.getAttributeValue("parent-name"));
    return this;
}

/**
 * Standard toString implementation.
 */
public String toString()  { return getName() + " Binder"; }

}
