/*
 * Stores ints and strings in a MIDP RecordStore, one value per record, encoded with
 * DataOutputStream and read back with DataInputStream. openStore only returns the opened store, so
 * the caller must assign it to recordStore before any other method runs, and call close when done.
 * Every RecordStoreException or IOException is printed and swallowed: a failed write is lost, and
 * a failed read gives 0, "", false or a null store instead.
 */
package Main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*
 * A named record store of int records and writeUTF text records
 */
public final class RmsStore {
    private String storeName;
    /**
     * Set from outside this class; every instance method except openStore goes through it.
     */
    RecordStore recordStore;

    RmsStore(String storeName) {
        this.storeName = storeName;
    }

    /*
     * Open the named store, creating it when it is missing
     */
    final RecordStore openStore() {
        try {
            return RecordStore.openRecordStore(this.storeName, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return null;
        }
    }

    final boolean hasRecords() {
        try {
            return this.recordStore.getNumRecords() > 0;
        } catch (RecordStoreException e) {
            e.printStackTrace();
            return false;
        }
    }

    final void updateValue(int value, int recordId) {
        // setRecord replaces the whole record with the four writeInt bytes, so recordId must
        // already exist.
        byte[] data = toBytes(value, null);
        try {
            this.recordStore.setRecord(recordId, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    final void addValue(int value) {
        add(toBytes(value, null));
    }

    final int readValue(int recordId) {
        try {
            // A missing or short record leaves readInt without four bytes; the EOFException it
            // throws is an IOException, so the result is 0.
            return read(recordId).readInt();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    final void addText(String text) {
        // The 0 is ignored, because a non-null text makes toBytes use writeUTF.
        add(toBytes(0, text));
    }

    final String readText(int recordId) {
        try {
            // readUTF first needs a two-byte length; an empty stream throws EOFException, which
            // turns into "".
            return read(recordId).readUTF();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    final void close() {
        try {
            this.recordStore.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    private void add(byte[] data) {
        try {
            this.recordStore.addRecord(data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /*
     * A missing record reads as an empty one
     */
    private DataInputStream read(int recordId) {
        // Starting empty means a failed getRecord still yields a stream, so the read methods end
        // in their IOException branches.
        byte[] data = new byte[0];
        try {
            data = this.recordStore.getRecord(recordId);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /*
     * The value as writeInt bytes, or the text as writeUTF bytes when it is given
     */
    private static byte[] toBytes(int value, String text) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(bytesOut);
        try {
            if (text == null) {
                dataOut.writeInt(value);
            } else {
                dataOut.writeUTF(text);
            }
            // Closing flushes the DataOutputStream into bytesOut before its bytes are taken.
            dataOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytesOut.toByteArray();
    }
}
