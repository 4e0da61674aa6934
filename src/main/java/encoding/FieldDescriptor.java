package encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Immutable name plus annotation properties keyed by annotation type; equality and hashing cover
 * both, so the same name with different properties is a different descriptor.
 */
public final class FieldDescriptor {
    /**
     * Creates a new {@link Builder} for a field with the given name.
     * @param name of the field.
     * @return the new {@link Builder}.
     */
    public static Builder builder(String name) {
        return new Builder(name);
    }

    /**
     * Creates a descriptor with given name and no other properties.
     *
     * @param name of the field.
     * @return the new descriptor.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
    }

    private final String name;
    private final Map<Class<?>, Object> properties;

    private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    /**
     * Returns the name of this field.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value of a given {@code Annotation} property, or null if no value exist for the
     * given {@code Annotation}.
     */
    public <T extends Annotation> T getProperty(Class<T> key) {
        // The cast holds because addProperty stores each annotation under its own
        // annotationType().
        return (T) properties.get(key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor field = (FieldDescriptor) obj;
        return name.equals(field.name) && properties.equals(field.properties);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal descriptors hash alike.
        return name.hashCode() * 31 + properties.hashCode();
    }

    @Override
    public String toString() {
        return "FieldDescriptor{"
                + "name=" + name + ", "
                + "properties=" + properties.values()
                + "}";
    }

    /**
     * Builder for {@link FieldDescriptor}. Create a new one with {@link FieldDescriptor#builder}.
     */
    public static final class Builder {
        private final String name;
        private Map<Class<?>, Object> properties = null;

        Builder(String name) {
            this.name = name;
        }

        /**
         * Returns a {@link FieldDescriptor} populated with the {@link #addProperty} properties.
         */
        public FieldDescriptor build() {
            // Copies the builder's map, so later addProperty calls never change an already built
            // descriptor; with no properties the shared empty map is used.
            return new FieldDescriptor(name, properties == null
                    ? Collections.<Class<?>, Object>emptyMap()
                    : Collections.<Class<?>, Object>unmodifiableMap(
                    new HashMap<Class<?>, Object>(properties)));
        }

        /**
         * Sets a (property,value) pair for a {@link FieldDescriptor}.
         *
         * @param value the value of the property. A new property of the same type overrides the old
         *     one.
         * @return {@code this} for chaining.
         */
        public <T extends Annotation> Builder addProperty(T value) {
            // The map is only created once a property is added, so a plain build() allocates
            // nothing.
            if (properties == null) {
                properties = new HashMap<>();
            }
            // A null value throws NullPointerException here, before anything is stored.
            properties.put(value.annotationType(), value);
            return this;
        }
    }
}
