import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendsScreen extends ListScreen {

  private static int rankMode = 1, pageSize = 10, lastRank, rankOffset;

  public static Vector friendList;

  public static Vector otherList;

  public static Vector pendingList;

  public Widget friendsPanel, detailPanel;

  private Widget menuPanel;

  private int panelY = 0;

  private int rowHeight = 25;

  public FriendsScreen() {
    layoutMode = 3;
    listTop = screenY;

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

    menuPanel = addButton("", "", screenX, panelY, width,
        rowHeight, 0);
    menuPanel.listener = this;
    menuPanel.enabled = true;
    menuPanel.layout();

    panelY += rowHeight;

    buildFriendsPanel();
    addChild(friendsPanel);
    friendsPanel.listener = this;
    friendsPanel.enabled = false;
    friendsPanel.layout();
  }

  private void buildDetailPanel() {
    detailPanel = new ListView();
    detailPanel.listener = this;
    detailPanel.setWidth(areaWidth);
    detailPanel.enabled = false;
    detailPanel.setBounds(areaX, panelY, areaWidth, areaHeight - rowHeight
        - 25 - 3);
    detailPanel.listener = this;
    int i, how_many_items = friendList.size();

    for (i = 0; i < how_many_items; i++) {
      UserInfo bb = (UserInfo) friendList.elementAt(i);
      TextAreaListItem smth = new TextAreaListItem();
      smth.padding = 6;
      smth.width = detailPanel.width;
      ListPanel myPanel = new ListPanel();
      myPanel.iconWidth = (byte) (width / 40);
      myPanel.padLeft = 6;
      myPanel.padRight = 6;
      myPanel.gap = 3;
      myPanel.font = Colors.smallFont;
      myPanel.wrap = false;
      smth.layout(myPanel);
      Text profile_name = (Text) myPanel.addText(bb.nickname, 0);
      profile_name.font = Colors.boldFont;
      System.out.println(bb.nickname);
      myPanel.insertLabel(new TextLabel(0, AppController.titleIcon));
      myPanel.addItem("" + bb.lastPlayed + "");
      myPanel.addRightText("" + bb.gameFeint, 0);
      smth.layout(myPanel);

      detailPanel.addItem(smth);
      smth.layout(myPanel);
      myPanel.enabled = false;
      myPanel.selectIndex(0);
    }
    if (how_many_items == 0)
      detailPanel.addItem(Layout.placeholder(detailPanel.width, (byte) (width / 40)));
    else
      Layout.arrange(detailPanel, width, lastRank, rankOffset);
  }

  private void buildFriendsPanel() {
    friendsPanel = new ListView();
    friendsPanel.setWidth(areaWidth);
    friendsPanel.enabled = false;
    friendsPanel.setBounds(areaX, panelY, areaWidth, areaHeight - rowHeight
        - 25 - 3);

    friendsPanel.listener = this;

    int a, total = otherList.size(), results;

    for (a = 0; a < total; a++) {
      PlayerRecord other = (PlayerRecord) otherList.elementAt(a);

      MenuRow bullet_point = new MenuRow();
      bullet_point.gap = 6;
      bullet_point.selectable = true;
      bullet_point.setIcon(AppController.friendIcon);
      bullet_point.width = friendsPanel.width;
      ListPanel panel = new ListPanel();
      panel.iconWidth = (byte) (width / 40);
      panel.padLeft = 6;
      panel.padRight = 6;
      panel.font = Colors.smallFont;
      panel.wrap = false;
      bullet_point.setPanel(panel);
      Text subject_name = (Text) panel.addText(other.name, 0);

      subject_name.font = Colors.boldFont;
      panel.addLabel(new TextLabel(0, AppController.titleIcon));
      panel.addCenterText("" + other.score, 0);
      // Wide screens put the icon directly left of the right-aligned value.
      if (width > 200) {
        ListItem icon = new TextLabel(0, AppController.valueIcon);
        panel.addRightItem(icon);
        icon.x = panel.addRightText(Layout.formatText(other.pictureUrl), 0).x - icon.width;
      } else {
        panel.addLabel(new TextLabel(0, AppController.valueIcon));
        panel.addLabel(Layout.formatText(other.pictureUrl), 0);
        Object o = null;
      }

      panel.enabled = false;
      panel.selectIndex(0);

      bullet_point.setPanel(panel);

      friendsPanel.addItem(bullet_point);
      bullet_point.setPanel(panel);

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
    results = total + how_many_players;
    if (results == 0)
      friendsPanel.addItem(Layout.placeholder(friendsPanel.width, (byte) (width
          / 40)));
  }

  public final void onItemSelected(Object source, int index) {
    super.onItemSelected(source, index);
    if (source == menuPanel) {
      if (menuPanel.selectedIndex == 0) {
        children.removeElement(detailPanel);
        children.removeElement(friendsPanel);

        buildFriendsPanel();
        children.addElement(friendsPanel);

        if (detailPanel != null)
          detailPanel.enabled = false;

        friendsPanel.enabled = false;
        friendsPanel.selectIndex(-1);
        return;
      }

      if (friendList == null) {
        children.removeElement(friendsPanel);
        children.removeElement(detailPanel);
        openLoader();
      } else {
        children.removeElement(friendsPanel);
        children.removeElement(detailPanel);
        buildDetailPanel();

        children.addElement(detailPanel);
        detailPanel.enabled = false;
        if (friendsPanel != null)
          friendsPanel.enabled = false;
        detailPanel.selectIndex(-1);
      }
      return;
    } else
      if (source == detailPanel) {
        ListItem row = detailPanel.getSelectedItem();

        switch (row.selectedIndex) {
        case 0:
          UserInfo c = (UserInfo) friendList.elementAt(detailPanel.selectedIndex);

          SessionData.currentUser = c;

          SessionData.currentToken = "";
          ((AppController) AppController.mainAnimator).pendingState = 111;
          break;
        case 1:

          if (row instanceof TextAreaListItem) {
            TextAreaListItem tp = (TextAreaListItem) row;
            if (tp.text.selectedIndex != -1) {
              // Paging: step the rank page back or forward and reload.
              ListItem li = (ListItem) tp.text.items
                  .elementAt(tp.text.selectedIndex);
              if (li.caption.equals("")) {
                rankMode--;
                openLoader();
                return;
              } else {
                rankMode++;
                openLoader();
                return;
              }
            }
          }
          break;
        }
      }
  }

  private void openLoader() {
    ((AppController) AppController.mainAnimator).reloadData();
    Loader loader = new Loader(this);
    loader.start();
  }

  public final void update() {
    super.update();

    if (menuPanel.enabled) {
      menuPanel.handleKey();

      switch (InputState.gameAction) {
      case Canvas.DOWN:
        if (menuPanel.selectedIndex == 0) {
          menuPanel.enabled = false;
          friendsPanel.enabled = true;
          friendsPanel.layout();
        } else if (menuPanel.selectedIndex == 1 && detailPanel != null) {
          menuPanel.enabled = false;
          detailPanel.enabled = true;
          detailPanel.layout();
        }
        break;
      }
      return;
    } else if (friendsPanel != null && friendsPanel.enabled) {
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
    } else if (detailPanel != null && detailPanel.enabled) {
      if ((InputState.gameAction == Canvas.UP)
          && detailPanel.selectedIndex == 0) {
        if (detailPanel.getSelectedItem() instanceof MenuRow) {
          MenuRow pf = (MenuRow) detailPanel.getSelectedItem();
          pf.panel.enabled = false;
          pf.panel.selectIndex(-1);
        }
        menuPanel.enabled = true;

        detailPanel.enabled = false;
        detailPanel.selectIndex(-1);

        return;
      }
      detailPanel.handleKey();

    }
  }

  public final void onBack() {
    ((AppController) AppController.mainAnimator).pendingState = 0;
  }

  // Fetches the current rank page (rankMode); rankOffset keeps the number of players.
  static void loadData(FriendsScreen screen) {
    friendList = AppController.loadRankList("-1", rankMode, pageSize);
    lastRank = AppController.latestRank;
    rankOffset = AppController.playerTotal;
  }

  static void completeLoading(FriendsScreen screen) {
    screen.buildDetailPanel();
  }

}
