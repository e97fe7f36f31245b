/*
 * Drives a whole game start through CountryPanelTest.enterMainPage with a first role sync, then
 * checks the role, country, fief and table getters against the values placed in that body. A
 * second, smaller sync is then queued while the game runs, and the test waits on its new level
 * before checking what was emptied and what was kept. The body fields must match the read order
 * exactly, because each value is read positionally.
 */
package valneRen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import main.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.DataLookup;
import valneRen.data.DepotData;
import valneRen.data.Role;
import valneRen.data.RoleDataLoader;
import valneRen.data.SoldierData;
import valneRen.packet.PacketQueue;

/**
 * The role sync (-32496) read in its order fills the role, its country and legion, its fiefs and
 * the item and soldier tables, and the fields after them; a later sync with no country empties the
 * role's caches but keeps and extends the game's tables.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class RoleSyncTest {
	/**
	 * Gives the Phone a fresh root folder for each test, so its files don't carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void roleSyncFillsTheRoleItsCountryFiefsAndTables() throws Exception {
		// The body lists the sync's fields in read order; a value shifted by one field would
		// misplace every value after it.
		Phone phone = CountryPanelTest.enterMainPage(dir, Phone.body((byte) 1,
				"曹操", (short) 35, 1234L, 5678L, 90L, 12L, (short) 2, (byte) 3, (short) 4, 800L, 1000L,
				// duties: the king, and the chancellor who may edit the notice (power 4)
				(short) 2, (short) 1, "国王", -1, (short) 2, "丞相", 1 << 4,
				true, 401L, "魏", (short) 1361, (short) 5, (byte) 2, 8L, "曹丕", (byte) 70, 2, (short) 6, (short) 10, 33,
				"公告", "宣言", 100L, 200L, "司马懿", 3, (short) 7, 800, 500, 900, (short) 2, (short) 3, (short) 4, (short) 5,
				101L, 102L, 103L, 104L, 105L, 106L, 107L, 108L, 109L, 110L, 111L,
				true, 31L, "虎豹骑", "曹纯", (byte) 1, (short) 4, 20, (short) 30, (short) 2, 1000L, 50L, 10L, "军团公告", "军团宣言", 9999L,
				(short) 1, (short) 0, (short) 3, 2, "回体丹", (byte) 1, 55L, "许褚", (short) 30, (byte) 0,
				// fiefs: 601 in 许昌 (one building: flag 1, value 5), 602 in 洛阳 (none)
				(short) 2, 601L, 501L, "许昌", "许昌封地", 602L, 502L, "洛阳", "洛阳封地", (byte) 1, (byte) 1, 5, (byte) 0,
				3, true, (short) 1, 1001, "回体丹", (short) 3001, (short) 1, (short) 2, "骑兵", (short) 4002,
				true, 123456789L, true, true, (byte) 2, 7, (byte) 1, (short) 3, (short) 5, (byte) 1, 55L, true, (byte) 9));

		assertEquals("曹操", Role.getName());
		assertEquals(35, Role.getLevel());
		assertEquals(5678L, Role.getFood());
		assertEquals(3, Role.getCountryDutytype());
		assertEquals("丞相", DataLookup.dutyName(Role.getCountryDuty()));
		// The chancellor's power mask 1 << 4 is 16, which sets bit 4 and leaves bit 5 clear, so
		// power 4 is granted and power 5 is not.
		assertTrue(DataLookup.hasPower(4));
		assertFalse(DataLookup.hasPower(5));
		assertEquals(401L, Role.getCounty());
		assertEquals("曹丕", DataLookup.getKingName());
		assertEquals(33, DataLookup.getMemberCount());
		assertEquals("司马懿", DataLookup.getSuccessorName());
		assertEquals(7, DataLookup.getLevel());
		assertEquals(900, DataLookup.getNextScore());
		assertEquals(5, DataLookup.getResourceBonus());
		assertEquals(111L, DataLookup.getGoldCopperLimit());
		assertEquals("虎豹骑", DataLookup.getArmyName());
		assertEquals(9999L, DataLookup.getCooldownEnd());
		// Fief 601 lies in city 501 and fief 602 in city 502, so asking for city 502's fiefs gives
		// 602 alone.
		assertArrayEquals(new long[] {601L, 602L}, CityOwnerData.getIds());
		assertArrayEquals(new long[] {602L}, CityOwnerData.getFiefs(502L));
		assertEquals("回体丹", RoleDataLoader.getName(1001));
		assertEquals(4002, SoldierData.getIcon(2));
		// The server time comes from the block after the item and soldier tables, so it proves
		// those tables were read to their end.
		assertEquals(123456789L, GameStateController.serverTime);
		assertEquals(7, DepotData.count);
		assertEquals(9, AchievementManager.state);

		// A sync without a country or legion, whose tables come in two parts (combined false).
		phone.game(4368, -32496, Phone.body((byte) 1, "曹操", (short) 36, 1L, 2L, 3L, 4L, (short) 0, (byte) 0, (short) 4, 5L, 6L,
				(short) 0, false, false, (short) 0, (byte) 0, (byte) 0, (short) 0, 0, false,
				(short) 1, 1002, "金疮药", (short) 3002, (short) 0,
				false, 1L, false, false, (byte) 0, 0, (byte) 0, (short) 0, (short) 0, (byte) 0, (byte) 4));
		// The empty packet is queued under the same 4368 passed to phone.game above; the wait
		// below ends once the level from the second sync, 36, is read.
		PacketQueue.addPacketData((short) 4368, new byte[0]);
		assertTrue(phone.frames(3000, () -> Role.getLevel() == 36));
		// With no country in the sync, the country name reads as empty and the cooldown end as -1.
		assertEquals("", DataLookup.getCountryName());
		assertEquals(-1L, DataLookup.getCooldownEnd());
		assertEquals(0, CityOwnerData.getIds().length);
		// Item 1001 from the first sync is still known beside 1002, so the item table grows rather
		// than being replaced.
		assertEquals("回体丹", RoleDataLoader.getName(1001));
		assertEquals(3002, RoleDataLoader.getIcon(1002));
		assertEquals("骑兵", SoldierData.getName(2));
		// The achievement state follows the sync's last byte, 4 here after 9 before.
		assertEquals(4, AchievementManager.state);
		phone.stop();
	}
}
