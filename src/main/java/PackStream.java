/*
 * Keeps a named file as a record store holding one record of its bytes. read checks the name is
 * listed, opens the store, sizes a buffer from record 1, copies the record and closes; write
 * creates the store if needed and adds or replaces record 1. A failing step gives null or false,
 * or a printed message on write.
 */
import javax.microedition.rms.RecordStore;

// A named file in the record store: one record holding its bytes.
class PackStream
{
	RecordStore store;

	/**
	 * mode and flags are not used; only the listed store names are compared.
	 */
	boolean exists(String name, int mode, int flags)
	{
		String[] names = RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++)
		{
			if (names[i].equals(name))
			{
				return true;
			}
		}
		return false;
	}

	boolean open(String name, int mode, int flags)
	{
		if (!exists(name, mode, flags))
		{
			return false;
		}
		try
		{
			store = RecordStore.openRecordStore(name, false);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	int readLength(String name)
	{
		try
		{
			// Record 1 is the file's only record.
			return store.getRecordSize(1);
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	boolean readData(byte[] data, int length)
	{
		try
		{
			// True only when the whole record was copied.
			return store.getRecord(1, data, 0) == length;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	void close()
	{
		try
		{
			store.closeRecordStore();
		}
		catch (Exception e)
		{
		}
		store = null;
	}

	// Stores each char of data as one byte.
	void write(String data, String name, int length)
	{
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
		{
			// Only the low eight bits of each char are kept.
			bytes[i] = (byte) data.charAt(i);
		}
		try
		{
			store = RecordStore.openRecordStore(name, true);
			// A new store has no records, so the first write adds record 1; later writes replace
			// it.
			if (store.getNumRecords() == 0)
			{
				store.addRecord(bytes, 0, length);
			}
			else
			{
				store.setRecord(1, bytes, 0, length);
			}
		}
		catch (Exception e)
		{
			System.out.println("write " + name + ": " + e);
		}
		close();
	}

	// The bytes stored under name, or null.
	byte[] read(String name)
	{
		if (!open(name, 2, 0))
		{
			return null;
		}
		int length = readLength(name);
		// A failed size read gives -1 and so a null result.
		byte[] data = length < 0 ? null : new byte[length];
		if (data != null && !readData(data, length))
		{
			data = null;
		}
		close();
		return data;
	}
}
