import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * State 11: the leaderboard of a leaf of the ranking tree, one row per entry (rank, name, score),
 * loaded on a ScreenLoadThread. Back returns to the ranking tree.
 */
public final class RecordDetailScreen extends ListScreen
{

	// The leaf: its key, its app and its name.
	static String key, appId, name;

	Widget list;

	private Vector entries;

	RecordDetailScreen()
	{
		title = name;
		AppController.instance.reloadData();
		new ScreenLoadThread(this).start();
	}

	/**
	 * Fetches the leaf's leaderboard; a failed request leaves it empty.
	 */
	static void loadData(RecordDetailScreen screen)
	{
		Vector v = new Vector();
		try
		{
			DataInputStream in = AppController.request("/leaderboard?key=" + key + "&app=" + appId);
			for (int n = in.readInt(); n > 0; n--)
			{
				UserInfo u = new UserInfo();
				u.rank = in.readInt();
				u.nickname = in.readUTF();
				u.score = in.readInt();
				v.addElement(u);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		screen.entries = v;
	}

	static void buildList(RecordDetailScreen screen)
	{
		ListView v = new ListView();
		v.setBounds(screen.contentX, screen.contentY, screen.contentWidth, screen.contentHeight);
		for (int i = 0; i < screen.entries.size(); i++)
		{
			UserInfo u = (UserInfo) screen.entries.elementAt(i);
			v.addItem(Layout.textRow(v.innerWidth, u.rank + ". " + u.nickname, "" + u.score));
		}
		if (screen.entries.size() == 0)
			v.addItem(Layout.placeholder(v.innerWidth, (byte) (screen.width / 40)));
		v.enabled = true;
		v.layout();
		screen.list = v;
	}

	public final void onBack()
	{
		AppController.instance.pendingState = 1;
	}
}
