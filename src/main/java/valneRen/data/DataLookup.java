package valneRen.data;

import java.util.Hashtable;

import scriptAPI.core.DataReader;
import scriptAPI.core.ScreenInfo;

/**
 * The player's country: the duty (post) names and powers, the country's overview, its tech, its
 * treasury and the player's legion (军团). The readers fill it from the role sync and the country
 * replies; the screens read it through the getters, many of which go by several names.
 */
public class DataLookup {
	/** The flag image of a country whose flag is not known. */
	static final short DEFAULT_FLAG = 1360;
	/** Duty id to its name and to its power bits (bit n allows action n). */
	static final Hashtable<Integer, String> dutyNames = new Hashtable<Integer, String>();
	/**
	 * Both tables are refilled together by the role sync. A duty id missing from them has no name
	 * and no powers.
	 */
	static final Hashtable<Integer, Integer> dutyPowers = new Hashtable<Integer, Integer>();

	// Overview
	static long countryId;
	static String countryName = "";
	/**
	 * The default stands until a country block sets a flag, and clear() restores it.
	 */
	static short flagId = DEFAULT_FLAG;
	static int countryLevel;
	static int countryRank;
	static long kingId;
	static String kingName = "";
	static int efficiency;
	static int rank;
	static int cityCount;
	static int cityMax;
	static int memberCount;
	static String notice = "";
	static String declaration = "";
	static long electionTime;
	static long abdicationTime;
	static String successorName = "";
	static int requisitionCount;
	static long allianceId;
	static byte status;
	static String titleName = "";
	/** When the timed title ends, on the ScreenInfo clock. */
	static long titleEnd;
	static short armyTotal;
	static short armyCapacity;

	// Tech
	static int techLevel;
	static int score;
	static int nextScore;
	static int acceptableScore;
	static int freePoints;
	static int attackBonus;
	static int defenseBonus;
	static int resourceBonus;

	// Treasury and the player's share of it
	static long storeCoin;
	static long storeFood;
	static long remainDonateCoin;
	static long remainDonateFood;
	static long donatableCoin;
	static long donatableFood;
	static long aidCoin;
	static long aidFood;
	static long assignableCoin;
	static long assignableFood;
	static long goldCopperLimit;

	// The player's legion; cooldownEnd (the legion time) is -1 while the player is in none
	static long armyId = -1;
	static String armyName = "";
	static String leaderName = "";
	static int rankType;
	static int armyLevel;
	static int armyMembers;
	static int armyMaxNum;
	static int armyCities;
	static long armyExploit;
	static long selfExploit;
	static long minExploit;
	static String armyNotice = "";
	static String armyDeclaration = "";
	/**
	 * -1 both at start and after clearArmy, matching an armyId of -1.
	 */
	static long cooldownEnd = -1;

	/** Empties the country and legion data (the duty table stays: it is the game's). */
	static void clear() {
		// The chained assignments set every listed number to 0 and every listed string to "".
		countryId = kingId = allianceId = electionTime = abdicationTime = titleEnd = 0;
		countryName = kingName = notice = declaration = successorName = titleName = "";
		flagId = DEFAULT_FLAG;
		countryLevel = countryRank = efficiency = rank = cityCount = cityMax = memberCount = requisitionCount = 0;
		status = 0;
		armyTotal = armyCapacity = 0;
		techLevel = score = nextScore = acceptableScore = freePoints = attackBonus = defenseBonus = resourceBonus = 0;
		storeCoin = storeFood = remainDonateCoin = remainDonateFood = donatableCoin = donatableFood = 0;
		aidCoin = aidFood = assignableCoin = assignableFood = goldCopperLimit = 0;
		// The legion is emptied with the country, so a sync without a legion block leaves the
		// player in none.
		clearArmy();
	}

	static void clearArmy() {
		armyId = cooldownEnd = -1;
		armyName = leaderName = armyNotice = armyDeclaration = "";
		rankType = armyLevel = armyMembers = armyMaxNum = armyCities = 0;
		armyExploit = selfExploit = minExploit = 0;
	}

	// ---- Readers

	/**
	 * The country part of the role sync (-32496). Order: short n, n x {short duty id, String name,
	 * int power bits}; boolean in a country, then its block (loadEntry); boolean in a legion, then
	 * its block (readCountryInfo).
	 */
	public static void loadEntries(String key) {
		// Cleared before reading, so duties the server no longer sends disappear.
		dutyNames.clear();
		dutyPowers.clear();
		for (int i = DataReader.readShort(key); i > 0; i--) {
			int id = DataReader.readShort(key);
			dutyNames.put(id, DataReader.readString(key));
			// A repeated id keeps the name and powers read last.
			dutyPowers.put(id, DataReader.readInt(key));
		}
		// Cleared after the duty table. A sync without a country block leaves country id 0 and the
		// default flag.
		clear();
		// Each block follows its own presence flag, and both flags are always read.
		if (DataReader.readBoolean(key)) {
			loadEntry(key);
		}
		if (DataReader.readBoolean(key)) {
			readCountryInfo(key);
		}
	}

