/**
 * Pairs a one-byte buffer with an owner reference that the constructor leaves null.
 */
class DataBlock
{
	byte[] bytes;
	BlockOwner owner;

	DataBlock()
	{
		bytes = new byte[1];
	}

}
