/*
 * Shows a small password window for one beamline, placed just below its owner frame, and submits
 * the entry to a CGI script over HTTP. The beamline Choice and the two masked fields feed
 * MakeCGICommand, which builds a GET URL on either the accstat or the iccdialog server. doCGI
 * fetches that URL and shows the first line of the reply in the top label. On the exact reply "New
 * password set." it copies the password into the owner's static pwd and calls updatePwd. close
 * hides the box and clears the owner's open flag and reference. Position and size live in static
 * fields shared by every box.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

class SetPwdBox extends Frame implements WindowListener,ActionListener,KeyListener {

    Button closeButton;
    Button pwdButton;
    TextField passWord1;
    TextField passWord2;
    Choice beamLine;
    Label beaml;
    Label passw;
    Label confi;
    Label errMess;
    /**
     * Null for the ICC box; doCGI calls its updatePwd only on the accstat path.
     */
    SetDACBox setdacBox;
    /**
     * Non-null only for the ICC box; whether it is set picks the server, the password store and
     * the flags cleared in close.
     */
    iccdialog icc;
    static accstat acc;
    /**
     * Static, so every new box overwrites these; x, y, w and h hold the bounds last applied.
     */
    static int bl, x, y, w, h;
    static String CGIserver = "jpassword.exe";
    static String pwd1 = "", pwd2 = "", bml = "PiM1";
    /**
     * The padding spaces widen the label's initial preferred size, so longer server replies fit
     * when they are shown later.
     */
    static String errmess = "                  Access restricted.                  ";

    SetPwdBox(accstat a, SetDACBox sdb, String tit, int Bl) {
        // An accstat owner is both the frame the box is placed against and the acc value.
        this(a, a, sdb, tit, Bl);
    }

    // ICC's box: sends to iccdialog.Server and keeps the new password in iccdialog.pwd.
    SetPwdBox(iccdialog i, String tit, int Bl) {
        this(i, null, null, tit, Bl);
        // Set only after the shared constructor returns, so nothing in that constructor may rely
        // on icc.
        icc = i;
    }

    // constructor
    private SetPwdBox(Frame owner, accstat a, SetDACBox sdb, String tit, int Bl) {

        super(tit);
        this.addWindowListener(this);
        acc = a;
        bl = Bl;
        setdacBox = sdb;


        // buttons
        closeButton = new Button("Close");
        closeButton.addActionListener(this);
        pwdButton = new Button("Set Password");
        pwdButton.addActionListener(this);

        // labels
        errMess = new Label(errmess);
        errMess.setAlignment(Label.CENTER);

        passWord1 = new TextField(pwd1, 8);
        passWord1.setEchoChar('*');
        passWord1.addKeyListener(this);

        passWord2 = new TextField(pwd2, 8);
        passWord2.addKeyListener(this);
        passWord2.setEchoChar('*');

        beamLine = new Choice();
        beamLine.addItem("PiM1");
        beamLine.addItem("PiM3");
        beamLine.addItem("PiE1");
        beamLine.addItem("PiE3");
        beamLine.addItem("PiE5");
        beamLine.addItem("MuE1");
        beamLine.addItem("MuE4");
        beamLine.addItem("All");
        // Bl is an index into the eight items above, from 0 for PiM1 up to 7 for All;
        // Choice.select throws IllegalArgumentException outside that range.
        beamLine.select(bl);

        beaml = new Label("Beamline:");
        beaml.setAlignment(Label.RIGHT);
        passw = new Label("Password:");
        passw.setAlignment(Label.RIGHT);
        confi = new Label("Confirm:");
        confi.setAlignment(Label.RIGHT);

        // set layout
        setLayout(new BorderLayout());
        Panel pp = new Panel();
        pp.setLayout(new FlowLayout());
        Panel pp1 = new Panel();
        // Zero gaps pack the labels and fields of the centre row side by side.
        pp1.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        Panel pp2 = new Panel();
        pp2.setLayout(new FlowLayout());


        pp.add(closeButton);
        pp.add(pwdButton);
        pp1.add(beaml);
        pp1.add(beamLine);
        pp1.add(passw);
        pp1.add(passWord1);
        pp1.add(confi);
        pp1.add(passWord2);
        pp2.add(errMess);

        add("North", pp2);
        add("Center", pp1);
        add("South", pp);

        w = 470;
        h = 200;
        Dimension d = owner.getSize();
        Point loc = owner.getLocation();
        // Puts the box under the owner, with its right edge 20 pixels past the owner's: an owner
        // at (100,50) of size 600x400 gives x = 100+600-470+20 = 250 and y = 450.
        x = loc.x + d.width - w + 20;
        y = loc.y + d.height;
        setBounds(x, y, w, h);

        setVisible(true);
        // Applies the same bounds again once the frame is showing.
        setBounds(x, y, w, h);

    }

    // window listeners
    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        // Only a close request for this window closes it.
        if (e.getWindow().equals(this)) {
            close();
        }
    }

    // action listeners
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == closeButton) {
            close();
            return;
        }
        if (e.getSource() == pwdButton) {
            doCGI();
        }
    }

    // key listeners
    public void keyReleased(KeyEvent k) {
    }

    public void keyTyped(KeyEvent k) {
    }

    public void keyPressed(KeyEvent k) {
        // Enter in either password field submits, the same as Set Password; the listener is
        // registered only on those two fields.
        if (k.getKeyCode() == KeyEvent.VK_ENTER) {
            doCGI();
        }
    }

    public void close() {
        setVisible(false);
        dispose();
        // Clearing the owner's flag and reference lets a new box be opened later.
        if (icc != null) {iccdialog.setPwdOpen = false; iccdialog.sepwd = null; return;}
        // Reached only for an accstat box, because the ICC branch returns first.
        accstat.setPwdOpen = false;
        accstat.sepwd = null;
    }

    public String MakeCGICommand(String command, String old, String news,
            String bline) {
        // The values are read from the widgets at call time, each URL-encoded: beamline PiM1 and
        // password "a b" give a URL ending in ?bml=PiM1&pwd1=a+b&pwd2= followed by the confirm
        // text.
        String beam = beamLine.getSelectedItem();
        String p1 = passWord1.getText();
        String p2 = passWord2.getText();
        return (icc != null ? iccdialog.Server : accstat.Server) + command +
            "?bml=" + URLEncoder.encode(beam) + "&pwd1=" +
            URLEncoder.encode(p1) + "&pwd2=" +
            URLEncoder.encode(p2);
    }

    public void doCGI() {

        String urlString;
        urlString = MakeCGICommand(CGIserver, pwd1, pwd2, bml);
        String myoutput = "";

        try {
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            // Caching is off, so each submit reaches the server instead of reusing an earlier
            // reply.
            connection.setUseCaches(false);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
            String inputLine;
            // Read up to ten lines, keep the first one
            for (int i = 0; i < 10; i++) {
                inputLine = in.readLine();
                if (inputLine == null) {
                    break;
                }
                if (i == 0) {
                    myoutput = inputLine;
                }
            }
            in.close();
            // An empty reply leaves myoutput as "", which blanks the label and stores nothing.
            errMess.setText(myoutput);
            // Only this exact reply text stores the new password; passWord1 is read again here,
            // after the request.
            if (myoutput.equals("New password set.") && icc != null) {
                iccdialog.pwd = passWord1.getText();
                icc.updatePwd();
            } else if (myoutput.equals("New password set.")) {
                accstat.pwd = passWord1.getText();
                setdacBox.updatePwd();
            }
        } catch (IOException e) {
            // A failed connection or read leaves the stored password unchanged.
            errMess.setText("URLConnection: Problem with CGI server.");
            System.out.print("URLConnection: ");
            System.out.println(e.getMessage());
        }
        // Re-reads the current bounds into the shared static fields and reapplies them, keeping
        // the box showing at its present place after the label text changed.
        Point loc = getLocation();
        Dimension d = getSize();
        x = loc.x;
        y = loc.y;
        w = d.width;
        h = d.height;
        setBounds(x, y, w, h);
        setVisible(true);
        setBounds(x, y, w, h);
    }

}
