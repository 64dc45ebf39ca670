/*
 * Shows a tree of records as a drill-down list. The static records vector is filled by
 * AppController.loadRecords; the screen first lists records whose parentKey is "-1". Selecting an
 * entry with children replaces the list with those children; selecting a leaf copies its fields
 * into static slots and sets a pending state; back sets state 0.
 */
import java.util.Vector;

public final class RankingScreen extends ListScreen
{
	private Widget list;

	/**
	 * Static and shared; while it is null the screen builds no list and update returns early.
	 */
	public static Vector records;
	/**
	 * The level of the tree now shown; onItemSelected indexes it by the list's selected index.
	 */
	private Vector filteredRecords;

	public RankingScreen ()
	{
		title = "排行";
		softKeyMode = 2;
		// A failed first load is retried once; only the second failure's trace is printed.
		try
		{
			AppController.loadRecords();
		}
		catch (Exception first)
		{
			try
			{
			AppController.loadRecords();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (records != null)
		{
			// Top-level entries are the records whose parentKey is "-1".
			filteredRecords = filterRecords("-1");
		}
		if (records != null)
		{
			buildList();
			addChild(list);
			list.visible = true;
			list.selectIndex(0);
		}
	}

	private void buildList()
	{
		list = new ListView();
		list.setWidth(width);
		list.drawBackground = false;
		list.setBounds(contentX, this.contentY, contentWidth, contentHeight);
		for (int i = 0, j = filteredRecords.size(); i < j; i++)
		{
			ClientConfig r = (ClientConfig) filteredRecords.elementAt(i);
			TextAreaListItem item = new TextAreaListItem();
			item.width = list.innerWidth;
			ListPanel panel = new ListPanel();
			panel.leading = 10;
			// Icon width scales with screen width, e.g. 240 / 40 = 6.
			panel.iconWidth = (byte) (width / 40);
			panel.padLeft = panel.padRight = 3;
			panel.paddingY = 3;
			panel.textColor = Colors.foreground;
			panel.enabled = false;
			item.layout(panel);

			// The color passed here is then overridden by Colors.foreground.
			ListItem label = panel.addLabel(r.name, 5876190);

			((ITippyLabel) label).color = Colors.foreground;
			// Registers the label as a focusable of the panel; onItemSelected acts only when
			// focusIndex is 0.
			panel.focusables.addElement(panel.items.lastElement());

			item.layout(panel);
			list.addItem(item);
			item.layout(panel);
		}
	}

	private static Vector filterRecords(String parentId)
	{
		Vector v = new Vector();
		ClientConfig r = null;
		int i = 0;
		// Scans every record and keeps their order.
		while (i < records.size())
		{
			r = (ClientConfig) records.elementAt(i);
			// Children of an entry are the records whose parentKey equals that entry's key.
			if (r.parentKey.equals(parentId))
			{
				v.addElement(r);
			}
			i++;
		}
		return v;
	}

	public final void update()
	{
		super.update();
		if (records == null)
		{
			return;
		}
		list.update();
	}

	public final void onItemSelected(Object source, int event)
	{
		super.onItemSelected(source, event);
		ListItem listItem;
		TextAreaListItem textAreaListItem;
		ClientConfig r;
		Vector v;
		// Acts only on this list's events for a TextAreaListItem whose panel focus is at index 0.
		if (source == list && (listItem = list.getSelectedItem()) instanceof TextAreaListItem && (textAreaListItem = (TextAreaListItem) listItem).text.focusIndex == 0)
		{
			r = (ClientConfig) filteredRecords.elementAt(list.selectedIndex);
			v = filterRecords(r.key);
			// A leaf with key "0" goes to state 12; other leaves go to state 11 with their
			// ids.
			if (v.size() == 0)
			{
				if (r.key.equals("0"))
				{
					ResourceHolder.name = r.name;
					ResourceHolder.detail = null;
					ResourceHolder.key = r.key;
					AppController.instance.pendingState = 12;
					return;
				}
				RecordDetailScreen.key = r.key;
				RecordDetailScreen.appId = r.appId;
				RecordDetailScreen.name = r.name;
				AppController.instance.pendingState = 11;
				return;
			}
			// Descending keeps no link to the parent level; onBack sets state 0 rather than going
			// back up.
			filteredRecords = v;
			children.removeElement(list);
			buildList();
			list.visible = true;
			list.resetScroll();
			addChild(list);
		}
	}

	public final void onBack()
	{
		AppController.instance.pendingState = 0;
	}
}
