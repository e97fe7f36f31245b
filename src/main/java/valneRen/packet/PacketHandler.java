/*
 * Routes each server response to the game module that owns it, keyed by a signed 16-bit packet
 * type. handlePacket answers the four status codes -1 to -4 on its own and returns true without
 * touching the payload. For every other type it registers the raw bytes with DataReader under the
 * key pStr. It then passes that key, or for a few login-stage types the raw array, to one handler,
 * calls DataReader.finish with the same key and returns false. Reads made here and reads made by
 * the handler share that stored buffer, so any byte this method reads is already consumed when the
 * handler starts. A few types are split further by a leading byte, by the channel mode or by the
 * current scene.
 */
package valneRen.packet;

import scriptAPI.ScriptApi.DataReader;
import scriptAPI.ScriptApi.ScreenInfo;
import valneRen.GameStateController;
import valneRen.data.CityOwnerData;
import valneRen.data.CityTimer;
import valneRen.data.DataLookup;
import valneRen.data.DepotData;
import valneRen.data.GameDataTable;
import valneRen.data.ResourceData;
import valneRen.data.Role;
import valneRen.data.RoleCleaner;
import valneRen.data.RoleDataLoader;
import valneRen.data.TextTable;
import valneRen.game.AccountService;
import valneRen.game.AchievementManager;
import valneRen.game.ActivityManager;
import valneRen.game.ArmyPanel;
import valneRen.game.AuctionActions;
import valneRen.game.BattleActions;
import valneRen.game.BattleScreen;
import valneRen.game.BattleTimer;
import valneRen.game.BrotherPanel;
import valneRen.game.CityBuilder;
import valneRen.game.ChannelConfig;
import valneRen.game.CountryPanel;
import valneRen.game.EventActions;
import valneRen.game.FriendManager;
import valneRen.game.GameState;
import valneRen.game.GuildManager;
import valneRen.game.ItemManager;
import valneRen.game.MailManager;
import valneRen.game.MessageBox;
import valneRen.game.PageNavigator;
import valneRen.game.PopupUi;
import valneRen.game.QuestActions;
import valneRen.game.RoleManager;
import valneRen.game.StatusManager;
import valneRen.game.TaskManager;
import valneRen.game.TeamManager;
import valneRen.game.TopListScreen;
import valneRen.game.TradeManager;
import valneRen.game.VipAutoMenu;
import valneRen.game.VipManager;
import valneRen.game.channel.ChannelActions;
import valneRen.game.channel.ChannelChatActions;
import valneRen.game.channel.ChannelMemberActions;

/**
 * Holds no fields of its own; everything it changes lives in static members of the classes it
 * calls, such as PopupUi.state and the DataReader buffer named by pStr.
 */
