package valneRen.data;

/** Maps the resource ids the data tables name to image ids. */
public class ResIdMapping {
	/** Images are stored as resource files under their own ids, so a resource id is its image's id. */
	public static int getMappingId(short resId) {
		// The short widens to int, so a negative resId stays negative.
		return resId;
	}
}
