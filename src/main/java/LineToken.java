// One field of a parsed line.
class LineToken
{
	String text;
	LineToken next;
}
