class NumberFormatter
{
	// where the first field after the start ends (parseField)
	static int end;

	// The digits of num, also left in buffer.
	static String format(int num, char[] buffer, int radix)
	{
		String digits = Integer.toString(num, radix);
		digits.getChars(0, digits.length(), buffer, 0);
		return digits;
	}

	// The index-th comma field of line after start, as a number (-1 where it is none).
	static int parseField(int index, String line, int start)
	{
		int from = start;
		for (int i = 0; i <= index; i++)
		{
			int to = line.indexOf(',', from);
			if (to < 0)
			{
				to = line.length();
			}
			if (i == 0)
			{
				end = to;
			}
			if (i == index)
			{
				return parseCount(line.substring(from, to));
			}
			if (to == line.length())
			{
				return -1;
			}
			from = to + 1;
		}
		return -1;
	}

	static int parseCount(String text)
	{
		try
		{
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
}
