// The shop's title and description of each backdrop (Palette's order).
class BackdropTexts
{
	static Entry[] entries = {
		new Entry("蓝色天空", "默认布景，晴朗的蓝天。"),
		new Entry("绿色森林", "清新的森林绿色布景。"),
		new Entry("童年麦田", "金色的麦田，通关后获得。"),
		new Entry("企鹅之家", "冰雪中的企鹅之家，通关后获得。"),
		new Entry("疯狂兔子", "调皮的兔子布景，通关后获得。"),
	};

	static class Entry
	{
		String title;
		String description;

		Entry(String title, String description)
		{
			this.title = title;
			this.description = description;
		}
	}
}
