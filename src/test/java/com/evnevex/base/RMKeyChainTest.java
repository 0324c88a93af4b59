package com.evnevex.base;

import static org.junit.jupiter.api.Assertions.*;

import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMProperty;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests of key chains: values read from maps and beans, and set with the text of a field converted to the setter's type.
 */
public class RMKeyChainTest {

/** A bean that holds a condition and a zoom factor. */
public static class Holder {
    RMCondition _condition = new RMCondition(); float _zoom;
    public RMCondition getCondition()  { return _condition; }
    public float getZoom()  { return _zoom; }
    public void setZoom(float aValue)  { _zoom = aValue; }
}

/** Chains walk beans and maps; setting converts text to boolean, enum, float and int setters. */
@Test
public void chainsReadAndConvertOnSet()
{
    Holder holder = new Holder();
    RMKeyChain.setValue(holder, "Condition.Negated", "true");
    RMKeyChain.setValue(holder, "Condition.Operator", "StartsWith");
    RMKeyChain.setValue(holder, "Zoom", "1.5");
    assertTrue(holder.getCondition().getNegated());
    assertEquals(RMCondition.Operator.StartsWith, RMKeyChain.getValue(holder, "Condition.Operator"));
    assertEquals(1.5f, holder.getZoom());

    Map map = new HashMap(); map.put("Holder", holder);
    assertEquals(Boolean.TRUE, RMKeyChain.getValue(map, "Holder.Condition.Negated"));
    assertNull(RMKeyChain.getValue(map, "Missing.Name"));

    RMProperty property = new RMProperty(); RMKeyChain.setValue(property, "Type", "Number");
    assertEquals(RMProperty.Type.Number, property.getType());
    assertEquals(42, property.convertValue("42"));
    assertEquals("4x", property.convertValue("4x"), "text that isn't a number stays text");
}

}
