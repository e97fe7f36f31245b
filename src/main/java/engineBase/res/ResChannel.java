package engineBase.res;

/**
 * A source of resources and keyed data besides the assets and the resource server.
 */
public interface ResChannel {
	byte[] loadBytes(int id);

	void requestRes(String source, String path, String key, boolean flush);

	void prefetch(int id, boolean flush);

	Res getRes(int id);

	void removeRes(int id);

	void close();

	/**
	 * Data under string keys, apart from resources under int ids.
	 */
	byte[] getData(String key);

	void discardPending(String key);
}
