/**
 * Holds a pack's name, version, entry count and page count, without behaviour.
 */
class PackHeader
{
	String packName;
	int version;
	int entryCount;
	int pageCount;
}
