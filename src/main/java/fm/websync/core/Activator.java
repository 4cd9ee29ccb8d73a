package fm.websync.core;

public class Activator {
	/**
	 * Needs an accessible no-argument constructor; abstract classes and interfaces yield null.
	 */
	public static <T> T createInstance(Class<T> genericT) {
		Object result = null;

		// Instantiation failures are swallowed and yield null.
		try {
			result = genericT.newInstance();
		}
		catch (InstantiationException ex) {
		}
		catch (Exception e) {
		}

		return (T)result;
	}
}
