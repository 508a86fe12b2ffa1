// The backdrops: which are owned and which is in use, saved in the record store.
class Palette
{
	static final String saveName = "palette.sav";
	static Entry[] entries = {
		new Entry("蓝色天空", 0x3060c0, "Skin_01.png", 0, true),
		new Entry("绿色森林", 0x30a040, "Skin_02.png", 0, false),
		new Entry("童年麦田", 0xe0c040, "Skin_03.png", 8, false),
		new Entry("企鹅之家", 0x80c0f0, "Skin_04.png", 8, false),
		new Entry("疯狂兔子", 0xc060c0, "Skin_05.png", 8, false),
	};
	static int currentIndex;

	static int count()
	{
		return entries.length;
	}

	static Entry get(int i)
	{
		return entries[i];
	}

	static void use(int i)
	{
		currentIndex = i;
	}

	static Entry current()
	{
		return entries[currentIndex];
	}

	static int currentIndex()
	{
		return currentIndex;
	}

	// the backdrop in use, then a byte per backdrop: 1 where owned
	static void save()
	{
		char[] data = new char[1 + entries.length];
		data[0] = (char) currentIndex;
		for (int i = 0; i < entries.length; i++)
		{
			data[1 + i] = (char) (entries[i].owned ? 1 : 0);
		}
		new PackStream().write(new String(data), saveName, data.length);
	}

	static void load()
	{
		byte[] data = new PackStream().read(saveName);
		if (data == null)
		{
			return;
		}
		currentIndex = data[0];
		for (int i = 0; i < entries.length; i++)
		{
			entries[i].owned = data[1 + i] == 1;
		}
	}

	// Asks the phone's payment service; a paid backdrop is owned and saved.
	static void buy(int i)
	{
		if (PaymentService.pay(entries[i].name))
		{
			entries[i].owned = true;
			save();
		}
	}

	static class Entry
	{
		String name;
		// the colour of the shop's box and of the board's bars
		int tint;
		int color;
		String imageName;
		// 8: a reward, not for sale
		int category;
		boolean owned;

		Entry(String name, int color, String imageName, int category, boolean owned)
		{
			this.name = name;
			this.tint = color;
			this.color = color;
			this.imageName = imageName;
			this.category = category;
			this.owned = owned;
		}
	}
}
