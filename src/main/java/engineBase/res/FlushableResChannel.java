package engineBase.res;

/**
 * A ResChannel that ResManager flushes after a minute without requests.
 */
public interface FlushableResChannel extends ResChannel {
	/**
	 * No arguments and no result; the channel decides what a flush drops.
	 */
	void flush();
}