public class PacketHandler {
	/**
	 * pType selects the route, pBuff is the raw payload and pStr names that payload inside
	 * DataReader. Only -1, -2, -3 and -4 return true. Every type that reaches the second switch
	 * returns false after finish has run, unknown types included.
	 */
	public static boolean handlePacket(short pType, byte[] pBuff, String pStr) {
        // status codes are handled without reading the payload
        switch (pType) {
        // -1, -3 and -4 run the same steps and differ only in the code passed to showServiceError
        // in the last branch, so an edit to one of them normally belongs in the other two as well.
        case -1:
            // The PacketQueue timestamp is reset before the branch is chosen, so it is cleared on
            // all three outcomes.
            PacketQueue.resetTimestamp();
            // Mode 1 while already in scene 71: the popup state is forced to 5 and a popup of kind
            // 3 is opened and closed straight away, then the message box is shown. The scene is
            // not changed on this path.
            if (ChannelConfig.getMode() == 1 && GameStateController.getScene() == 71) {
                PopupUi.state = 5;
                PopupUi.openPopup((byte) 3);
                PopupUi.closePopup();
                // The account message comes from TextTable id 2022, with the same arguments in all
                // three status cases and in both mode-1 branches.
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else if (ChannelConfig.getMode() == 1) {
                GameStateController.setScene(71);
                PopupUi.refresh();
                GameStateController.logoutAndReset();
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else {
                // Any mode other than 1 passes the status code itself to showServiceError, which
                // is how -1 is told apart from -3 and -4.
                GameStateController.showServiceError(-1);
            }
            return true;
        case -2: // 人满为患
            // Unlike -1, -3 and -4, this case leaves the PacketQueue timestamp alone. Both modes
            // show the same literal text, but only the non-mode-1 path resets the login state
            // first.
            if (ChannelConfig.getMode() == 1) {
                MessageBox.show((byte) 0, "服务器已人满为患，请稍候再试或尝试其他服务器！", (byte) 0);
            } else {
                AccountService.resetLoginState();
                MessageBox.showText("服务器已人满为患，请稍候再试或尝试其他服务器！");
            }
            return true;
        // Same flow as -1; only the argument to showServiceError differs.
        case -3:
            PacketQueue.resetTimestamp();
            if (ChannelConfig.getMode() == 1 && GameStateController.getScene() == 71) {
                PopupUi.state = 5;
                PopupUi.openPopup((byte) 3);
                PopupUi.closePopup();
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else if (ChannelConfig.getMode() == 1) {
                GameStateController.setScene(71);
                PopupUi.refresh();
                GameStateController.logoutAndReset();
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else {
                GameStateController.showServiceError(-3);
            }
            return true;
        // Same flow as -1 and -3; only the argument to showServiceError differs.
        case -4:
            PacketQueue.resetTimestamp();
            if (ChannelConfig.getMode() == 1 && GameStateController.getScene() == 71) {
                PopupUi.state = 5;
                PopupUi.openPopup((byte) 3);
                PopupUi.closePopup();
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else if (ChannelConfig.getMode() == 1) {
                GameStateController.setScene(71);
                PopupUi.refresh();
                GameStateController.logoutAndReset();
                MessageBox.show((byte) 0, TextTable.getText(2022, "di_\u63d0\u793a\u8d26\u53f7\u5f02\u5e38", (String[][]) null), (byte) 0);
            } else {
                GameStateController.showServiceError(-4);
            }
            return true;
        }

        // Registers the payload under pStr before anything reads it. Every DataReader.read call
        // below, and in the handlers, passes pStr to reach this buffer. The status codes returned
        // above never register a buffer and never reach finish.
        DataReader.storeBytes(pBuff, pStr);
        // The labels are in no numeric order. Java rejects a repeated case label at compile time,
        // so a new type can go anywhere but must use an unused value. A type with no label falls
        // to default.
        switch (pType) {
        // -32768 and -32762 are the only types whose target depends on the channel mode alone.
        // Both pass the raw byte array rather than the key.
        case -32768:
            if (ChannelConfig.getMode() == 1) {
                PopupUi.showPacket(pBuff);
            } else {
                AccountService.handleLoginPacket(pBuff);
            }
            break;
        case -32763:
            AccountService.handleNotice(pStr);
            break;
        case -32765:
            PopupUi.showMessage(pStr);
            break;
        case -32767:
            // The first byte is read and dropped so that the next readLong starts at the long that
            // becomes the queue timestamp.
            DataReader.readByte(pStr);
            PacketQueue.setTimestamp(DataReader.readLong(pStr));
            break;
        case -32766:
            // -32766, -32764, -32760 and -32755 also hand over pBuff itself, so these handlers get
            // the array and not the DataReader key.
            AccountService.handleRoleList(pBuff);
            break;
        case -32764:
            AccountService.handleRoleInfo(pBuff);
            break;
        case -32762:
            if (ChannelConfig.getMode() == 1) {
                PopupUi.showDialog(pBuff);
            } else {
                AccountService.handleCityPacket(pBuff);
            }
            break;
        case -32760:
            ActivityManager.onPacket32760(pBuff);
            break;
        case -32758: {
            // Two leading bytes pick the target. Example: bType 0 with bIndex 2 loads one lookup
            // entry, while bType 0 with bIndex 1 loads nothing. With bType 3, mode 1 and scene 71
            // show a notice with bIndex; any other mode or scene passes bIndex, widened to int, to
            // CountryPanel.
            byte bType = DataReader.readByte(pStr);
            byte bIndex = DataReader.readByte(pStr);
            if (bType == 0) {
                if (bIndex != 1) {
                	DataLookup.loadEntry( pStr);
                }
            } else {
                if (ChannelConfig.getMode() == 1 && GameStateController.getScene() == 71) {
                    PopupUi.showNotice(pStr, bIndex);
                } else {
                    CountryPanel.onPacket32758(pStr, (int)bIndex);
                }
            }
            break;
        }
        case -32757:
            // The scene is tested first. In scene 4 or 71 the mode picks between a popup tip and
            // the server-status handler; in every other scene the country panel is changed
            // whatever the mode.
            if (GameStateController.getScene() == 4 || GameStateController.getScene() == 71) {
                if (ChannelConfig.getMode() == 1) {
                    PopupUi.showTip(pStr);
                } else {
                    AccountService.handleServerStatus(pStr);
                }
            } else {
                CountryPanel.changeCountry(pStr);
            }
            break;
        case -32755:
            ActivityManager.onPacket32755(pBuff);
            break;
        case -32752:
            ActivityManager.onPacket32752(pStr);
            break;
        case -32750:
            ActivityManager.onPacket32750(pStr);
            break;
        case -32748:
            AccountService.handleTradeCode(pStr);
            break;
        case -32746:
            AccountService.handleAssist(pStr);
            break;
        case -32736:
            Role.reqFlushRoleResourceResult(pStr);
            break;
        case -32508:
            // Cleaning runs first, so needsReload is asked only after RoleCleaner has read its
            // part of the payload.
            RoleCleaner.clean( pStr);
            if (AccountService.needsReload()) {
                AccountService.reloadAccount();
            }
            break;
        case -32512:
            ArmyPanel.handleArmyInfo(pStr);
            break;
        case -32510:
            ArmyPanel.handleArmyMove(pStr);
            break;
        case -32509:
            RoleManager.reqThingDropResult(pStr);
            break;
        case -32496:
            // Role and scene state are reset on every -32496, even when the scene test below fails
            // and no snapshot is loaded.
            GameStateController.resetRoleState();
            GameStateController.resetSceneState();
            // The scene test is evaluated first, so in scene 4 or lower the flag byte is never
            // read and nothing else is loaded. Above scene 4, only a flag of 1 loads the snapshot;
            // any other value leaves the rest unread until finish.
            if (GameStateController.getScene() > 4 && DataReader.readByte(pStr) == 1) {
                // These loaders read one snapshot in this fixed order, each continuing where the
                // one before stopped. Moving, adding or dropping a call shifts every later field.
                Role.flushRoleInfo(pStr);
                DataLookup.loadEntries(pStr);
                ItemManager.loadItems(pStr);
                FriendManager.loadFriends(pStr, 0, false);
                StatusManager.loadStatus(pStr);
                CityOwnerData.loadOwners(pStr);
                CityOwnerData.loadOwnerDetails(pStr);
                // Single values are read inline between the loaders and are part of the same
                // sequence, here an int activity count.
                ActivityManager.setActivityCount(DataReader.readInt(pStr));
                // A true flag loads all role data in one call. False loads the basic part and then
                // the extra part, in that order.
                if (DataReader.readBoolean(pStr)) {
                    RoleDataLoader.loadAll(pStr);
                } else {
                    RoleDataLoader.loadBasic(pStr);
                    RoleDataLoader.loadExtra(pStr);
                }
                // The remaining fields follow in wire order: timer flag, server time, status flag,
                // then depot flag, mode and count, then task stage, progress and target as a byte
                // and two shorts.
                CityTimer.setEnabled(DataReader.readBoolean(pStr));
                GameStateController.setServerTime(DataReader.readLong(pStr));
                StatusManager.setEnabled(DataReader.readBoolean(pStr));
                DepotData.setFlag(DataReader.readBoolean(pStr));
                DepotData.setMode(DataReader.readByte(pStr));
                DepotData.setCount(DataReader.readInt(pStr));
                TaskManager.setStage(DataReader.readByte(pStr));
                TaskManager.setProgress(DataReader.readShort(pStr));
                TaskManager.setTarget(DataReader.readShort(pStr));
                // Friend online state and the achievement state byte are the last fields read
                // before the refresh request.
                FriendManager.loadOnlineState(pStr);
                AchievementManager.setState(DataReader.readByte(pStr));
                // The role's cities are asked for again (the city table).
                GameDataTable.requestRefresh(true);
            }
            break;
        case -32494:
        	ItemManager.onPacket32494( pStr);
            break;
        case -32493:
        	ItemManager.onPacket32493( pStr);
            break;
        case -32442:
            // -32442 goes to GameDataTable, the same table the -32496 snapshot asks to refresh.
            GameDataTable.onPacket32442(pStr);
            break;
        case -32368:
            ActivityManager.onPacket32368(pStr);
            break;
        case -32366:
            ActivityManager.onPacket32366(pStr);
            break;
        case -32448:
        	// RoleManager's result handlers are spread over -32509, -32448, -32446, -32444, -32440
        	// and -32416.
        	RoleManager.reqRoleStatusListResult( pStr);
            break;
        case -32446:
        	RoleManager.reqRoleStatusSetResult( pStr);
            break;
        case -32444:
        	RoleManager.reqUseItemResult( pStr);
            break;
        case -32437:
            CountryPanel.onPacket32437(pStr);
            break;
        case -32435:
            CountryPanel.onPacket32435(pStr);
            break;
        case -32440:
        	RoleManager.reqRoleRenameResult( pStr);
            break;
        case -32400:
            // Each of these four rank lists has its own type and loader. -32384 to -32373 further
            // down also go to TopListScreen.
            TopListScreen.loadRoleRankList(pStr);
            break;
        case -32398:
            TopListScreen.loadGeneralRankList(pStr);
            break;
        case -32396:
            TopListScreen.loadCorpsRankList(pStr);
            break;
        case -32394:
            TopListScreen.loadCountryRankList(pStr);
            break;
        case -32241:
            // ArmyPanel's suffixed handlers take types between -32256 and -32184 in no order. The
            // five from -32205 to -32197 come after the achievement block. -32512, -32510 and
            // -7600 are ArmyPanel types handled elsewhere in this switch.
            ArmyPanel.handleArmyH(pStr);
            break;
        case -32254:
            ArmyPanel.handleArmyE(pStr);
            break;
        case -32252:
            ArmyPanel.handleArmyF(pStr);
            break;
        case -32250:
            ArmyPanel.handleArmyG(pStr);
            break;
        case -32240:
            ArmyPanel.handleArmyI(pStr);
            break;
        case -32256:
            ArmyPanel.handleArmyP(pStr);
            break;
        case -32255:
            ArmyPanel.handleArmyQ(pStr);
            break;
        case -32248:
            ArmyPanel.handleArmyL(pStr);
            break;
        case -32245:
            ArmyPanel.handleArmyM(pStr);
            break;
        case -32243:
            ArmyPanel.handleArmyO(pStr);
            break;
        case -32195:
            ArmyPanel.handleArmyA(pStr);
            break;
        case -32184:
            ArmyPanel.handleArmyB(pStr);
            break;
        case -32193:
            ArmyPanel.handleArmyD(pStr);
            break;
        case -32192:
            ArmyPanel.handleArmyN(pStr);
            break;
        case -32190:
            ArmyPanel.handleArmyC(pStr);
            break;
        case -32188:
            ArmyPanel.handleArmyE2(pStr);
            break;
        case -32213:
            ArmyPanel.handleArmyF2(pStr);
            break;
        case -32212:
            ArmyPanel.handleArmyG2(pStr);
            break;
        case -32238:
            ArmyPanel.handleArmyJ(pStr);
            break;
        case -32237:
            ArmyPanel.handleArmyK(pStr);
            break;
        case -32211:
            ArmyPanel.handleArmyH2(pStr);
            break;
        case -32209:
            ArmyPanel.handleArmyJ2(pStr);
            break;
        case -32208:
            ArmyPanel.handleArmyS(pStr);
            break;
        case -32207:
            ArmyPanel.handleArmyR(pStr);
            break;
        case -32206:
            ArmyPanel.handleArmyU(pStr);
            break;
        case -32186:
            ArmyPanel.handleArmyK2(pStr);
            break;
        case -32182:
            // CityOwnerData gets two types here in addition to the two loaders called from the
            // -32496 snapshot.
            CityOwnerData.handleOwnerM(pStr);
            break;
        case -32181:
            CityOwnerData.handleOwnerN(pStr);
            break;
        case -32229:
            // AchievementManager takes a scattered set of types between -32236 and -32136, mixed
            // in with other modules' types, so check for a free value before adding one here.
            AchievementManager.onPacket32229(pStr);
            break;
        case -32216:
            AchievementManager.onPacket32216(pStr);
            break;
        case -32236:
            AchievementManager.onPacket32236(pStr);
            break;
        case -32235:
            // -32235 sits among the achievement types but loads resource data. It needs a leading
            // 0 and then a type of 0 or 1. Example: bytes 0,1 load type 1; bytes 0,2, or any
            // nonzero first byte, load nothing, and finish still runs.
            if (DataReader.readByte(pStr) == 0) {
                byte bType = DataReader.readByte(pStr);
                if (bType == 0 || bType == 1) {
                    ResourceData.loadByType(bType, pStr);
                }
            }
            break;
        case -32416:
        	RoleManager.reqDepotSpaceUpResult( pStr);
            break;
        case -32222:
            AchievementManager.onPacket32222(pStr);
            break;
        case -32220:
            AchievementManager.onPacket32220(pStr);
            break;
        case -32180:
            AchievementManager.onPacket32180(pStr);
            break;
        case -32227:
            AchievementManager.onPacket32227(pStr);
            break;
        case -32225:
            AchievementManager.onPacket32225(pStr);
            break;
        case -32224:
            AchievementManager.onPacket32224(pStr);
            break;
        case -32234:
            AchievementManager.onPacket32234(pStr);
            break;
        case -32232:
            AchievementManager.onPacket32232(pStr);
            break;
        case -32218:
            AchievementManager.onPacket32218(pStr);
            break;
        case -32221:
            AchievementManager.onPacket32221(pStr);
            break;
        case -32219:
            AchievementManager.onPacket32219(pStr);
            break;
        case -32174:
            AchievementManager.onPacket32174(pStr);
            break;
        case -32176:
            AchievementManager.onPacket32176(pStr);
            break;
        case -32172:
            AchievementManager.onPacket32172(pStr);
            break;
        case -32160:
            AchievementManager.onPacket32160(pStr);
            break;
        case -32158:
            AchievementManager.onPacket32158(pStr);
            break;
        case -32142:
            AchievementManager.onPacket32142(pStr);
            break;
        case -32140:
            AchievementManager.onPacket32140(pStr);
            break;
        case -32136:
            AchievementManager.onPacket32136(pStr);
            break;
        case -32138:
            AchievementManager.onPacket32138(pStr);
            break;
        case -32144:
            AchievementManager.onPacket32144(pStr);
            break;
        case -32214:
            AchievementManager.onPacket32214(pStr);
            break;
        case -32143:
            AchievementManager.onPacket32143(pStr);
            break;
        case -32141:
            AchievementManager.onPacket32141(pStr);
            break;
        case -32139:
            AchievementManager.onPacket32139(pStr);
            break;
        case -32204:
            ArmyPanel.handleArmyW(pStr);
            break;
        case -32197:
            ArmyPanel.handleArmyZ(pStr);
            break;
        case -32202:
            ArmyPanel.handleArmyX(pStr);
            break;
        case -32200:
            ArmyPanel.handleArmyY(pStr);
            break;
        case -32205:
            ArmyPanel.handleArmyV(pStr);
            break;
        case -32215:
            // CityBuilder also receives sub-type 1 of -32000 and -31984 and the block from -31488
            // to -31370.
            CityBuilder.onPacket32215(pStr);
            break;
        case -31989:
            // BattleScreen's types from -31989 down to -31930 are split across several blocks
            // below, with sub-type 0 of -32000 among them.
            BattleScreen.onOpenFiefResponse(pStr);
            break;
        case -31987:
            BattleScreen.onPacket31987(pStr);
            break;
        case -31973:
            BattleScreen.onPacket31973(pStr);
            break;
        case -32480:
            // A leading 0 calls Role.loadRole with the rest of the payload; any other value passes
            // the rest to BrotherPanel instead.
            if (DataReader.readByte(pStr) == 0) {
                Role.loadRole(pStr);
            } else {
                BrotherPanel.onRoleInfoReply(pStr);
            }
            break;
        case -31985:
            BrotherPanel.onCityListReply(pStr);
            break;
        case -32000: {
            // Sub-type 0 goes to BattleScreen and 1 goes to CityBuilder. Any other value is read
            // and dropped, with no handler called.
            byte bType = DataReader.readByte(pStr);
            if (bType == 0) {
                BattleScreen.onPacket32000(pStr);
            } else if (bType == 1) {
            	CityBuilder.onPacket32000(pStr);
            }
            break;
        }
        case -31996:
            BattleScreen.onPacket31996(pStr);
            break;
        case -31994:
            BattleScreen.onPacket31994(pStr);
            break;
        case -31995:
            BattleScreen.onPacket31995(pStr);
            break;
        case -31992:
            // CityCompetition is not imported, so it is written with its package here and for
            // -31980.
            valneRen.game.CityCompetition.applyAnnounceResult(pStr);
            break;
        case -31984: {
            // Same shape as -32000: 0 loads the BrotherPanel member list, 1 goes to CityBuilder,
            // and other values are read and ignored.
            byte bApply = DataReader.readByte(pStr);
            if (bApply == 0) {
                BrotherPanel.loadMembers( pStr);
            } else if (bApply == 1) {
            	CityBuilder.onPacket31984(pStr);
            }
            break;
        }
        case -31998:
            BattleScreen.onPacket31998(pStr);
            break;
        case -32476:
            // BrotherPanel also owns -31985, -31744 and the block from -30720 to -30707, plus the
            // nonzero branch of -32480.
            BrotherPanel.onPacket32476( pStr);
            break;
        case -32474:
            BrotherPanel.handleList( pStr);
            break;
        case -32478:
            BrotherPanel.onOperationResult( pStr);
            break;
        case -31744:
            BrotherPanel.onPacket31744(pStr);
            break;
        case -31978:
            BattleScreen.onPacket31978( pStr);
            break;
        case -31976:
            BattleScreen.onCityInfoResponse( pStr);
            break;
        case -31982:
            BattleScreen.onPacket31982( pStr);
            break;
        case -31980:
            valneRen.game.CityCompetition.applyRecallResult( pStr);
            break;
        case -31968:
            BattleScreen.onPacket31968( pStr);
            break;
        case -31966:
        	BattleScreen.onPacket31966( pStr);
            break;
        case -31964:
        	BattleScreen.onPacket31964( pStr);
            break;
        case -31962:
        	BattleScreen.onPacket31962( pStr);
            break;
        case -31957:
            BattleScreen.onPacket31957( pStr);
            break;
        case -31955:
        	BattleScreen.onPacket31955( pStr);
            break;
        case -31952:
        	BattleScreen.onPacket31952( pStr);
            break;
        case -31950:
        	BattleScreen.onPacket31950( pStr);
            break;
        case -31948:
        	BattleScreen.onPacket31948( pStr);
            break;
        case -31936:
        	// These four BattleScreen handlers have descriptive names rather than type numbers,
        	// but they are routed the same way.
        	BattleScreen.handleEvent( pStr);
            break;
        case -31930:
        	BattleScreen.handleResponse( pStr);
            break;
        case -31934:
        	BattleScreen.handleAction( pStr);
            break;
        case -31932:
        	BattleScreen.handleUpdate( pStr);
            break;
        case -31424:
        	// CityBuilder takes these types between -31488 and -31370, and -31972 at the end of
        	// the block.
        	CityBuilder.onPacket31424( pStr);
            break;
        case -31422:
        	CityBuilder.onPacket31422( pStr);
            break;
        case -31456:
        	CityBuilder.onPacket31456( pStr);
            break;
        case -31454:
        	CityBuilder.onPacket31454( pStr);
            break;
        case -31450:
        	CityBuilder.onPacket31450( pStr);
            break;
        case -31448:
        	CityBuilder.onPacket31448( pStr);
            break;
        case -31452:
        	CityBuilder.onPacket31452( pStr);
            break;
        case -31408:
        	CityBuilder.onPacket31408( pStr);
            break;
        case -31406:
        	CityBuilder.onPacket31406( pStr);
            break;
        case -31392:
        	CityBuilder.onPacket31392( pStr);
            break;
        case -31470:
        	CityBuilder.onPacket31470( pStr);
            break;
        case -31390:
        	CityBuilder.onPacket31390( pStr);
            break;
        case -31472:
        	CityBuilder.onPacket31472( pStr);
            break;
        case -31443:
        	CityBuilder.onPacket31443( pStr);
            break;
        case -31445:
        	CityBuilder.onPacket31445( pStr);
            break;
        case -31488:
        	CityBuilder.onPacket31488( pStr);
            break;
        case -31486:
            CityBuilder.onPacket31486( pStr);
            break;
        case -31376:
            CityBuilder.onPacket31376( pStr);
            break;
        case -31374:
            CityBuilder.onPacket31374( pStr);
            break;
        case -31372:
            CityBuilder.onPacket31372( pStr);
            break;
        case -31370:
            CityBuilder.onPacket31370( pStr);
            break;
        case -31972:
        	CityBuilder.onPacket31972( pStr);
            break;
        case -31232:
        	// -31232 is the only type routed to AuctionActions.
        	AuctionActions.onPacket31232( pStr);
            break;
        case -32492:
            // FriendManager also gets -30442, which shares the -32483 handler, and -7632, -7630
            // and -7626 further down.
            FriendManager.onPacket32492( pStr);
            break;
        case -32490:
            FriendManager.onPacket32490( pStr);
            break;
        case -32488:
            FriendManager.onPacket32488( pStr);
            break;
        case -32486:
        	FriendManager.onPacket32486( pStr);
            break;
        case -32483:
            FriendManager.onPacket32483( pStr);
            break;
        case -30710:
            FriendManager.onPacket30710(pStr);
            break;
        case -32481:
            FriendManager.onPacket32481(pStr);
            break;
        case -32464:
            // StatusManager also loads its state and its enabled flag from the -32496 snapshot.
            StatusManager.onPacket32464( pStr);
            break;
        case -32462:
            StatusManager.onPacket32462(pStr);
            break;
        case -32460:
            StatusManager.onPacket32460(pStr);
            break;
        case -32458:
            StatusManager.onPacket32458( pStr);
            break;
        case -30976:
            // -30976 goes to EventActions and the next three types to BattleActions.
            EventActions.onPacket30976(pStr);
            break;
        case -30974:
            BattleActions.onPacket30974(pStr);
            break;
        case -30970:
            BattleActions.onPacket30970(pStr);
            break;
        case -30972:
            BattleActions.onPacket30972(pStr);
            break;
        case -31696:
            // These CountryPanel types lie between -31740 and -31660. -31712 and -31706 add a
            // branch of their own, and -32758, -32757, -32437 and -32435 reach CountryPanel too.
            CountryPanel.onPacket31696(pStr);
            break;
        case -31694:
            CountryPanel.onPacket31694(pStr);
            break;
        case -31700:
            CountryPanel.onPacket31700(pStr);
            break;
        case -31708:
            CountryPanel.onPacket31708(pStr);
            break;
        case -31730:
            CountryPanel.onPacket31730(pStr);
            break;
        case -31740:
            CountryPanel.onPacket31740(pStr);
            break;
        case -31732:
            CountryPanel.onPacket31732(pStr);
            break;
        case -31734:
            CountryPanel.onPacket31734(pStr);
            break;
        case -31736:
            CountryPanel.onPacket31736(pStr);
            break;
        case -31738:
            CountryPanel.onPacket31738(pStr);
            break;
        case -31728:
            CountryPanel.onPacket31728(pStr);
            break;
        case -31722:
            CountryPanel.onPacket31722(pStr);
            break;
        case -31718:
            CountryPanel.onPacket31718(pStr);
            break;
        case -31726:
            CountryPanel.onPacket31726(pStr);
            break;
        case -31724:
            CountryPanel.onPacket31724(pStr);
            break;
        case -31716:
            CountryPanel.onPacket31716(pStr);
            break;
        case -31720:
            CountryPanel.onPacket31720(pStr);
            break;
        case -31715:
            CountryPanel.onPacket31715(pStr);
            break;
        case -31714:
            CountryPanel.onPacket31714(pStr);
            break;
        case -31712:
            // A result byte of 0 calls the success handler and any other value calls the failure
            // handler. Either one reads on from the byte after it.
            if (DataReader.readByte(pStr) == 0) {
                CountryPanel.onPacket31712Success(pStr);
            } else {
                CountryPanel.onPacket31712Failure(pStr);
            }
            break;
        case -31710:
            CountryPanel.onPacket31710(pStr);
            break;
        case -31706:
            // Same mode-1, scene-71 test as the -32758 notice path: here the result goes to a
            // popup instead of the country panel.
            if (ChannelConfig.getMode() == 1 && GameStateController.getScene() == 71) {
                PopupUi.showResult(pStr);
            } else {
                CountryPanel.onPacket31706(pStr);
            }
            break;
        case -31702:
            CountryPanel.onPacket31702(pStr);
            break;
        case -31704:
            CountryPanel.onPacket31704(pStr);
            break;
        case -31686:
            CountryPanel.onPacket31686(pStr);
            break;
        case -31690:
            CountryPanel.onPacket31690(pStr);
            break;
        case -31688:
            CountryPanel.onPacket31688(pStr);
            break;
        case -31692:
            CountryPanel.onPacket31692(pStr);
            break;
        case -31684:
            CountryPanel.onPacket31684(pStr);
            break;
        case -31682:
            CountryPanel.onPacket31682(pStr);
            break;
        case -31681:
            CountryPanel.onPacket31681(pStr);
            break;
        case -31662:
            CountryPanel.onPacket31662(pStr);
            break;
        case -31660:
            CountryPanel.onPacket31660(pStr);
            break;
        case -31698:
            CountryPanel.onPacket31698(pStr);
            break;
        case -31680:
            CountryPanel.onPacket31680(pStr);
            break;
        case -31678:
            CountryPanel.onPacket31678(pStr);
            break;
        case -31674:
            CountryPanel.onPacket31674(pStr);
            break;
        case -31672:
            CountryPanel.onPacket31672(pStr);
            break;
        case -31669:
            CountryPanel.onPacket31669(pStr);
            break;
        case -31667:
            CountryPanel.onPacket31667(pStr);
            break;
        case -31665:
            CountryPanel.onPacket31665(pStr);
            break;
        case -31664:
            CountryPanel.onPacket31664(pStr);
            break;
        case -31697:
            CountryPanel.onPacket31697(pStr);
            break;
        case -31699:
            CountryPanel.onPacket31699(pStr);
            break;
        case -32432:
        	// -32432 and -32430 are the only types routed to TradeManager.
        	TradeManager.onPacket32432( pStr);
            break;
        case -32430:
        	TradeManager.onPacket32430( pStr);
            break;
        case -30720:
            BrotherPanel.onPacket30720(pStr);
            break;
        case -30718:
            BrotherPanel.onPacket30718(pStr);
            break;
        case -30716:
            BrotherPanel.onPacket30716(pStr);
            break;
        case -30714:
            BrotherPanel.onPacket30714(pStr);
            break;
        case -30712:
            BrotherPanel.onPacket30712(pStr);
            break;
        case -30707:
            BrotherPanel.onPacket30707(pStr);
            break;
        case -32511:
            // -32511 is the only type routed to BattleTimer.
            BattleTimer.onPacket32511(pStr);
            break;
        case -30464:
        	// GuildManager owns the block from -30464 to -30440, except -30442, which goes to
        	// FriendManager.
        	GuildManager.onPacket30464( pStr);
            break;
        case -30460:
        	GuildManager.onPacket30460( pStr);
            break;
        case -30456:
        	GuildManager.onPacket30456( pStr);
            break;
        case -30458:
        	GuildManager.onPacket30458( pStr);
            break;
        case -30462:
        	GuildManager.onPacket30462( pStr);
            break;
        case -30454:
            GuildManager.onPacket30454( pStr);
            break;
        case -30452:
            GuildManager.onPacket30452( pStr);
            break;
        case -30442:
            // -30442 goes to the same FriendManager method as -32483, so any change to that method
            // affects both types.
            FriendManager.onPacket32483(pStr);
            break;
        case -30440:
        	GuildManager.onPacket30440( pStr);
            break;
        case -30450:
            GuildManager.onPacket30450( pStr);
            break;
        case -30448:
        	GuildManager.onPacket30448( pStr);
            break;
        case -30444:
        	GuildManager.onPacket30444( pStr);
            break;
        case -30446:
        	GuildManager.onPacket30446( pStr);
            break;
        case -32384:
            // TopListScreen's numbered handlers run from -32384 to -32373, after the four rank
            // loaders above.
            TopListScreen.onPacket32384(pStr);
            break;
        case -32382:
            TopListScreen.onPacket32382(pStr);
            break;
        case -32380:
            TopListScreen.onPacket32380(pStr);
            break;
        case -32378:
            TopListScreen.onPacket32378(pStr);
            break;
        case -32376:
            TopListScreen.onPacket32376(pStr);
            break;
        case -32374:
            TopListScreen.onPacket32374(pStr);
            break;
        case -32373:
            TopListScreen.onPacket32373(pStr);
            break;
        case -32744:
        	// -32744 is the only type routed to GameState.
        	GameState.handleMessageSlot( pStr);
            break;
        case -30432:
        	// QuestActions owns the even types from -30432 to -30424.
        	QuestActions.onPacket30432( pStr);
            break;
        case -30430:
        	QuestActions.onPacket30430( pStr);
            break;
        case -30428:
            QuestActions.onPacket30428(pStr);
            break;
        case -30426:
            QuestActions.onPacket30426(pStr);
            break;
        case -30424:
            QuestActions.onPacket30424(pStr);
            break;
        case -30416:
        	// TaskManager owns -30416 to -30402. Its stage, progress and target also come from the
        	// -32496 snapshot.
        	TaskManager.onPacket30416( pStr);
            break;
        case -30414:
        	TaskManager.onPacket30414( pStr);
            break;
        case -30412:
        	TaskManager.onPacket30412( pStr);
            break;
        case -30410:
        	TaskManager.onPacket30410( pStr);
            break;
        case -30408:
        	TaskManager.onPacket30408( pStr);
            break;
        case -30406:
        	TaskManager.onPacket30406( pStr);
            break;
        case -30405:
        	TaskManager.onPacket30405( pStr);
            break;
        case -30404:
        	TaskManager.onPacket30404( pStr);
            break;
        case -30403:
        	TaskManager.onPacket30403( pStr);
            break;
        case -30402:
        	TaskManager.onPacket30402(pStr);
            break;
        case -32734:
        	// -32734 is the only type routed to TeamManager.
        	TeamManager.onPacket32734( pStr);
            break;
        case -32761:
            // -32761 and -32732 go to AccountService even though they sit among other modules'
            // blocks.
            AccountService.onPacket32761(pStr);
            break;
        case -8192:
            // no handler for this type
            break;
        case -8191:
            // ChannelActions owns -8191 to -8180 except -8186. -8186 has no label, so it reaches
            // default and is logged.
            ChannelActions.onPacket8191(pStr);
            break;
        case -8190:
            ChannelActions.onPacket8190(pStr);
            break;
        case -8189:
            ChannelActions.onPacket8189(pStr);
            break;
        case -8188:
            ChannelActions.onPacket8188(pStr);
            break;
        case -8187:
            ChannelActions.onPacket8187(pStr);
            break;
        case -8185:
            ChannelActions.onPacket8185(pStr);
            break;
        case -8184:
            ChannelActions.onPacket8184(pStr);
            break;
        case -8183:
            ChannelActions.onPacket8183(pStr);
            break;
        case -8182:
            ChannelActions.onPacket8182(pStr);
            break;
        case -8181:
            ChannelActions.onPacket8181(pStr);
            break;
        case -8180:
            ChannelActions.onPacket8180(pStr);
            break;
        case -32732:
            AccountService.handleInfo( pStr);
            break;
        case -8176:
            // ChannelChatActions owns the even types from -8176 to -8168.
            ChannelChatActions.onPacket8176(pStr);
            break;
        case -8174:
            ChannelChatActions.onPacket8174(pStr);
            break;
        case -8172:
            ChannelChatActions.onPacket8172(pStr);
            break;
        case -8170:
            ChannelChatActions.onPacket8170(pStr);
            break;
        case -8168:
            ChannelChatActions.onPacket8168(pStr);
            break;
        case -7680:
            // VipAutoMenu takes -7680 to -7674 and -7648 to -7645. -7644 goes to VipManager.
            VipAutoMenu.onPacket7680(pStr);
            break;
        case -7676:
            VipAutoMenu.onPacket7676(pStr);
            break;
        case -7678:
            VipAutoMenu.onPacket7678(pStr);
            break;
        case -7674:
            VipAutoMenu.onPacket7674(pStr);
            break;
        case -7648:
            VipAutoMenu.loadVipConfig(pStr);
            break;
        case -7647:
            VipAutoMenu.parseVipPacket(pStr);
            break;
        case -7646:
            VipAutoMenu.receiveVipMessage(pStr);
            break;
        case -7645:
            VipAutoMenu.receiveVipRecordMsg(pStr);
            break;
        case -7644:
            VipManager.onPacket7644(pStr);
            break;
        case -7632:
            // The remaining FriendManager types sit in the -7632 to -7626 block.
            FriendManager.onPacket7632(pStr);
            break;
        case -7630:
            FriendManager.onPacket7630(pStr);
            break;
        case -7626:
            FriendManager.onPacket7626(pStr);
            break;
        case -7600:
            // -7600 is an ArmyPanel type outside its main block.
            ArmyPanel.handleArmyUpdate(pStr);
            break;
        case -7584:
            // MailManager owns the even types from -7584 to -7568, and -7566 goes to
            // ChannelMemberActions.
            MailManager.onPacket7584(pStr);
            break;
        case -7580:
            MailManager.onPacket7580(pStr);
            break;
        case -7576:
            MailManager.onPacket7576(pStr);
            break;
        case -7582:
            MailManager.onPacket7582(pStr);
            break;
        case -7578:
            MailManager.onPacket7578(pStr);
            break;
        case -7574:
            MailManager.onPacket7574(pStr);
            break;
        case -7572:
            MailManager.onPacket7572(pStr);
            break;
        case -7570:
            MailManager.onPacket7570(pStr);
            break;
        case -7568:
            MailManager.onPacket7568(pStr);
            break;
        case -7566:
            ChannelMemberActions.onPacket7566(pStr);
            break;
        default:
        	// Unknown types are only logged with their number. The registered payload is still
        	// passed to finish below, and the method still returns false.
        	ScreenInfo.log("未知响应数据包：pType=" + pType);
        	break;
        }
        // Runs after every case of the second switch, including default and -8192, so each payload
        // registered above is finished with its own key. A case that used return instead of break
        // would skip this call.
        DataReader.finish( pStr);
        // Every packet that got past the status codes ends here with false.
        return false;
    }
}
