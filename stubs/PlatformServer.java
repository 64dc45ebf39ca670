// Stand-in for the platform's server, for local runs and tests.
// Run: java stubs/PlatformServer.java <port> [dataFile]   (dataFile defaults to stubs/platform.txt)
// Answers are binary (DataOutputStream). Data is read from a TAB-separated text file and kept
// in memory; uploaded scores are not written back. Requests sent through an HTTP proxy setting
// (absolute-URI request lines) are answered by path like direct ones.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;

public class PlatformServer {
    private final List<String[]> entries = new ArrayList<>(); // name, key, parentKey, appId
    private final List<String[]> board = new ArrayList<>();   // key, name, score
    private final List<String[]> players = new ArrayList<>(); // name, address, score, friend|other, value
    private final List<String[]> users = new ArrayList<>();   // nickname, score, lastPlayed, value
    private final List<String[]> items = new ArrayList<>();   // key, title, detail
    private String uploadKey = "";
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        PlatformServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/platform.txt");
        System.out.println("PlatformServer listening on port " + s.port());
    }

    public static PlatformServer start(int port, String dataFile) throws IOException {
        PlatformServer s = new PlatformServer();
        for (String line : Files.readAllLines(Path.of(dataFile), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            String[] r = Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "entry" -> s.entries.add(r);
                case "board" -> s.board.add(r);
                case "player" -> s.players.add(r);
                case "user" -> s.users.add(r);
                case "item" -> s.items.add(r);
                case "upload" -> s.uploadKey = r[0];
                default -> throw new IOException("bad line: " + line);
            }
        }
        // One root context: proxied requests carry an absolute URI, so dispatch on its path.
        s.server = HttpServer.create(new InetSocketAddress(port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try (ex) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            int code = answer(ex, out);
            if (code == 200) {
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, buf.size());
                ex.getResponseBody().write(buf.toByteArray());
            } else {
                ex.sendResponseHeaders(code, -1);
            }
        }
    }

    private int answer(HttpExchange ex, DataOutputStream out) throws IOException {
        if (ex.getRequestMethod().equals("POST")) return upload(ex.getRequestBody(), out);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        switch (ex.getRequestURI().getPath()) {
            case "/records" -> {
                out.writeInt(entries.size());
                for (String[] e : entries) for (int i = 0; i < 4; i++) out.writeUTF(e[i]);
            }
            case "/players" -> {
                out.writeInt(players.size());
                for (String[] p : players) {
                    out.writeUTF(p[0]);
                    out.writeUTF(p[1]);
                    out.writeInt(Integer.parseInt(p[2]));
                    out.writeBoolean(p[3].equals("friend"));
                    out.writeUTF(p[4]);
                }
            }
            case "/ranklist" -> {
                int page, size;
                try {
                    page = Integer.parseInt(q.get("page"));
                    size = Integer.parseInt(q.get("size"));
                } catch (NumberFormatException e) {
                    return 400;
                }
                if (page < 1 || size < 1) return 400;
                List<String[]> list = "-1".equals(q.get("parent")) ? sorted(users, 1) : List.of();
                int from = (int) Math.min((long) (page - 1) * size, list.size());
                int to = (int) Math.min((long) page * size, list.size());
                out.writeInt(list.size());
                out.writeInt(to); // equals from when the page is empty
                out.writeInt(to - from);
                for (int i = from; i < to; i++) {
                    String[] u = list.get(i);
                    out.writeInt(i + 1);
                    out.writeUTF(u[0]);
                    out.writeInt(Integer.parseInt(u[1]));
                    out.writeUTF(u[2]);
                    out.writeUTF(u[3]);
                }
            }
            case "/leaderboard" -> {
                String key = q.get("key"), app = q.get("app");
                List<String[]> list = new ArrayList<>();
                if (app == null || app.isEmpty() || app.equals(appId(key)))
                    for (String[] b : sorted(board, 2)) if (b[0].equals(key)) list.add(b);
                out.writeInt(list.size());
                for (int i = 0; i < list.size(); i++) {
                    out.writeInt(i + 1);
                    out.writeUTF(list.get(i)[1]);
                    out.writeInt(Integer.parseInt(list.get(i)[2]));
                }
            }
            case "/items" -> {
                List<String[]> list = new ArrayList<>();
                for (String[] it : items) if (it[0].equals(q.get("key"))) list.add(it);
                out.writeInt(list.size());
                for (String[] it : list) {
                    out.writeUTF(it[1]);
                    out.writeUTF(it[2]);
                }
            }
            default -> { return 404; }
        }
        return 200;
    }

    private int upload(InputStream body, DataOutputStream out) throws IOException {
        String name;
        int score;
        try {
            DataInputStream in = new DataInputStream(body);
            name = in.readUTF();
            in.readUTF(); // phone
            score = in.readInt();
        } catch (IOException e) {
            return 400;
        }
        String[] u = find(users, 0, name, null);
        if (u == null) users.add(new String[] {name, "" + score, LocalDate.now().toString(), ""});
        else if (score > Integer.parseInt(u[1])) {
            u[1] = "" + score;
            u[2] = LocalDate.now().toString();
        }
        String[] b = find(board, 1, name, uploadKey);
        if (b == null) board.add(new String[] {uploadKey, name, "" + score});
        else if (score > Integer.parseInt(b[2])) b[2] = "" + score;
        out.writeUTF("" + (sorted(users, 1).indexOf(find(users, 0, name, null)) + 1));
        return 200;
    }

    private static String[] find(List<String[]> list, int col, String value, String key) {
        for (String[] r : list) if (r[col].equals(value) && (key == null || r[0].equals(key))) return r;
        return null;
    }

    private String appId(String key) {
        for (String[] e : entries) if (e[1].equals(key)) return e[3];
        return null;
    }

    // Highest score first; List.sort is stable, so ties keep file order.
    private static List<String[]> sorted(List<String[]> list, int scoreCol) {
        List<String[]> s = new ArrayList<>(list);
        s.sort((a, b) -> Integer.compare(Integer.parseInt(b[scoreCol]), Integer.parseInt(a[scoreCol])));
        return s;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
