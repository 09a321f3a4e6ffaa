/*
 * Plays the host of an applet for the tests, acting as both its stub and its context: code base,
 * document base and parameters all come from one local HTTP server, and played sounds are only
 * counted. base() starts that server once a JVM over a temporary copy of stubs/data, so tests can
 * edit and restore data files while the originals stay untouched. The static helpers find frames
 * and components and drive them with events dispatched on the calling thread.
 */
import com.sun.net.httpserver.HttpServer;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host as the tests play it: code base and Server on the stand-in server, started once on a
 * copy of stubs/data, with images from the code base and sounds that are only counted.
 */
class AppletHost implements AppletStub, AppletContext {
    /**
     * The password the server starts with; tests that change it set it back to this.
     */
    static final String PASSWORD = "camac";
    static Path data;
    static URL base;
    /**
     * Written by whichever thread plays a clip and read by the test thread, so it is volatile for
     * visibility.
     */
    static volatile int beeps;

    /**
     * Synchronized with a null check, so the copy and the server start happen only once; later
     * calls return the same URL.
     */
    static synchronized URL base() throws IOException {
        if (base == null) {
            data = Files.createTempDirectory("accdata");
            for (File f : new File("stubs/data").listFiles()) Files.copy(f.toPath(), data.resolve(f.getName()));
            // Port 0 is passed and the real port is read back from the server's address to build
            // the URL.
            HttpServer server = AccWebServer.start(0, data.toString(), PASSWORD);
            base = new URL("http://localhost:" + server.getAddress().getPort() + "/");
        }
        return base;
    }

    static <T extends Applet> T start(T applet) throws IOException {
        // Must run before setStub, since getCodeBase and getParameter read the static base.
        base();
        applet.setStub(new AppletHost());
        // init then start, in the order a host calls them.
        applet.init();
        applet.start();
        return applet;
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for up to 20 s, then fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            sleep(50);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Turned into an unchecked exception so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    /** The open frame of that type, waited for. */
    static <T extends Frame> T frame(Class<T> type) {
        waitFor(() -> open(type) != null);
        return open(type);
    }

    static <T extends Frame> T open(Class<T> type) {
        // Frame.getFrames can list frames already disposed, so only displayable ones count; the
        // first match is returned, or null.
        for (Frame f : Frame.getFrames()) if (type.isInstance(f) && f.isDisplayable()) return type.cast(f);
        return null;
    }

    /**
     * Depth-first: a matching child is returned before its own children are searched; null when
     * nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Button button(Container c, String label) {
        return find(c, Button.class, b -> b.getLabel().equals(label));
    }

    static void press(Button b) {
        // Dispatching the ActionEvent runs the button's listeners at once on this thread, with the
        // label as the command.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /** Types the two passwords into a Set Password box and presses its button. */
    static void setPassword(SetPwdBox box, String pwd1, String pwd2) {
        box.passWord1.setText(pwd1);
        box.passWord2.setText(pwd2);
        press(button(box, "Set Password"));
    }

    static void click(Component c, int x, int y) {
        // Sends press, release and click in that order, each a single left-button click at (x, y),
        // as a real click would.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    static void key(Component c, int code) {
        // Only KEY_PRESSED is sent, with no key character, so listeners must act on the key code.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    public String getParameter(String name) {
        // Server points at cgi-bin under the same base, BrInfo is fixed, and any other name gets
        // null.
        if (name.equals("Server")) return base + "cgi-bin/";
        return name.equals("BrInfo") ? "test host" : null;
    }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    public AudioClip getAudioClip(URL url) {
        return new AudioClip() {
            // Only play is counted, so a test tells a sound was asked for by comparing beeps
            // before and after.
            public void play() { beeps++; }
            public void loop() {}
            public void stop() {}
        };
    }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
    public void showDocument(URL url) {}
    public void showDocument(URL url, String target) {}
    public void showStatus(String status) {}
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
