package jp.co.cyberagent.adtechstudio.libs.flow;

import java.lang.ref.WeakReference;

public class WeakReferenceImpl<T> extends WeakReference<T>
{
	public WeakReferenceImpl(T referent)
	{
		super(referent);
	}

	/**
	 * Runs the callback with the referent while it has not been collected.
	 */
	public void executeIfNotNull(Callback<T> callback)
	{
		T object = get();
		if (object != null)
		{
			callback.completionBlock(object);
		}
	}
}
