import javax.microedition.lcdui.Graphics;

final class MainMenuScreen extends ListScreen {

	MainMenuScreen(AppController controller) {
	}

	public final void paint(Graphics g) {
		paintBackground(g);
		paintForeground(g);
	}

	public final void update() {
		// In state 98 the screen leaves the main menu instead of running its normal update.
		if (AppState.current == 98) {
			AppController.leaveMainMenu();
		} else {
			super.update();
		}
	}
}
