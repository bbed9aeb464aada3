/*
 * Checks that ComponentHolder starts empty, ignores null, and keeps the first non-null
 * UpdateComponent it is given, ignoring later ones.
 */
package com.vector.update_app.component;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ComponentHolderTest {

    @Test
    public void keepsTheFirstComponentGiven() {
        // The holder is static, so this depends on nothing else in the same JVM having set a
        // component before.
        assertNull(ComponentHolder.getComponent());
        UpdateComponent first = new UpdateComponent() { };
        ComponentHolder.setComponent(null);
        ComponentHolder.setComponent(first);
        ComponentHolder.setComponent(new UpdateComponent() { });
        assertSame(first, ComponentHolder.getComponent());
    }
}
