// Splits a line into fields at the delimiters.
class LineParser
{
	// the fields found in the last line
	static int status;
	// the first field of the last line
	LineToken token;

	// -1 for an empty line, else the fields found
	int parse(char[] text, int state, char[] delimiters)
	{
		status = 0;
		token = null;
		if (text.length == 0)
		{
			return -1;
		}
		String delims = new String(delimiters);
		LineToken last = null;
		int start = 0;
		for (int i = 0; i <= text.length; i++)
		{
			if (i < text.length && delims.indexOf(text[i]) < 0)
			{
				continue;
			}
			LineToken field = new LineToken();
			field.text = new String(text, start, i - start);
			if (last == null)
			{
				token = field;
			}
			else
			{
				last.next = field;
			}
			last = field;
			status++;
			start = i + 1;
		}
		return status;
	}

	// passes over a field
	void skip(LineToken field)
	{
		token = field.next;
	}
}
