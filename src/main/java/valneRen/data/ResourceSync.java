package valneRen.data;

/** The role's refreshed resources in a reply (coin, food, gold, offer), as Role reads them. */
public class ResourceSync extends Role {
	/**
	 * Reads coin, food, gold and offer in that order; gold goes to ResourceData.
	 */
	public static void apply(String key) { reqFlushRoleResourceResult(key); }
}
