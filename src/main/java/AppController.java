import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The social screens' state controller. setProgress builds the screen of a state, onEnter runs
 * it each frame and paintContent paints it; while a loader works the loading bar shows instead.
 * States: 0 main menu, 1 ranking, 2 friends, 3 upload form, 11 leaderboard, 12 items, 111 the
 * chosen player's profile, 98 leave. The loaders read the platform server named by the app
 * property Platform-Server-URL.
 */
public class AppController extends LoadingBar {

  static AppController instance;

  static Animator mainAnimator;

  static Image titleIcon, friendIcon, pendingIcon, valueIcon;

  // Of the last rank page: the rank of its last player, and how many players there are.
  static int latestRank, playerTotal;

  static String server;

  private final GameScreen canvas;

  ListScreen screen;

  volatile boolean loading;

  AppController(GameScreen gs) {
    canvas = gs;
    instance = this;
    mainAnimator = this;
    titleIcon = GameCanvas.loadImage("/title.png");
    friendIcon = GameCanvas.loadImage("/friend.png");
    pendingIcon = GameCanvas.loadImage("/pending.png");
    valueIcon = GameCanvas.loadImage("/value.png");
    server = gs.midlet.getAppProperty("Platform-Server-URL");
    setState(0);
  }

  public void setProgress(int state) {
    AppState.current = state;
    switch (state) {
    case 0:
      screen = new MainMenuScreen(this);
      break;
    case 1:
      screen = new RankingScreen();
      break;
    case 2:
      screen = new FriendsScreen();
      break;
    case 3:
      UploadForm form = new UploadForm("上传");
      form.owner = canvas.midlet;
      form.ui = canvas;
      Display.getDisplay(canvas.midlet).setCurrent(form);
      break;
    case 11:
      screen = new RecordDetailScreen();
      break;
    case 12:
      screen = new ResourceHolder();
      break;
    case 111:
      screen = new ListScreen() {
        public void onBack() {
          instance.pendingState = 2;
        }
      };
      screen.title = SessionData.currentUser.nickname;
      screen.addChild(Layout.textList(screen, SessionData.currentUser.toString()));
      break;
    }
  }

  public void onEnter() {
    if (loading)
      progressCount = (progressCount + 1) % maxProgress;
    else
      screen.update();
  }

  public void paintContent(Graphics g) {
    if (loading)
      paintProgress(g);
    else
      screen.paint(g);
  }

  /**
   * A loader starts: the loading bar shows until it calls refresh().
   */
  public void reloadData() {
    loading = true;
  }

  static void refresh() {
    instance.loading = false;
  }

  static void leaveMainMenu() {
    instance.canvas.stopGame();
  }

  /**
   * GETs path from the platform server. The answer is read whole, so the connection is closed
   * here; anything but 200 throws.
   */
  static DataInputStream request(String path) throws IOException {
    HttpConnection con = (HttpConnection) Connector.open(server + path);
    try {
      if (con.getResponseCode() != HttpConnection.HTTP_OK)
        throw new IOException(path + ": HTTP " + con.getResponseCode());
      InputStream in = con.openInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      for (int n; (n = in.read(buffer)) != -1;)
        body.write(buffer, 0, n);
      in.close();
      return new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
    } finally {
      con.close();
    }
  }

  /**
   * The ranking tree, into RankingScreen.records; a failed request throws.
   */
  static void loadRecords() throws IOException {
    DataInputStream in = request("/records");
    Vector v = new Vector();
    for (int n = in.readInt(); n > 0; n--) {
      ClientConfig r = new ClientConfig();
      r.name = in.readUTF();
      r.key = in.readUTF();
      r.parentKey = in.readUTF();
      r.appId = in.readUTF();
      v.addElement(r);
    }
    RankingScreen.records = v;
  }

  /**
   * The players of the friends screen; none when the request fails.
   */
  static Vector loadPlayerRecords() {
    Vector v = new Vector();
    try {
      DataInputStream in = request("/players");
      for (int n = in.readInt(); n > 0; n--) {
        PlayerRecord p = new PlayerRecord();
        p.name = in.readUTF();
        p.address = in.readUTF();
        p.score = in.readInt();
        p.isFriend = in.readBoolean();
        p.pictureUrl = in.readUTF();
        v.addElement(p);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return v;
  }

  /**
   * One page of the rank list under parent, best score first; sets latestRank and playerTotal.
   * No players when the request fails.
   */
  static Vector loadRankList(String parent, int page, int size) {
    Vector v = new Vector();
    try {
      DataInputStream in = request("/ranklist?parent=" + parent + "&page=" + page + "&size=" + size);
      playerTotal = in.readInt();
      latestRank = in.readInt();
      for (int n = in.readInt(); n > 0; n--) {
        UserInfo u = new UserInfo();
        u.rank = in.readInt();
        u.nickname = in.readUTF();
        u.score = in.readInt();
        u.lastPlayed = in.readUTF();
        u.gameFeint = in.readUTF();
        v.addElement(u);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return v;
  }
}
