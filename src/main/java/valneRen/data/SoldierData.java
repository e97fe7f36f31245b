package valneRen.data;

import java.util.Hashtable;

/** The soldier types: name and icon by type; RoleDataLoader.loadExtra fills them. */
public class SoldierData {
	/**
	 * Package-private so RoleDataLoader can fill and clear them; the keys are short types widened
	 * to Integer.
	 */
	static final Hashtable<Integer, String> names = new Hashtable<Integer, String>();
	static final Hashtable<Integer, Short> icons = new Hashtable<Integer, Short>();

	public static String getName(int type) {
		// An unknown type gives "".
		String name = names.get(type);
		return name == null ? "" : name;
	}

	/** The type's icon image, -1 for an unknown type. */
	public static short getIcon(int type) {
		Short icon = icons.get(type);
		return icon == null ? -1 : icon;
	}
}
