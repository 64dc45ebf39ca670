import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * State 12: the items of the ranking leaf whose key is "0", loaded on a CleanupThread. FIRE on an
 * item shows its detail text (detail); back goes from the detail to the items, and from the
 * items to the ranking tree.
 */
public final class ResourceHolder extends ListScreen
{

	// The leaf's name and key, and the detail text shown (null: the items are shown).
	static String name, detail, key;

	CleanupThread worker;

	Widget primaryList, secondaryList;

	private Vector items;

	ResourceHolder()
	{
		title = name;
		load();
	}

	// The worker fetches the items again and rebuilds both lists.
	private void load()
	{
		AppController.instance.reloadData();
		worker = new CleanupThread(this);
		worker.start();
	}

	/**
	 * Fetches the leaf's items; a failed request leaves none.
	 */
	static void reset(ResourceHolder owner)
	{
		Vector v = new Vector();
		try
		{
			DataInputStream in = AppController.request("/items?key=" + key);
			for (int n = in.readInt(); n > 0; n--)
			{
				ItemInfo item = new ItemInfo();
				item.title = in.readUTF();
				item.detail = in.readUTF();
				v.addElement(item);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		owner.items = v;
	}

	static void rebuildLists(ResourceHolder owner)
	{
		ListView v = new ListView();
		v.setBounds(owner.contentX, owner.contentY, owner.contentWidth, owner.contentHeight);
		for (int i = 0; i < owner.items.size(); i++)
			v.addItem(Layout.textRow(v.innerWidth, ((ItemInfo) owner.items.elementAt(i)).title, null));
		if (owner.items.size() == 0)
			v.addItem(Layout.placeholder(v.innerWidth, (byte) (owner.width / 40)));
		v.enabled = true;
		v.layout();
		owner.primaryList = v;
		owner.secondaryList = detail == null ? null : Layout.textList(owner, detail);
	}

	public final void update()
	{
		// The worker leaves both lists hidden: once it is done, the one that detail calls for shows.
		if (primaryList != null && !primaryList.visible && (secondaryList == null || !secondaryList.visible))
		{
			if (detail == null)
				primaryList.visible = true;
			else
			{
				addChild(secondaryList);
				secondaryList.visible = true;
			}
		}
		super.update();
	}

	public final void onItemSelected(Object source, int index)
	{
		if (source == primaryList && index < items.size())
		{
			detail = ((ItemInfo) items.elementAt(index)).detail;
			load();
		}
	}

	public final void onBack()
	{
		if (detail == null)
		{
			AppController.instance.pendingState = 1;
			return;
		}
		detail = null;
		children.removeElement(secondaryList);
		primaryList.visible = true;
	}
}
