// One level of the pack: its rounds, as rows of the level table.
class TileBank
{
	int index;
	int[][] rows = new int[0][];
	byte state;

	// The built-in level: row index of the current pack's table (none past its end).
	void setIndex(int index)
	{
		// levelSet picks one of four tables; a value outside 0 to 3 throws.
		int[][][][] tables = {BoardScreen.levelTable0, BoardScreen.levelTable1, BoardScreen.levelTable2, BoardScreen.levelTable3};
		int[][][] table = tables[Settings.levelSet];
		this.index = index;
		// An index past the table keeps the previous rows, empty for a new TileBank, so the level
		// has 0 rounds.
		if (index < table.length)
		{
			rows = table[index];
		}
	}

	// A level of a text pack: one line in the form of the level tables, {a, b, ...}, {a, b, ...}
	void load(LineReader reader, int line)
	{
		String text = reader.readLine(line, "", 4096);
		java.util.Vector found = new java.util.Vector();
		int start = text.indexOf('{');
		while (start >= 0)
		{
			int end = text.indexOf('}', start);
			// Reads from the last { before each }, so braces that never close an earlier { are
			// skipped.
			String part = text.substring(text.lastIndexOf('{', end) + 1, end);
			// Empty braces add no round.
			if (part.trim().length() > 0)
			{
				// Fields are commas plus one. For example, "0, 6, 0, 0, 1, 1, 7, 3000" has 8.
				int count = 1;
				for (int i = 0; i < part.length(); i++)
				{
					if (part.charAt(i) == ',')
					{
						count++;
					}
				}
				int[] row = new int[count];
				for (int i = 0; i < count; i++)
				{
					row[i] = NumberFormatter.parseField(i, part, 0);
				}
				found.addElement(row);
			}
			start = text.indexOf('{', end);
		}
		rows = new int[found.size()][];
		found.copyInto(rows);
	}

	int getFrameTotal()
	{
		return rows.length;
	}

	LevelSource getSource(int round)
	{
		// An out-of-range round gives null rather than throwing.
		if (round < 0 || round >= rows.length)
		{
			return null;
		}
		return new LevelSource(rows[round]);
	}

	void setState(int state)
	{
		this.state = (byte) state;
	}

	byte getState()
	{
		return state;
	}

	boolean isDone()
	{
		// Any non-zero state counts as done.
		return state != 0;
	}

	// the length of the round's row
	int readBlock(int level, int round)
	{
		return rows[round].length;
	}

	// the kind of the round
	int readChunk(int round)
	{
		return rows[round][0];
	}

	// the i-th value of the level's rows, read one after another
	byte readByte(int i)
	{
		// Counts through the rows in turn. With rows of 8 and 8, i = 10 is row 1, field 2. The
		// cast keeps the low 8 bits, so 3000 reads as -72, and past the end it reads 0.
		for (int r = 0; r < rows.length; i -= rows[r].length, r++)
		{
			if (i < rows[r].length)
			{
				return (byte) rows[r][i];
			}
		}
		return 0;
	}
}