	/**
	 * The player's country (-32758 type 0, and in the role sync). Order: long id (its capital's
	 * city id), name, short flag image, short level, byte rank title (0..4), long king id, king name,
	 * byte efficiency %, int world rank, short cities, short city maximum, int members, notice,
	 * declaration, long election time (s), long abdication time left (ms), successor name,
	 * int requisitions left; then the tech (loadCountry, then int score, int next level's score,
	 * short free points, short attack, defence and resource bonus %) and the treasury (parseInfo).
	 */
	public static void loadEntry(String key) {
		countryId = DataReader.readLong(key);
		countryName = DataReader.readString(key);
		flagId = DataReader.readShort(key);
		countryLevel = DataReader.readShort(key);
		countryRank = DataReader.readByte(key);
		kingId = DataReader.readLong(key);
		kingName = DataReader.readString(key);
		efficiency = DataReader.readByte(key);
		rank = DataReader.readInt(key);
		cityCount = DataReader.readShort(key);
		cityMax = DataReader.readShort(key);
		memberCount = DataReader.readInt(key);
		notice = DataReader.readString(key);
		declaration = DataReader.readString(key);
		electionTime = DataReader.readLong(key);
		abdicationTime = DataReader.readLong(key);
		successorName = DataReader.readString(key);
		requisitionCount = DataReader.readInt(key);
		// The first two tech fields sit between the overview and the rest of the tech, so
		// loadCountry is read mid-block.
		loadCountry(key);
		score = DataReader.readInt(key);
		nextScore = DataReader.readInt(key);
		freePoints = DataReader.readShort(key);
		attackBonus = DataReader.readShort(key);
		defenseBonus = DataReader.readShort(key);
		resourceBonus = DataReader.readShort(key);
		// The treasury closes the block. A change in this order shifts every later field.
		parseInfo(key);
	}

	/** The tech level after a donation. Order: short tech level, int score the country can still accept. */
	public static void loadCountry(String key) {
		techLevel = DataReader.readShort(key);
		acceptableScore = DataReader.readInt(key);
	}

	/**
	 * The treasury and the player's share of it, after a donation or transfer. Order, all longs:
	 * treasury coin, food; donations the country still takes in coin, food; what the player may
	 * still donate in coin, food; aid left to claim in coin, food; what may still be assigned in
	 * coin, food; the most copper a gold donation may bring.
	 */
	public static void parseInfo(String key) {
		storeCoin = DataReader.readLong(key);
		storeFood = DataReader.readLong(key);
		remainDonateCoin = DataReader.readLong(key);
		remainDonateFood = DataReader.readLong(key);
		donatableCoin = DataReader.readLong(key);
		donatableFood = DataReader.readLong(key);
		aidCoin = DataReader.readLong(key);
		aidFood = DataReader.readLong(key);
		assignableCoin = DataReader.readLong(key);
		assignableFood = DataReader.readLong(key);
		goldCopperLimit = DataReader.readLong(key);
	}

	/**
	 * The player's legion (the member list follows it in the reply). Order: long id, name, leader
	 * name, byte the player's rank in it (0 leader, 1 deputy, 2 member), short level, int members,
	 * short member maximum, short cities, long merit, long own merit, long least merit, notice,
	 * declaration, long legion time (-1: the player is in no legion).
	 */
	public static void readCountryInfo(String key) {
		armyId = DataReader.readLong(key);
		armyName = DataReader.readString(key);
		leaderName = DataReader.readString(key);
		rankType = DataReader.readByte(key);
		armyLevel = DataReader.readShort(key);
		armyMembers = DataReader.readInt(key);
		armyMaxNum = DataReader.readShort(key);
		armyCities = DataReader.readShort(key);
		armyExploit = DataReader.readLong(key);
		selfExploit = DataReader.readLong(key);
		minExploit = DataReader.readLong(key);
		armyNotice = DataReader.readString(key);
		armyDeclaration = DataReader.readString(key);
		// A -1 read here does not clear the other legion fields; only setCooldown does that.
		cooldownEnd = DataReader.readLong(key);
	}

	public static void parseArmyInfo(String key) {
		readCountryInfo(key);
	}

	public static void loadTech(String key) {
		readCountryInfo(key);
	}

	/** Ends the reading of a reply: what is left unread is dropped. */
	public static void finishRead(String key) {
		DataReader.closeReader(key);
	}

	// ---- Duties

	/** The name of a duty (post), "" for an unknown id. */
	public static String dutyName(int id) {
		String s = dutyNames.get(id);
		// A missing name becomes "", so screens can draw it without a check.
		return s == null ? "" : s;
	}

