/*
 * Loads game resources by numeric id and keeps them in a static cache that all threads share. A
 * lookup tries the cache first, then the bundled asset file under commPath, then the record store,
 * and finally an HTTP download or the pluggable channel; each resource found is parsed with
 * Res.getRes and cached. A vital caller blocks until the resource arrives, while other callers
 * queue the id for the background thread started by init. That thread also applies buffered map
 * data, resends queued keyed data requests once per minute, and flushes a flushable channel after
 * a long idle spell.
 */
package engineBase.res;

import android.app.Activity;

import engineBase.util.MathUtil;
import engineBase.debug.Log2;
import engineBase.graphics.GameEngine;
import engineBase.io.HttpLoader;
import engineBase.map.TileMap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class ResManager implements Runnable {
	/**
	 * Map and raw data handed to the loader thread: on its next pass run parses the data into the
	 * map, marks the map dirty and clears both fields.
	 */
	public static TileMap bufferMap;
	public static byte[] bufferMapData;
	static boolean loadingListClosed;
	private static Activity activity;
	public static boolean isImgClearing;
	/**
	 * Buffer size passed to HttpLoader in init, 300 * 1200 = 360000.
	 */
	public static final int BUF_MAX_INIT = 300 * 1200;

	/**
	 * Minimum wait in milliseconds between two sends of the same queued keyed request in run.
	 */
	public static final int REQFILE_TIME_DELAY = 60 * 1000;

	public static String RES_SERVER_URL = "http://192.168.12.205/res/";

	public static String commPath = "data/";

	private static HttpLoader httpLoader = null;
	private static ResChannel resChannel = null;

	private static RmsResChannel rmsChannel = null;

	private static boolean running = true;

	/**
	 * status[0] holds a STATUS_ flag; status[1] and status[2] hold the high and low byte of the id
	 * of the HTTP download in progress (see setStatus).
	 */
	public static byte[] status = new byte[3];
	public static byte STATUS_IDLESSE = 0x00;
	public static byte STATUS_LOAD_FILE = 0x01;
	public static byte STATUS_LOAD_NET = 0x02;

	/**
	 * Parsed Res by Integer id; bufferedIds lists the ids in caching order and is what clearAllImg
	 * walks.
	 */
	public static Hashtable allRes = new Hashtable();
	public static Vector bufferedIds = new Vector();

	/**
	 * getRes stops queuing non-vital requests once this passes RES_BUF_MAX + 10000; clearAllBuffer
	 * resets it to 0.
	 */
	public static int RES_BUF_SIZE = 0;
	public static int RES_BUF_MAX = 1024 * 1024 * 10;

	/**
	 * Ids waiting for run to load them, each added only once by getRes.
	 */
	private static Vector pendingRequestIds = new Vector();
	private static Thread loadThread = null;

	public static int allBufferPngImagesSize = 0;

	/**
	 * The previous channel is closed before it is replaced.
	 */
	public static void addResChannel(ResChannel resChannel) {
		if (ResManager.resChannel != null) {
			ResManager.resChannel.close();
		}
		ResManager.resChannel = resChannel;
	}

	/**
	 * The int key is boxed to Integer, which matches the keys cacheRes puts.
	 */
	private static Res getBuffered(int resId) {
		Object k = allRes.get(resId);
		return k != null ? (Res) k : null;
	}

	/**
	 * vital decides whether to wait for a download, and inThreadChange true limits the search to
	 * the cache, the assets and the record store. Returns null when nothing is found.
	 */
	private static Res loadRes(int id, boolean vital, boolean inThreadChange) {
		Res resultRes = null;
		Res res = getBuffered(id);
		if (res != null) {
			resultRes = res;
		} else {
			boolean isLocal = true;
			DataInputStream dis = null;

			// A missing asset throws inside open; the exception is caught and printed, which
			// leaves is null and moves the search on to the record store.
			synchronized (bufferLock) {
				InputStream is = null;

				try {
					is = activity.getAssets().open(commPath + id + ".dat");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (is != null) {
					dis = new DataInputStream(is);
					isLocal = true;
				} else {
					// A record store hit is marked local, cached and returned at once.
					if (rmsChannel != null) {
						Res dataRes = rmsChannel.getRes(id);
						if (dataRes != null) {
							dataRes.local = true;
							cacheRes(dataRes);
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							return dataRes;
						}
					}
					isLocal = false;
				}
			}

			int dealId = id;
			// A finished download is consumed here even if it was started for another id. The
			// parsed Res is cached under its own id, the logged id is rebuilt from status, and
			// status goes back to idle.
			if (!inThreadChange && dis == null) {
				byte[] resData = null;
				if (httpLoader != null && !httpLoader.hasPendingUrl() && httpLoader.getResponse() != null) {
					resData = httpLoader.takeResponse();
					// For example, status bytes 0x01 and 0x2C rebuild 256 + 44 = 300.
					int curId = ((status[1] << 8) & 0xFF00) + (status[2] & 0xFF);
					Log2.log("ID changed:" + id + "->" + curId);
					dealId = curId;
					setStatus(STATUS_IDLESSE, (short) 0);
				}
				if (resData != null) {
					dis = new DataInputStream(new ByteArrayInputStream(resData));
				}
			} else {
				dealId = id;
			}

			if (dis != null) {
				try {
					res = Res.getRes(dis);
					res.local = isLocal;
					cacheRes(res);

					Log2.log("Get res : id=" + dealId);

					dis.close();
				} catch (IOException e) {
					Log2.log("从数据流创建资源时出错：" + dealId);
					e.printStackTrace();
				}
			}

			// The cache is read again because the stream may have held a different id.
			res = getBuffered(id);

			// Bytes from the channel are also saved to the record store, so a later lookup finds
			// them locally. The parsed Res is then cached and dropped from the channel.
			if (!inThreadChange && res == null && resChannel != null) {
				byte[] resData = resChannel.loadBytes(id);
				if (resData != null) {
					rmsChannel.saveRes(id, resData);
				}

				res = resChannel.getRes(id);

				if (res != null) {
					cacheRes(res);
					resChannel.removeRes(id);
				}
			}

			if (res != null) {
				resultRes = res;
			} else if (!inThreadChange) {
				if (httpLoader != null) {
					// 已有下载进行中时，非必需资源直接返回，否则等待其结束
					if (httpLoader.hasPendingUrl()) {
						if (!vital) {
							return resultRes;
						}
						while (httpLoader.hasPendingUrl()) {
							MathUtil.pause(50);
						}
					}
					// status remembers the requested id so that a later loadRes can attribute the
					// response.
					if (!httpLoader.get(RES_SERVER_URL + id + ".dat")) {
						Log2.log("异常，HTTP下载启动失败！请检查是否有多线程调用readRes存在");
						Log2.log("资源同步异常，请退出重登!");
					} else {
						setStatus(STATUS_LOAD_NET, (short) id);

						// While waiting, the load thread calls sleep and other threads call pause.
						// If no response arrives, the load thread gives up with null, and any
						// other thread goes on to getRes(id, true), which queues the id and polls
						// for up to 60 s.
						if (vital) {
							while (httpLoader.hasPendingUrl()) {
								if (Thread.currentThread() == loadThread) {
									MathUtil.sleep(50);
								} else {
									MathUtil.pause(50);
								}
							}
							if (httpLoader.getResponse() == null) {
								if (Thread.currentThread() != loadThread) {
									Log2.log("主线程下载资源，不允许返回非空，强制下载！");
								} else {
									return resultRes;
								}
							}
							return getRes(id, true);
						}
					}
				} else {
					// Channel path used when there is no httpLoader. prefetch gets flush true when
					// the caller is not the load thread, and idleTicks is reset to postpone the
					// idle flush in run.
					if (resChannel != null) {
						resChannel.prefetch(id, Thread.currentThread() != loadThread);

						idleTicks = 0;
						byte[] resData = resChannel.loadBytes(id);
						if (resData != null) {
							rmsChannel.saveRes(id, resData);
						}

						res = resChannel.getRes(id);

						if (res != null) {
							cacheRes(res);
							resChannel.removeRes(id);
							return res;
						}
					}

					// Polls the channel every 50 ms; after 25000 ms the id is removed from the
					// channel and null is returned.
					if (vital) {
						long startTime = System.currentTimeMillis();
						while (res == null) {
							byte[] resData = resChannel.loadBytes(id);
							if (resData != null) {
								rmsChannel.saveRes(id, resData);
							}

							res = resChannel.getRes(id);
							if (res != null) {
								cacheRes(res);
								return res;
							}

							if (Thread.currentThread() == loadThread) {
								MathUtil.sleep(50);
							} else {
								MathUtil.pause(50);
							}
							if (System.currentTimeMillis() - startTime > 25000) {
								resChannel.removeRes(id);
								Log2.log("socket 载入资源超时移除ID：" + id);
								break;
							}
						}
					}
				}
			}

		}
		return resultRes;
	}

	/**
	 * For example, reqId 300 (0x012C) gives status[1] = 0x01 and status[2] = 0x2C. Only the low 16
	 * bits of an id survive the short cast.
	 */
	private static void setStatus(byte flag, short reqId) {
		status[0] = flag;
		status[1] = (byte) ((reqId & 0xFF00) >> 8);
		status[2] = (byte) (reqId & 0xFF);
	}

	/**
	 * Ids are appended to bufferedIds on every call, so the same id can appear more than once.
	 */
	private static void cacheRes(Res res) {
		allRes.put(new Integer(res.id), res);

		bufferedIds.addElement(new Integer(res.id));
	}

	/**
	 * Adds up width * height over every image in PngRes.imageCache and stores the pixel count. The
	 * limit is 10,485,760 pixels, so a single 4096 x 2560 image already reaches it.
	 */
	private static boolean isBufferOverLimit() {
		int bitmapsAllSize = 0;
		for (Map.Entry<String, GameEngine> imageEntry : PngRes.imageCache
				.entrySet()) {
			GameEngine img = imageEntry.getValue();
			if (img != null) {
				int w = img.getWidth();
				int h = img.getHeight();
				bitmapsAllSize = w * h + bitmapsAllSize;
			}
		}

		allBufferPngImagesSize = bitmapsAllSize;
		if (bitmapsAllSize >= 1024 * 1024 * 10) {
			return true;
		} else {
			return false;
		}
	}

	static Object bufferLock = new Object();
	static long idleTicks = 0;

	@Override
	public void run() {
		while (running) {
			if (bufferMap != null && bufferMapData != null) {
				bufferMap.readMapData(bufferMapData);
				bufferMap.dirty = true;
				bufferMap = null;
				bufferMapData = null;
			}

			// Ids are loaded as non-vital without inThreadChange, so this pass may consume or
			// start downloads. An id leaves the list once its resource is found, and a closed list
			// is emptied.
			if (pendingRequestIds.size() > 0) {
				for (int i = 0; i < pendingRequestIds.size(); i++) {
					Res res = loadRes(((Integer) pendingRequestIds.elementAt(i))
							.intValue(), false, false);
					if (res != null) {
						if (i >= 0 && i <= pendingRequestIds.size()) {
							pendingRequestIds.removeElementAt(i);
						}
					}
					if (loadingListClosed) {
						pendingRequestIds.removeAllElements();
						break;
					}
				}
				MathUtil.sleep(50);
			}
			/**
			 * 请求资源缓存等待队列的获取发送
			 */
			if (pendingKeys.size() > 0) {
				// Queued times start at 0, so a new key is sent on the first pass. Data that
				// arrives moves into pendingDataCache for getData, and the four vectors are
				// trimmed at the same index so they stay aligned. A key that gets no data waits
				// another REQFILE_TIME_DELAY.
				if (resChannel != null) {
					synchronized (pendingKeys) {
					for (int i = 0; i < pendingKeys.size(); i++) {
						// 从上一次发送到现在的间隔
						long ti = ((Long) pendingTimes.elementAt(i))
								.longValue();
						long delta = System.currentTimeMillis() - ti;
						// 判断指定间隔时间是否过去
						if (delta >= REQFILE_TIME_DELAY) {

							String pendingSource = (String) pendingSources
									.elementAt(i);
							String pendingPath = (String) pendingPaths
									.elementAt(i);
							String pendingKey = (String) pendingKeys
									.elementAt(i);
							resChannel.requestRes(pendingSource, pendingPath,
									pendingKey, false);

							byte[] data = resChannel.getData(pendingKey);

							if (data != null) {
								pendingDataCache.put(pendingKey, data);
								pendingSources.removeElementAt(i);
								pendingPaths.removeElementAt(i);
								pendingKeys.removeElementAt(i);
								pendingTimes.removeElementAt(i);
								resChannel.discardPending(pendingKey);
							}
							// 未取到数据时重置请求时间
							else {
								pendingTimes.setElementAt(new Long(
										System.currentTimeMillis()), i);
							}

							if (loadingListClosed) {
								pendingSources.removeAllElements();
								pendingPaths.removeAllElements();
								pendingKeys.removeAllElements();
								pendingTimes.removeAllElements();
								break;
							}
						}
					}
					}
					MathUtil.sleep(50);
				}
			} else {
				// Each idle pass takes about 100 ms, so more than 600 passes with no queued keys
				// (roughly a minute) trigger a flush.
				MathUtil.sleep(100);

				idleTicks++;
				if (resChannel != null && resChannel instanceof FlushableResChannel && idleTicks > 600) {
					((FlushableResChannel) resChannel).flush();
					idleTicks = 0;
				}
			}

			// Cleared at the end of each pass, so closeLoadingList only empties the lists seen in
			// the current pass.
			loadingListClosed = false;
		}
	}

	public static void clearLocalRes() {
	}

	public static void clearPngData(int id) {

	}

	public static void clearAllPngData() {
	}

	/**
	 * With isClear false, everything is dropped only when isBufferOverLimit reports the image
	 * cache full.
	 */
	public static void clearAllBuffer(boolean isClear) {
		if (!isClear) {
			isClear = isBufferOverLimit();
		}
		if (isClear) {
			clearAllImg(isClear);

			allRes.clear();
			bufferedIds.removeAllElements();

			System.gc();

			RES_BUF_SIZE = 0;
		}
	}

	/**
	 * The id is loaded as vital, so this can block; null when no resource is found.
	 */
	public static GameEngine getPngImg(int id) {
		PngRes pngRes = ResManager.getPng(id);
		if (pngRes == null) {
			return null;
		}
		return pngRes.getImage(true);
	}

	/**
	 * The Res stays cached; only its image is cleared.
	 */
	public static void clearImg(int id) {
		Integer key = new Integer(id);

		if (allRes.containsKey(key)
				&& allRes.get(key) instanceof PngRes) {
			((PngRes) allRes.get(key)).clearImage();
		}
	}

	/**
	 * isImgClearing is true while this runs. Each cached PngRes clears its image first, then every
	 * image still in imageCache is recycled and the map is emptied.
	 */
	public static void clearAllImg(boolean isClear) {
		if (!isClear) {
			isClear = isBufferOverLimit();
		}
		if (isClear) {
			isImgClearing = true;
			for (int i = 0; i < bufferedIds.size(); i++) {
				if (i <= bufferedIds.size() - 1) {
					Integer key = (Integer) bufferedIds.elementAt(i);
					if (allRes.containsKey(key)
							&& allRes.get(key) instanceof PngRes) {
						((PngRes) allRes.get(key)).clearImage();
					}
				}
			}

			// 强制清除图片
			for (Map.Entry<String, GameEngine> imageEntry : PngRes.imageCache
					.entrySet()) {
				GameEngine img = imageEntry.getValue();
				if (img != null) {
					img.recycle();
				}
			}

			PngRes.imageCache.clear();

			isImgClearing = false;
		}

	}

	/**
	 * Drops the resource and its ids so the next lookup reloads it.
	 */
	public static void clearRes(int id) {
		Integer key = new Integer(id);
		Res res = (Res) allRes.get(key);
		if (res != null) {
			if (res instanceof PngRes) {
				((PngRes)res).clearImage();
			}
			allRes.remove(key);
		}

		for (int ii = 0; ii < bufferedIds.size(); ii++) {
			if (((Integer) bufferedIds.elementAt(ii)).intValue() == id) {
				bufferedIds.removeElementAt(ii);
			}
		}
	}

	/**
	 * Has no effect before init creates the record store channel.
	 */
	public static void setRmsResChannelMaxSize(int size) {
		if (rmsChannel != null) {
			rmsChannel.setMaxResSize(size);
		}
	}

	/**
	 * resChannel is reset so that lookups download through httpLoader. The record store gets a
	 * limit of 1024000 bytes per record, and a new loader thread starts only when none is alive.
	 */
	public static void init() {
		resChannel = null;
		httpLoader = new HttpLoader(BUF_MAX_INIT);

		rmsChannel = new RmsResChannel();
		rmsChannel.open("res_Rms", 1024000);

		running = true;
		if (loadThread == null || !loadThread.isAlive()) {
			loadThread = new Thread(new ResManager());
			loadThread.start();
		}
	}

	/**
	 * The loader thread ends after its current pass; this call does not wait for it.
	 */
	public static void close() {
		running = false;
	}

	/**
	 * Keyed data fetched by run and waiting for getData. The four vectors below are parallel, so
	 * index i describes one request, and pendingKeys is the lock that guards them.
	 */
	private static Hashtable pendingDataCache = new Hashtable();
	private static Vector pendingSources = new Vector();
	private static Vector pendingPaths = new Vector();
	private static Vector pendingKeys = new Vector();
	private static Vector pendingTimes = new Vector();

	private static byte[] getPendingData(String key) {
		if (pendingDataCache.containsKey(key)) {
			return (byte[]) pendingDataCache.get(key);
		}
		return null;
	}

	/**
	 * A vital call asks the channel directly and returns its answer. A non-vital call queues the
	 * key once and returns null; a later call then returns the data run fetched and removes it, so
	 * each fetched copy is handed out once.
	 */
	public static byte[] getData(String source, String path, String key,
			boolean vital) {
		if (source == null || path == null || key == null) {
			return null;
		}

		byte[] data = getPendingData(key);

		if (data == null) {
			if (vital) {
				if (resChannel != null) {
					resChannel.requestRes(source, path, key, true);
					data = resChannel.getData(key);
					if (data != null) {
						resChannel.discardPending(key);
					}
				}
			} else {
				synchronized (pendingKeys) {
				if (!pendingKeys.contains(key)) {
					pendingSources.addElement(source);
					pendingPaths.addElement(path);
					pendingKeys.addElement(key);
					pendingTimes.addElement(new Long(0));
				}
				}
			}
		} else {
			pendingDataCache.remove(key);
		}
		return data;
	}

	public static MapRes getMapInfo(int id) {
		return getMapInfo(id, true);
	}

	/**
	 * A resource of another type makes the cast throw ClassCastException.
	 */
	public static MapRes getMapInfo(int id, boolean vital) {
		Res res = getRes(id, vital);
		return res != null ? (MapRes) res : null;
	}

	public static PngRes getPng(int id) {
		return getPng(id, true);
	}

	public static PngRes getPng(int id, boolean vital) {
		Res res = getRes(id, vital);
		return res != null ? (PngRes) res : null;
	}

	public static Resource getSpriteInfo(int id) {
		return getSpriteInfo(id, true);
	}

	public static Resource getSpriteInfo(int id, boolean vital) {
		Res res = getRes(id, vital);
		return res != null ? (Resource) res : null;
	}

	/**
	 * The resource from the assets or the record store, loaded now when it is there; null when it
	 * is not (getRes then fetches it from the resource server).
	 */
	public static Res getLocalRes(int resId) {
		Res res = getBuffered(resId);
		// inThreadChange true keeps loadRes away from downloads and the channel.
		return res != null || resId < 0 ? res : loadRes(resId, false, true);
	}

	/**
	 * Returns null at once for negative ids. A non-vital call only queues the id and returns the
	 * cached value, which may be null.
	 */
	public static Res getRes(int resId, boolean vital)
	{
		Res res = null;
		if (resId < 0) {
			return res;
		}

		Res tmp = getBuffered(resId);
		if (tmp != null) {
			res = tmp;
		} else {
			// 优先载入本地资源
			if (vital) {
				// A vital lookup first tries the assets and the record store directly, without
				// queuing.
				Res localRes = loadRes(resId, vital, true);
				if (localRes != null) {
					res = localRes;
					return res;
				}
			}

			// 空间满，停止提交请求
			if (!vital && RES_BUF_MAX + 10000 < RES_BUF_SIZE) {
				return res;
			}

			Integer key = new Integer(resId);
			// 列表中不存在该ID才提交
			if (!pendingRequestIds.contains(key)) {
				pendingRequestIds.addElement(key);
				Log2.log("add reqId" + resId);
			}

			// Polls for up to 60000 ms. The load thread cannot serve its own queue while it waits,
			// so it calls loadRes itself; other threads pause and rely on run.
			if (vital) {
				// 阻塞等待资源载入
				long startTime = System.currentTimeMillis();
				while (getBuffered(resId) == null)
				{
					if (System.currentTimeMillis() - startTime > 60000)
					{
						Log2.log("异常，主线程载入资源超时：" + resId);
						Log2.log("资源下载超时，请退出重登并检查网络!" + resId);
						return res;
					}

					if (Thread.currentThread() == loadThread) {
						loadRes(resId, vital, false);
					} else {
						MathUtil.pause(50);
					}
				}

				res = getBuffered(resId);
			}

		}
		return res;
	}

	public static void setActivity(Activity activity) {
		ResManager.activity = activity;
	}

	/**
	 * Sets the limit that getRes compares with RES_BUF_SIZE.
	 */
	public static void setResBufSize(int size) {
		RES_BUF_MAX = size;
	}

	/**
	 * run empties its request lists on the next pass and then resets the flag.
	 */
	public static void closeLoadingList() {
		loadingListClosed = true;
	}
}
