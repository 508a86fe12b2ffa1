class FormatDetector
{
	// 2 where a text pack for the pack is stored, else 0 (the built-in pack)
	static byte detect(int pack)
	{
		if (new PackStream().exists("pack_0" + pack, 2, 0))
		{
			return 2;
		}
		return 0;
	}
}