	public static String getName(int id) { return dutyName(id); }
	public static String getDutyName(int id) { return dutyName(id); }
	public static String lookupName(int id) { return dutyName(id); }
	public static String nameOf(int id) { return dutyName(id); }
	public static String getNameOf(int id) { return dutyName(id); }
	public static String getOfficeName(int id) { return dutyName(id); }
	public static String getPostName(int id) { return dutyName(id); }
	public static String getLabel(int id) { return dutyName(id); }
	public static String getRankName(int id) { return dutyName(id); }

	/** The player's duty allows action n (bit n of its powers): 4 edits the notice, 5 the declaration, 10 applies for resources. */
	public static boolean hasPower(int n) {
		// A duty with no powers entry denies every action.
		Integer powers = dutyPowers.get(Role.getCountryDuty());
		// For example, powers 0x30 (bits 4 and 5) allow editing the notice and declaration but not
		// action 10. n should be 0..31, because an int shift uses n mod 32.
		return powers != null && (powers >> n & 1) != 0;
	}

	public static boolean canApply(int n) { return hasPower(n); }

	/** The name of a rank in a legion: 0 leader, 1 deputy, else member. */
	public static String armyGroupLabel(int rank) {
		// Any rank other than 0 or 1, not just 2, reads as member.
		return rank == 0 ? TextTable.getText(469, "di_\u519b\u56e2\u957f", null)
				: rank == 1 ? TextTable.getText(1894, "di_\u526f\u56e2\u957f", null) : TextTable.getText(1895, "di_\u6210\u5458", null);
	}

	/** How a country stands to the player's: 0 none (a wild city), 1 the player's own, 3 another country. */
	public static int getRelation(String country) {
		// 2 is never returned. While the player's country name is "", every named country gives 3.
		return country == null || country.equals("") ? 0 : country.equals(countryName) ? 1 : 3;
	}

	/** The flag image of a country by name; the default flag for a country whose flag is not known. */
	static short flagOf(String country) {
		// Only the player's own flag is known. Every other name gets the default, and so does any
		// name while the player has no country.
		return country != null && country.equals(countryName) && !countryName.equals("") ? flagId : DEFAULT_FLAG;
	}

	/** The stamp the country requests carry: the current time in ms. */
	public static long currentStamp() {
		return ScreenInfo.currentTimeMillis();
	}

	public static String getUserName() { return Role.getName(); }

	// ---- Overview

	/** The country's id, which is its capital's city id. */
	public static long getCountryId() { return countryId; }
	public static void setCountryId(long v) { countryId = v; }
	public static long getArmyInfoCountryId() { return getCountryId(); }
	public static String getCountryName() { return countryName; }
	public static String playerCountry() { return getCountryName(); }
	public static String getTitle() { return getCountryName(); }
	public static int getCountryLevel() { return countryLevel; }
	/** The rank title index: 0 small country ... 4 empire. */
	public static int getCountryRank() { return countryRank; }
	public static long getKingId() { return kingId; }
	public static String getKingName() { return kingName; }
	/**
	 * getDescription gives the king's name.
	 */
	public static String getDescription() { return getKingName(); }
	public static int getEfficiency() { return efficiency; }
	public static int getRank() { return rank; }
	public static void setRank(int v) { rank = v; }
	public static int getCityCount() { return cityCount; }
	public static int getCityMax() { return cityMax; }
	public static int getMemberCount() { return memberCount; }
	public static String getNotice() { return notice; }
	public static void setNotice(String v) { notice = v; }
	public static String getNoticeId() { return getNotice(); }
	public static String getDeclaration() { return declaration; }
	public static void setDeclaration(String v) { declaration = v; }
	public static String getDeclareId() { return getDeclaration(); }
	public static long getElectionTime() { return electionTime; }
	public static long getAbdicationTime() { return abdicationTime; }
	public static String getSuccessorName() { return successorName; }
	public static int getRequisitionCount() { return requisitionCount; }
	public static void setAllianceId(long v) { allianceId = v; }
	public static void setStatus(byte v) { status = v; }
	public static void setArmyTotal(short v) { armyTotal = v; }
	public static void setArmyCapacity(short v) { armyCapacity = v; }

	/** A timed title: its name and the ms it has left. */
	public static void setTitleName(String v) { titleName = v; }
	/**
	 * Stored as an end time so the time left keeps falling between replies. For example, 60000 ms
	 * at clock 1000 ends at 61000.
	 */
	public static void setTitleTime(long msLeft) { titleEnd = ScreenInfo.currentTimeMillis() + msLeft; }

	public static long getTitleTimeLeft() {
		// Held at 0 once the title has run out.
		return Math.max(0, titleEnd - ScreenInfo.currentTimeMillis());
	}

