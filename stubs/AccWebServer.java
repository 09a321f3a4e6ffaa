// Stand-in for the accelerator's web server that the two applets talk to. The real one drives CAMAC
// crates and magnet supplies; this one serves the applets' code base (web/ and the jar in target/),
// the control system's data files (stubs/data by default) and answers the three CGI programs with
// one register per beamline, N and A in memory; a device's ADC reads back the DAC value set. A blank
// D counts as 0.
// Start: java [-Dpassword=PWD] stubs/AccWebServer.java [port] [data folder] [password]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers jcamac.exe calls from an in-memory map instead of crate modules, so the status code
 * depends only on station N, with no Q or X response from a module. F 0–7 reads back the last
 * value written to the same beamline, N and A, or 0 if none was written. F 16–23 stores D, and any
 * other F is only acknowledged. Passwords last only while the server runs, and jpassword.exe never
 * checks the old one.
 */
public class AccWebServer implements HttpHandler {
    static final String[] BEAMLINES = {"PiM1", "PiM3", "PiE1", "PiE3", "PiE5", "MuE1", "MuE4"};

    final File[] folders;
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, Integer> registers = new HashMap<>();

    AccWebServer(String data, String password) {
        folders = new File[] {new File("web"), new File("target"), new File(data)};
        for (String b : BEAMLINES) passwords.put(b, password);
    }

    public static HttpServer start(int port, String data, String password) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new AccWebServer(data, password));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String password = System.getProperty("password", args.length > 2 ? args[2] : "");
        start(port, args.length > 1 ? args[1] : "stubs/data", password);
        System.out.println("serving on http://localhost:" + port + "/");
    }

    public void handle(HttpExchange ex) throws IOException {
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        byte[] body;
        if (name.equals("jcamac.exe")) body = camac(q).getBytes();
        else if (name.equals("jsetdac.exe")) body = setdac(q).getBytes();
        else if (name.equals("jpassword.exe")) body = password(q).getBytes();
        else {
            File file = null;
            for (File folder : folders) {
                File f = new File(folder, path);
                if (file == null && f.isFile()) file = f;
            }
            if (file == null) {
                status = 404;
                body = ("Not found: " + path + "\n").getBytes();
            } else {
                body = Files.readAllBytes(file.toPath());
            }
        }
        if (name.endsWith(".jnlp")) ex.getResponseHeaders().set("Content-Type", "application/x-java-jnlp-file");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1)));
        }
        return q;
    }

    boolean allowed(Map<String, String> q) {
        String pwd = passwords.get(q.get("bml"));
        return pwd != null && pwd.equals(q.get("pwd"));
    }

    // A non-negative whole number, or -1.
    static int number(String s) {
        try {
            return s != null && s.matches("\\d+") ? Integer.parseInt(s) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    String camac(Map<String, String> q) {
        if (!allowed(q)) return "Access denied.\n";
        String d = q.getOrDefault("D", "").trim();
        int n = number(q.get("N")), a = number(q.get("A")), f = number(q.get("F"));
        int data = d.isEmpty() ? 0 : number(d);
        if (n < 0 || a < 0 || f < 0 || data < 0) return "Command error\n";
        // 8: online; 11: online, no X, no Q
        int st = (n >= 1 && n <= 23) || n == 30 || n == 80 ? 8 : 11;
        String reg = q.get("bml") + " " + n + " " + a;
        if (f <= 7) return "*RCAM* " + st + " " + registers.getOrDefault(reg, 0) + "\n";
        if (f >= 16 && f <= 23) {
            registers.put(reg, data);
            return "*WCAM* " + st + "\n";
        }
        return "*CCAM* " + st + "\n";
    }

    String setdac(Map<String, String> q) {
        if (!allowed(q)) return "Access denied.\n";
        String dev = q.getOrDefault("dev", ""), val = q.getOrDefault("val", "");
        if (val.equals("on") || val.equals("off")) return dev + " combi 1\n";
        if (!val.matches("-?\\d+")) return dev + " DAC error\n";
        return dev + " DAC " + val + "\n" + dev + " ADC " + val + "\n";
    }

    String password(Map<String, String> q) {
        String p1 = q.getOrDefault("pwd1", ""), bml = q.getOrDefault("bml", "");
        if (p1.isEmpty() || !p1.equals(q.get("pwd2"))) return "Passwords differ.\n";
        for (String b : BEAMLINES) if (bml.equals("All") || bml.equals(b)) passwords.put(b, p1);
        return "New password set.\n";
    }
}
