/**
 * Loads a rank page for the friends screen off the game thread, then puts the new rank panel in
 * place of the old one among the screen's children, as ScreenLoadThread does for its screen.
 */
final class Loader extends Thread
{

	private FriendsScreen screen;

	Loader(FriendsScreen fs)
	{
		screen = fs;
	}

	public final void run()
	{
		Widget old = screen.rankPanel;
		FriendsScreen.loadData(screen);
		FriendsScreen.completeLoading(screen);
		screen.children.removeElement(old);
		screen.addChild(screen.rankPanel);
		// The focus stays in the rank list when the user paged from it.
		screen.rankPanel.enabled = old != null && old.enabled;
		screen.rankPanel.layout();
		AppController.refresh();
	}
}
