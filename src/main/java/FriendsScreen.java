/*
 * Shows a tab row above a list holding either the player's contacts, split into friends and
 * pending entries, or one page of a ranking. The tab row (menuPanel) and the two list panels share
 * focus through their enabled flags: update sends keys to whichever is enabled and moves focus
 * with DOWN and UP. onItemSelected swaps the list panel in children when a tab is chosen, and for
 * ranking rows it either opens a user or pages through ranks. Player and rank lists are static, so
 * they outlive a single screen. loadData fetches a rank page, and completeLoading turns it into
 * rows.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendsScreen extends ListScreen {

  /**
   * rankPage counts from 1 and moves by one per paging action; lastRank and playerTotal are copied
   * from AppController on each load and passed to the rank layout.
   */
  private static int rankPage = 1, pageSize = 10, lastRank, playerTotal;

  public static Vector rankList;

  public static Vector otherList;

  public static Vector pendingList;

  public Widget friendsPanel, rankPanel;

  private Widget menuPanel;

  private int panelY = 0;

  private int rowHeight = 25;

  public FriendsScreen() {
    layoutMode = 3;
    listTop = screenY;

    // Records are split only when either list is missing, so later screens reuse the split;
    // non-friend records go to pendingList and friends to otherList.
    if (pendingList == null || otherList == null) {

      Vector all_players = AppController.loadPlayerRecords();
      int i, how_many_players = all_players.size();
      pendingList = new Vector();
      otherList = new Vector();

      for (i = 0; i < how_many_players; i++) {
        PlayerRecord player = (PlayerRecord) all_players.elementAt(i);
        if (!player.isFriend)
          pendingList.addElement(player);
        else
          otherList.addElement(player);
      }
    }

    font = Colors.smallFont;
    panelY = screenY;

    // The tab row sits at the top with height rowHeight and starts focused; panelY then moves down
    // one row so the list panels begin beneath it.
    menuPanel = addButton("", "", screenX, panelY, width,
        rowHeight, 0);
    menuPanel.listener = this;
    menuPanel.enabled = true;
    menuPanel.layout();

    panelY += rowHeight;

    buildFriendsPanel();
    addChild(friendsPanel);
    friendsPanel.listener = this;
    // The list starts unfocused; update gives it focus when DOWN is pressed on the first tab.
    friendsPanel.enabled = false;
    friendsPanel.layout();
  }

  private void buildRankPanel() {
    rankPanel = new ListView();
    rankPanel.listener = this;
    rankPanel.setWidth(areaWidth);
    rankPanel.enabled = false;
    // The height leaves room for the tab row, the BAR_HEIGHT bar and three more pixels.
    rankPanel.setBounds(areaX, panelY, areaWidth, areaHeight - rowHeight
        - BAR_HEIGHT - 3);
    rankPanel.listener = this;
    // Rows are added in rankList order, so a row's index in rankPanel equals the user's index in
    // rankList, which onItemSelected relies on.
    int i, how_many_items = rankList.size();

    for (i = 0; i < how_many_items; i++) {
      UserInfo user = (UserInfo) rankList.elementAt(i);
      TextAreaListItem row = new TextAreaListItem();
      row.padding = 6;
      row.width = rankPanel.width;
      ListPanel myPanel = new ListPanel();
      // Example: a 240-pixel-wide screen gives an icon width of 6.
      myPanel.iconWidth = (byte) (width / 40);
      myPanel.padLeft = 6;
      myPanel.padRight = 6;
      myPanel.gap = 3;
      myPanel.font = Colors.smallFont;
      myPanel.wrap = false;
      row.layout(myPanel);
      Text profile_name = (Text) myPanel.addText(user.nickname, 0);
      profile_name.font = Colors.boldFont;
      System.out.println(user.nickname);
      myPanel.insertLabel(new TextLabel(0, AppController.titleIcon));
      myPanel.addItem("" + user.lastPlayed + "");
      myPanel.addRightText("" + user.gameFeint, 0);
      row.layout(myPanel);

      rankPanel.addItem(row);
      row.layout(myPanel);
      myPanel.enabled = false;
      myPanel.selectIndex(0);
    }
    // An empty page gets a single placeholder row instead of an arrangement.
    if (how_many_items == 0)
      rankPanel.addItem(Layout.placeholder(rankPanel.width, (byte) (width / 40)));
    else
      Layout.arrange(rankPanel, width, lastRank, playerTotal);
  }

  private void buildFriendsPanel() {
    friendsPanel = new ListView();
    friendsPanel.setWidth(areaWidth);
    friendsPanel.enabled = false;
    friendsPanel.setBounds(areaX, panelY, areaWidth, areaHeight - rowHeight
        - BAR_HEIGHT - 3);

    friendsPanel.listener = this;

    // Friend rows come first, followed by pending rows, each kind with its own icon and padding.
    int a, total = otherList.size();

    for (a = 0; a < total; a++) {
      PlayerRecord other = (PlayerRecord) otherList.elementAt(a);

      MenuRow row = new MenuRow();
      row.gap = 6;
      row.selectable = true;
      row.setIcon(AppController.friendIcon);
      row.width = friendsPanel.width;
      ListPanel panel = new ListPanel();
      panel.iconWidth = (byte) (width / 40);
      panel.padLeft = 6;
      panel.padRight = 6;
      panel.font = Colors.smallFont;
      panel.wrap = false;
      row.setPanel(panel);
      Text subject_name = (Text) panel.addText(other.name, 0);

      subject_name.font = Colors.boldFont;
      panel.addLabel(new TextLabel(0, AppController.titleIcon));
      panel.addCenterText("" + other.score, 0);
      // Wide screens put the icon directly left of the right-aligned value.
      if (width > 200) {
        ListItem icon = new TextLabel(0, AppController.valueIcon);
        panel.addRightItem(icon);
        // Puts the icon flush left of the right-aligned text: text at x 180 with a 12-pixel icon
        // places the icon at 168.
        icon.x = panel.addRightText(Layout.formatText(other.pictureUrl), 0).x - icon.width;
      } else {
        panel.addLabel(new TextLabel(0, AppController.valueIcon));
        panel.addLabel(Layout.formatText(other.pictureUrl), 0);
      }

      panel.enabled = false;
      panel.selectIndex(0);

      row.setPanel(panel);

      friendsPanel.addItem(row);
      row.setPanel(panel);

    }

    int how_many_players = pendingList.size();

    for (a = 0; a < how_many_players; a++) {
      PlayerRecord pending = (PlayerRecord) pendingList.elementAt(a);
      MenuRow mr = new MenuRow();
      mr.selectable = true;
      mr.setIcon(AppController.pendingIcon);
      mr.width = friendsPanel.width;

      ListPanel tp = new ListPanel();
      tp.iconWidth = (byte) (width / 40);
      tp.padLeft = 2;
      tp.padRight = 2;
      tp.font = Colors.smallFont;
      tp.wrap = false;
      mr.setPanel(tp);
      Text nm = (Text) tp.addText(pending.name, 0);
      nm.font = Colors.boldFont;
      Layout.addScore(tp, pending.address, tp.width, 0);

      mr.setPanel(tp);
      friendsPanel.addItem(mr);
      mr.setPanel(tp);

      tp.enabled = false;
      tp.selectIndex(0);
    }
    // A placeholder row is added only when both lists are empty.
    if (total + how_many_players == 0)
      friendsPanel.addItem(Layout.placeholder(friendsPanel.width, (byte) (width
          / 40)));
  }

  public final void onItemSelected(Object source, int index) {
    super.onItemSelected(source, index);
    if (source == menuPanel) {
      // Tab 0 always rebuilds the friends list from the current static lists; both panels end
      // disabled with no selection, so focus stays on the tab row.
      if (menuPanel.selectedIndex == 0) {
        children.removeElement(rankPanel);
        children.removeElement(friendsPanel);

        buildFriendsPanel();
        children.addElement(friendsPanel);

        if (rankPanel != null)
          rankPanel.enabled = false;

        friendsPanel.enabled = false;
        friendsPanel.selectIndex(-1);
        return;
      }

      // Without a cached ranking the loader is opened to fetch one; otherwise the rank panel is
      // rebuilt from the cached page without opening the loader.
      if (rankList == null) {
        children.removeElement(friendsPanel);
        children.removeElement(rankPanel);
        openLoader();
      } else {
        children.removeElement(friendsPanel);
        children.removeElement(rankPanel);
        buildRankPanel();

        children.addElement(rankPanel);
        rankPanel.enabled = false;
        if (friendsPanel != null)
          friendsPanel.enabled = false;
        rankPanel.selectIndex(-1);
      }
      return;
    } else
      if (source == rankPanel) {
        ListItem row = rankPanel.getSelectedItem();

        switch (row.selectedIndex) {
        case 0:
          // Column 0 opens the chosen user: it is stored in SessionData, the token is cleared and
          // state 111 is requested, which Animator.update applies on its next call.
          UserInfo c = (UserInfo) rankList.elementAt(rankPanel.selectedIndex);

          SessionData.currentUser = c;

          SessionData.currentToken = "";
          AppController.mainAnimator.pendingState = 111;
          break;
        case 1:

          if (row instanceof TextAreaListItem) {
            TextAreaListItem tp = (TextAreaListItem) row;
            if (tp.text.selectedIndex != -1) {
              // Paging: step the rank page back or forward and reload.
              ListItem li = (ListItem) tp.text.items
                  .elementAt(tp.text.selectedIndex);
              // An item with an empty caption steps the page back, and any other caption steps it
              // forward.
              if (li.caption.equals("")) {
                rankPage--;
                openLoader();
                return;
              } else {
                rankPage++;
                openLoader();
                return;
              }
            }
          }
          break;
        }
      }
  }

  /**
   * Calls reloadData on the main animator before starting a Loader tied to this screen.
   */
  private void openLoader() {
    ((AppController) AppController.mainAnimator).reloadData();
    Loader loader = new Loader(this);
    loader.start();
  }

  public final void update() {
    super.update();

    // The checks run tab row, friends panel, rank panel in that order, and only the first enabled
    // one receives keys.
    if (menuPanel.enabled) {
      menuPanel.handleKey();

      switch (InputState.gameAction) {
      case Canvas.DOWN:
        if (menuPanel.selectedIndex == 0) {
          menuPanel.enabled = false;
          friendsPanel.enabled = true;
          friendsPanel.layout();
        } else if (menuPanel.selectedIndex == 1 && rankPanel != null) {
          menuPanel.enabled = false;
          rankPanel.enabled = true;
          rankPanel.layout();
        }
        break;
      }
      return;
    } else if (friendsPanel != null && friendsPanel.enabled) {
      // UP on the first row hands focus back to the tab row and clears the row's inner panel
      // selection, so no stale highlight remains.
      if ((InputState.gameAction == Canvas.UP)
          && friendsPanel.selectedIndex == 0) {
        if (friendsPanel.getSelectedItem() instanceof MenuRow) {
          MenuRow pf = (MenuRow) friendsPanel.getSelectedItem();
          pf.panel.enabled = false;
          pf.panel.selectIndex(-1);
        }
        menuPanel.enabled = true;

        friendsPanel.enabled = false;
        friendsPanel.selectIndex(-1);

        return;
      }
      friendsPanel.handleKey();
    } else if (rankPanel != null && rankPanel.enabled) {
      if ((InputState.gameAction == Canvas.UP)
          && rankPanel.selectedIndex == 0) {
        if (rankPanel.getSelectedItem() instanceof MenuRow) {
          MenuRow pf = (MenuRow) rankPanel.getSelectedItem();
          pf.panel.enabled = false;
          pf.panel.selectIndex(-1);
        }
        menuPanel.enabled = true;

        rankPanel.enabled = false;
        rankPanel.selectIndex(-1);

        return;
      }
      rankPanel.handleKey();

    }
  }

  public final void onBack() {
    // Requests state 0 on the main animator; the change happens on its next update.
    AppController.mainAnimator.pendingState = 0;
  }

  // Fetches the current rank page (rankPage) and the number of players.
  static void loadData(FriendsScreen screen) {
    // Fetches pageSize entries for page rankPage and keeps the rank figures returned with them.
    rankList = AppController.loadRankList("-1", rankPage, pageSize);
    lastRank = AppController.latestRank;
    playerTotal = AppController.playerTotal;
  }

  /**
   * Builds the rank panel from the freshly loaded rankList; adding it to children is not done
   * here.
   */
  static void completeLoading(FriendsScreen screen) {
    screen.buildRankPanel();
  }

}
