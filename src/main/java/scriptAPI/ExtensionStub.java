/*
 * Extension call entry point that ignores all its arguments and always returns null.
 */
package scriptAPI;

import java.util.Vector;

public class ExtensionStub
{
    public static Object callExtension(String extName, String methodName, String methodSig, Vector params)
	{
		return null;
	}
}
