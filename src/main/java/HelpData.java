// The help text, a page a row, a line an entry (as HelpView draws them).
class HelpData
{
	static String[][] lines = {
		{
			"游戏说明：",
			"画面上有同一张图的",
			"两份或三份，找出它们",
			"之间的不同之处。",
			"每回合有三处不同，",
			"全部找到进入下一回合。",
		},
		{
			"操作说明：",
			"方向键移动指针，",
			"按5键或确认键点选。",
			"也可以直接点击屏幕，",
			"拖动指针到想要的位置。",
			"右软键返回。",
		},
		{
			"纸张障碍：",
			"过一会儿纸张会盖住",
			"一半画面，点击它上面",
			"的按钮可以把它拿开，",
			"按0键可以把它移到",
			"另一半画面。",
		},
	};

	static int getPageCount()
	{
		return lines.length;
	}

	// The page's lines joined by "/r/n", after buffer, at most max characters.
	static String getPageText(int page, String buffer, int max)
	{
		StringBuffer text = new StringBuffer(buffer);
		for (int i = 0; i < lines[page].length; i++)
		{
			if (i > 0)
			{
				text.append("/r/n");
			}
			text.append(lines[page][i]);
		}
		return text.length() > max ? text.toString().substring(0, max) : text.toString();
	}
}
