/*
 * No-op callback; Serializer's anonymous subclasses override invoke to append an object's
 * properties as JSON.
 */
package fm.websync.core;

public class SerializePropertiesCallback<T> {
    public void invoke(T source, StringBuilder json) {
    }
}
