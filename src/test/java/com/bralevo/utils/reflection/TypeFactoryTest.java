/*
 * Tests a TypeFactory for JMNode that maps type ids to classes and creates instances by reflection
 * through a DefaultClassHelper, which setUp installs before the factory is built. It covers a
 * fresh instance per create call, a shared instance per id, a default type for a null id,
 * per-class instance factories, an alias, and strict versus lenient handling of unknown or
 * re-registered ids.
 */
package com.bralevo.utils.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.basic.JMBasicArray;
import com.bralevo.jmnode.nodes.basic.JMBasicObject;
import com.bralevo.utils.Factory;

import org.junit.Before;
import org.junit.Test;

public class TypeFactoryTest {

    private TypeFactory<JMNode> factory;

    @Before
    public void setUp() {
        Reflection.setHelper(new DefaultClassHelper());
        factory = TypeFactory.forClass(JMNode.class);
        factory.register("object", JMBasicObject.class);
        factory.register("array", JMBasicArray.class);
        // The alias map creates the same class as object.
        factory.registerAlias("map", "object", true);
    }

    @Test
    public void createsObjectsByTypeId() {
        assertTrue(factory.create("object") instanceof JMBasicObject);
        // create builds a new object on every call, while getInstance keeps and returns one object
        // per id.
        assertNotSame(factory.create("array"), factory.create("array"));
        assertSame(factory.getInstance("array"), factory.getInstance("array"));
        factory.setDefaultType("array");
        // A null id falls back to the default type.
        assertTrue(factory.create(null) instanceof JMBasicArray);

        // A factory set for a class is used instead of reflection.
        final JMNode made = new JMBasicObject<>();
        factory.setInstanceFactory(JMBasicObject.class, new Factory<JMNode>() {
            @Override
            public JMNode createInstance() {
                return made;
            }
        });
        // The factory is keyed by class, so it serves the id object through that id's class and
        // returns the very same object.
        assertSame(made, factory.create("object"));
    }

    @Test
    public void unknownDeprecatedAndOverriddenTypesFailFastOrAreLogged() {
        assertEquals("JMNodeFactory: Undefined type: list",
                assertThrows(IllegalArgumentException.class, () -> factory.create("list")).getMessage());
        assertTrue(factory.create("map") instanceof JMBasicObject);
        // While failing fast, registering an id a second time throws.
        assertThrows(IllegalArgumentException.class, () -> factory.register("object", JMBasicArray.class));

        factory.failFast(false);
        // In lenient mode, an unknown id yields null instead of throwing.
        assertNull(factory.create("list"));
        assertTrue(factory.create("map") instanceof JMBasicObject);
        factory.register("object", JMBasicArray.class);
        // A repeated registration in lenient mode does not throw and keeps the first class.
        assertSame(JMBasicObject.class, factory.typeClass("object"));
    }
}
