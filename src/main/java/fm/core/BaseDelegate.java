/*
 * Abstract base whose chain list groups delegates; merge and split grow and shrink that list,
 * using the subclass-supplied newInstance and self.
 */
package fm.core;

import java.util.ArrayList;

public abstract class BaseDelegate<T extends BaseDelegate> {

	public ArrayList<T> chain = new ArrayList<T>();
	
	public abstract T newInstance();
	public abstract T self();
	
	T merge(T targetDelegate) {
		T delegate;
		// With an empty chain, a new instance receives this delegate and the target; otherwise the
		// target is appended to this chain in place.
		if (chain.size()==0) { 
			delegate = newInstance();
			delegate.add(self());
			delegate.add(targetDelegate);
		}
		else {
			chain.add(targetDelegate);
			delegate = self();
		}
		return delegate;
	}

	T split(T targetDelegate) {
		// Matches by reference and removes only the first matching entry.
		for (int i=0; i<chain.size(); i++)
			if (chain.get(i)==targetDelegate) {
				chain.remove(i);
				break;
			}
		return chain.size()>0 ? self() : newInstance();
	}

	void add(T delegate) {
		chain.add(delegate);
	}
	
	public ArrayList<T> getDelegates() {
		return chain;
	}
	
}
