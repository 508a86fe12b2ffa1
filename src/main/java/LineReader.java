import java.util.Vector;

// Lines of a text: split at line ends, or as Gfx.wrapText lays them out.
class LineReader
{
	Vector lines = new Vector();

	LineReader()
	{
	}

	LineReader(String text, int length)
	{
		int start = 0;
		while (start < length)
		{
			int end = text.indexOf('\n', start);
			if (end < 0 || end > length)
			{
				end = length;
			}
			String line = text.substring(start, end);
			if (line.endsWith("\r"))
			{
				line = line.substring(0, line.length() - 1);
			}
			lines.addElement(line);
			start = end + 1;
		}
	}

	int lineCount()
	{
		return lines.size();
	}

	// The line, at most max characters, in place of buffer (the caller's last line).
	String readLine(int index, String buffer, int max)
	{
		String line = (String) lines.elementAt(index);
		return line.length() > max ? line.substring(0, max) : line;
	}
}
