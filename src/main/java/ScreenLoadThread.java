/**
 * On its own thread, loads the screen's data, swaps in a freshly built list, shows it scrolled to
 * the top, then refreshes.
 */
final class ScreenLoadThread extends Thread
{

	private RecordDetailScreen screen;

	ScreenLoadThread(RecordDetailScreen rd)
	{
		screen = rd;
	}

	public final void run()
	{
		RecordDetailScreen.loadData(screen);
		screen.children.removeElement(screen.list);
		RecordDetailScreen.buildList(screen);
		screen.addChild(screen.list);
		screen.list.visible = true;
		screen.list.resetScroll();
		AppController.refresh();
	}
}
