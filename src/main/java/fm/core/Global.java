/*
 * Casts only when the object's runtime class equals the target exactly, so a subclass instance
 * yields null.
 */
package fm.core;

public class Global {

	public static Object tryCast(Object object, @SuppressWarnings("rawtypes") Class toClass) {
		return (object.getClass()==toClass)? toClass.cast(object) : null;
	}
	
}
