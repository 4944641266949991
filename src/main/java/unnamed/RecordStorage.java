package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Keeps one record a store name in the phone's record stores. */
public final class RecordStorage
{
    public static final void save(String name, ByteArrayOutputStream data) throws RecordStoreException
    {
        byte[] bytes = data.toByteArray();
        RecordStore store = RecordStore.openRecordStore(name, true);
        if (store.getNumRecords() == 0)
        {
            store.addRecord(bytes, 0, bytes.length);
        }
        else
        {
            store.setRecord(1, bytes, 0, bytes.length);
        }
        store.closeRecordStore();
    }

    /** The record saved under the name, or null when there is none. */
    public static final byte[] load(String name)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] bytes = store.getRecord(1);
            store.closeRecordStore();
            return bytes;
        }
        catch (RecordStoreException e)
        {
            return null;
        }
    }
}