	// ---- Tech (CountryPanel.applyGroupData sets its block in the order id, score, rank, alliance,
	// copper, next level's score, free points, attack, defence and resource bonus)

	public static int getLevel() { return techLevel; }
	public static int getTechLevel() { return getLevel(); }
	public static int getScore() { return score; }
	public static void setScore(int v) { score = v; }
	public static int getTechScore() { return getScore(); }
	public static int getTechPoints() { return getScore(); }
	public static int getNextScore() { return nextScore; }
	/**
	 * setTotal sets the next level's score.
	 */
	public static void setTotal(int v) { nextScore = v; }
	public static int getNextTechScore() { return getNextScore(); }
	public static int getTechPointsMax() { return getNextScore(); }
	public static int getAcceptableScore() { return acceptableScore; }
	public static int getFreePoints() { return freePoints; }
	/**
	 * setLevelCap sets the free points. setNextLevel, setCurrentLevel and setMaxLevel set the
	 * attack, defence and resource bonus.
	 */
	public static void setLevelCap(short v) { freePoints = v; }
	public static int getAttackBonus() { return attackBonus; }
	public static void setNextLevel(short v) { attackBonus = v; }
	public static int getDefenseBonus() { return defenseBonus; }
	public static void setCurrentLevel(short v) { defenseBonus = v; }
	public static int getResourceBonus() { return resourceBonus; }
	public static void setMaxLevel(short v) { resourceBonus = v; }

	// ---- Treasury

	public static long getStoreCoin() { return storeCoin; }
	/**
	 * setResource, setReserve and setBudget all set the treasury coin; setBudget widens its int.
	 */
	public static void setResource(long v) { storeCoin = v; }
	public static void setReserve(long v) { setResource(v); }
	public static void setBudget(int v) { setResource(v); }
	public static long getCountryCopper() { return getStoreCoin(); }
	public static long getCopperCoins() { return getStoreCoin(); }
	public static long getStoreFood() { return storeFood; }
	public static void setSupply(long v) { storeFood = v; }
	public static long getCountryFood() { return getStoreFood(); }
	public static long getRemainDonateCoin() { return remainDonateCoin; }
	public static long getRemainDonateFood() { return remainDonateFood; }
	public static long getDonatableCoin() { return donatableCoin; }
	public static long getCopperLimit() { return getDonatableCoin(); }
	public static long getDonatableFood() { return donatableFood; }
	public static long getFoodLimit() { return getDonatableFood(); }
	public static long getAidCoin() { return aidCoin; }
	public static long getAidFood() { return aidFood; }
	public static long getAssignableCoin() { return assignableCoin; }
	public static long getCoin() { return getAssignableCoin(); }
	public static long getAssignCopperLimit() { return getAssignableCoin(); }
	public static long getAssignableFood() { return assignableFood; }
	public static long getFood() { return getAssignableFood(); }
	public static long getAssignFoodLimit() { return getAssignableFood(); }
	public static long getGoldCopperLimit() { return goldCopperLimit; }

	// ---- Legion

	public static long getArmyId() { return armyId; }
	public static long getMasterCorpId() { return getArmyId(); }
	public static String getArmyName() { return armyName; }
	/**
	 * Returns the legion leader's name.
	 */
	public static String getMasterCorpName() { return leaderName; }
	public static String getLeaderName() { return getMasterCorpName(); }
	/** The player's rank in the legion: 0 leader, 1 deputy, 2 member. */
	public static int getRankType() { return rankType; }
	public static int getRoleType() { return getRankType(); }
	public static int getArmyLevel() { return armyLevel; }
	public static int getArmyMaxNum() { return armyMaxNum; }
	public static int getMemberLimit() { return getArmyMaxNum(); }
	public static long getArmyExploit() { return armyExploit; }
	public static long getSelfExploit() { return selfExploit; }
	public static long getMinExploit() { return minExploit; }
	public static String getMasterCorpNotice() { return armyNotice; }
	public static String getTitleA() { return getMasterCorpNotice(); }
	public static void setPrimaryText(String v) { armyNotice = v; }
	public static String getMasterCorpDeclaration() { return armyDeclaration; }
	public static String getTitleB() { return getMasterCorpDeclaration(); }
	public static void setSecondaryText(String v) { armyDeclaration = v; }
	public static long getCooldownEnd() { return cooldownEnd; }
	public static long getLegionTime() { return getCooldownEnd(); }

	/** Sets the legion time; -1 when the player has left the legion or it is disbanded. */
	public static void setCooldown(long v) {
		// -1 empties the whole legion record first; any other value changes only the time.
		if (v == -1) {
			clearArmy();
		}
		// After clearArmy this is already -1, so setting it again is harmless.
		cooldownEnd = v;
	}
}
