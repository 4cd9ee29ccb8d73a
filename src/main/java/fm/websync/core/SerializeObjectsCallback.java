/*
 * No-op callback; Serializer's anonymous subclasses override invoke to append array elements as
 * JSON.
 */
package fm.websync.core;

public class SerializeObjectsCallback<T> {
    public void invoke(T[] sources, StringBuilder json) {
    }
}
