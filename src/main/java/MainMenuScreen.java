/*
 * Builds a four-item menu whose selection writes the chosen item's state code into the
 * controller's pendingState; when the current state is 98, update leaves the menu instead of
 * running the list.
 */
import javax.microedition.lcdui.Graphics;

final class MainMenuScreen extends ListScreen {

	// The menu's items and the states they open: ranking, friends, upload, exit.
	private static final String[] ITEMS = {"排行", "好友", "上传", "退出"};

	private static final int[] STATES = {1, 2, 3, 98};

	private AppController controller;

	MainMenuScreen(AppController controller) {
		this.controller = controller;
		softKeyMode = 0;
		ListView menu = new ListView();
		menu.setBounds(contentX, contentY, contentWidth, contentHeight);
		for (int i = 0; i < ITEMS.length; i++)
			menu.addItem(Layout.textRow(menu.innerWidth, ITEMS[i], null));
		menu.enabled = true;
		menu.layout();
		addChild(menu);
	}

	public final void onItemSelected(Object source, int index) {
		// Item i maps to STATES[i], so the third item sets 3 and the last sets 98.
		controller.pendingState = STATES[index];
	}

	public final void paint(Graphics g) {
		paintBackground(g);
		paintForeground(g);
	}

	public final void update() {
		if (AppState.current == 98) {
			AppController.leaveMainMenu();
		} else {
			super.update();
		}
	}
}
