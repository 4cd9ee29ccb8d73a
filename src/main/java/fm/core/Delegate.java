/*
 * Static combine and remove for BaseDelegate chains, forwarding to merge and split.
 */
package fm.core;

public class Delegate {

	public static <T extends BaseDelegate<T>> T combine(T a, T b) {
		// A null first argument returns the second as is; a null second returns the first.
		if (a!=null) {
			if (b==null)
				b = a;
			else
				b = a.merge(b);
		}
		return b;
	}
	
	public static <T extends BaseDelegate<T>> T remove(T source, T value) {
		return source.split(value);
	}

}
