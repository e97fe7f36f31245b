/*
 * Fixed product table for payment requests, plus a last-save time kept in record 7 of a record
 * store. restoreRecord reads that long back when the store and record exist. backupRecord stamps
 * the controller's elapsed time, serialises it to bytes and writes it to the same record.
 * requestPay forwards one product row with the account and extra data through the request relay.
 */
package valneRen.game.channel;

import scriptAPI.core.DataReader;
import scriptAPI.extAPI.RequestRelay;
import valneRen.GameStateController;
import valneRen.packet.PassportRequests;

public class ProductTable {

    /**
     * Each row's three fields go to RequestRelay.forward in order. Only the third column differs
     * between rows; for example, row 3 holds "20".
     */
    public final static String[][] PRODUCTS =
            {{"1", "", "1"},
                    {"1", "", "5"},
                    {"1", "", "10"},
                    {"1", "", "20"},
                    {"1", "", "30"},
                    {"1", "", "50"},
                    {"1", "", "100"},

            };

    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    public static final long SAVE_INTERVAL_MS = 5 * 60 * 1000;

    public static byte saveFlag;
    public static long lastSaveTime = 0;

    public static boolean isReady() {
        return true;
    }

    public static void restoreRecord() {
        // Each check guards the next step: a missing store, a missing record or a null byte array
        // leaves lastSaveTime unchanged.
        if (DataReader.recordStoreExists("king_game1.330314")) {
            DataReader.openRecordStore("king_game1.330314");
            if (DataReader.recordExists("king_game1.330314", 7)) {
                byte[] b = DataReader.getRecord("king_game1.330314", 7);
                if (b != null) {
                    // The bytes are read through a named input that is closed right after the
                    // single long is read.
                    DataReader.createInput(b, "king_game1.3303147");
                    lastSaveTime = DataReader.readLong("king_game1.3303147");
                    DataReader.closeInput("king_game1.3303147");
                }
            }
        }
    }

    public static void backupRecord() {
        lastSaveTime = GameStateController.getElapsedTime();
        DataReader.createOutput("king_game1.3303147");
        DataReader.writeLong("king_game1.3303147", lastSaveTime);
        byte[] b = DataReader.toByteArray("king_game1.3303147");
        // The output is closed only after its bytes are taken, and the store is closed again after
        // the record is written.
        DataReader.closeOutput("king_game1.3303147");
        DataReader.openRecordStore("king_game1.330314");
        DataReader.setRecord("king_game1.330314", 7, b);
        DataReader.closeRecordStore("king_game1.330314");
    }

    /**
     * productIndex must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static void requestPay(int productIndex, String accountId, String extraData) {
        RequestRelay.forward(PRODUCTS[productIndex][0],
                PRODUCTS[productIndex][1],
                PRODUCTS[productIndex][2],
                accountId, extraData);
    }

    public static String getUserId() {
        return RequestRelay.getTag(PassportRequests.getTokenB());
    }


}
