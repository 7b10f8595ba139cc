package jp.co.cyberagent.adtechstudio.libs.flow;

/**
 * A block that callers override; overrides call super first.
 */
public class Callback<T>
{
	public void completionBlock(T object)
	{
	}
}
