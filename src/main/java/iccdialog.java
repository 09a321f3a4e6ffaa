/*
 * Builds an AWT window for composing up to ten CAMAC commands, each with a loop count, N, A, F and
 * data, and sends every command as an HTTP GET query to a CGI program on the server. The window
 * shows the returned Q and X bits and any read data in the command's row. Clicks arrive in
 * handleEvent, which dispatches to RunorStopit, to DoSpecialCamac for fixed operations on the
 * crate's station, to loadfromFile, or to confirmation dialogs whose codes come back through
 * callBack. Every access goes through doCGI, which builds the query with MakeCGICommand and parses
 * the first reply line into status and data. Most state is static and shared by all methods: the
 * string arrays mirror the text fields, base holds the display radix, and loop is the flag that
 * starts and stops a run.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.StringTokenizer;

// iccdialog class for the ICC applet.
class iccdialog extends Frame {
	
	// Data fetched by GetFile:
	public static String cData;
	
    public static iccapp applet;
    public static String Server = "";                  // Server name.
    public static String pwd = "";                     // Password.
    public static URL Cobase;                         // Code base URL.
	
    public static Console cons = null;                 // Java console window.
	
    public static AboutBox about = null;               // about... box.
	
    public static SetPwdBox sepwd = null;              // set password box.
	
    public static SimpleDialogBox simpl = null;        // simple dialog box.
    public static int mode;                            // Exe. mode.
	
    /**
     * Run flag: runit sets it to 1 and checks it before every pass of its three loops. RunorStopit
     * and close set it to 0, which ends a run at the next check, and RunorStopit starts a new run
     * only while it is 0.
     */
    public static int loop;
    public static String status;                       // Access status.
    /**
     * Numeric form of status as set by doCGI: 0 after a refused access, -1 when the status token
     * is not a decimal number. DoSpecialCamac reads it after each of its prolog accesses.
     */
    public static int istatus;                         // Integer status.
    /**
     * Each open flag is set before its window is created, so a second click opens no second copy.
     * startSimpleDialog, setPwd and about test their flag, and Println sets consOpen.
     */
    public static boolean aboutOpen;
    public static boolean simplOpen;
    public static boolean consOpen;
    public static boolean setPwdOpen;
	
    Button closeButton, runButton, pwdButton;
    Button newButton, clearButton, reviewButton, aboutButton, DWZButton, DWCButton, RemIButton, SDWIButton, prologButton, crateButton;
    Button loadButton, storeButton;                    // Load/Store buttons.
    Checkbox Bin, Oct, Dec, Hex;                       // Display format boxes.
    TextField oIloop[];                                // Looping counters.
    TextField oN[], oA[], oF[], oData[];               // N, A, F and data.
    TextField oQ[], oX[];                              // Q, X bits (not editable)
    TextField oOloop;                                  // Outer loop counter.
    TextField oIncr;                                   // Data increment.
    /**
     * String copies of the field contents, refreshed from the fields before use and written back
     * to them after changes; index i is command row i, from 0 to 9.
     */
    static String Iloop[];                             // Looping counters.
    static String N[], A[], F[], Data[];               // N, A, F and data.
    static String Q[], X[];                            // Q, X bits.
    static String Oloop;                               // Outer loop counter.
    static String Incr;                                // Data increment.
    TextField passWord;                                // Password.
    Choice beamLine;                                   // Beamline
    Label beaml, passw;                                // Label.
    Label errMess;                                     // Error message.
    static int x, y, w, h;                             // Position and aera.
    /**
     * Radix in which the Data fields are shown and typed. MakeCGICommand converts from it to
     * decimal for the server, and doCGI converts read values back into it.
     */
    static int base = 10;                              // Base (dec, hex, oct, b).
    static int crate;                                  // Crate #: 0 for #1, 1 for #2.
    /**
     * Holds at most 1000 lines, one per non-wait command sent. revcount counts the filled entries
     * and is reset to 0 only by the clear confirmation in callBack, so commands past the 1000th
     * are not recorded.
     */
    static String Review[];                            // Review buffer.
    static int revcount;                               // Review count.
    static String CGIserver = "jcamac.exe";              // CGI server.
	
    static String bml = "PiM1";                        // Beamline.
    static String Nval    = "";
    static String Aval    = "";
    static String Fval    = "";
    static String Dval    = "";
    static String errmess = "                      Access restricted.                      ";
    /**
     * Data of the last read made with stage -1, already in the current base. It is "0" after a
     * refused access and empty after a connection error, which DoSpecialCamac treats as not
     * numeric.
     */
    static String DataRead = "";                       // Read data.
	
	// ---------------------------------------------------------------------
	
    // Construct the dialog
    iccdialog(iccapp app1, String s, URL base) {
        super("ICC (Interactive Camac Command) for Web Browsers.");
        // Turns the window manager's close request into an old-style WINDOW_DESTROY event, so it
        // takes the same path through handleEvent as other events and ends in the quit
        // confirmation.
        addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {handleEvent(new Event(iccdialog.this, Event.WINDOW_DESTROY, null));}});
        applet=app1;
        Server = s;
        Cobase = base;
        Review = new String[1000];
        Panel mainPanel, centerPanel, buttonPanel;
        Panel topPanel;
        Panel rightPanel, leftPanel;
		
        closeButton    = new Button("Quit");
        runButton      = new Button("Run");
        pwdButton      = new Button("New Pwd");
        newButton      = new Button("New");
        clearButton    = new Button("Clear");
        reviewButton   = new Button("Review");
        storeButton    = new Button("Store");
        loadButton     = new Button("Load");
        aboutButton    = new Button("about..");
        DWZButton      = new Button("Dataway Z");
        DWCButton      = new Button("Dataway C");
        RemIButton     = new Button("Remove I");
        SDWIButton     = new Button("Set DW I");
        prologButton   = new Button("Intf. Prolog");
        crateButton    = new Button("for Crate #1");
        CheckboxGroup group = new CheckboxGroup();
        Bin = new Checkbox("BIN", group, false);
        Oct = new Checkbox("OCT", group, false);
        Dec = new Checkbox("DEC", group, true);
        Hex = new Checkbox("HEX", group, false);
        errMess = new Label(errmess);
        errMess.setAlignment(Label.CENTER);
        passWord = new TextField(pwd, 10);
        passWord.setEchoCharacter('*');
		
        // Ten command rows: each row has a string slot in the static arrays and a matching text
        // field. Q and X are display-only because only doCGI fills them.
        Iloop = new String[10];
        N     = new String[10];
        A     = new String[10];
        F     = new String[10];
        Q     = new String[10];
        X     = new String[10];
        Data  = new String[10];
        oIloop = new TextField[10];
        oN     = new TextField[10];
        oA     = new TextField[10];
        oF     = new TextField[10];
        oData  = new TextField[10];
        oQ     = new TextField[10];
        oX     = new TextField[10];
        for(int i = 0; i < 10; i++){
            Iloop[i] = "";
            oIloop[i] = new TextField(Iloop[i], 2);
            N[i] = "";
            oN[i] = new TextField(N[i], 1);
            A[i] = "";
            oA[i] = new TextField(A[i], 1);
            F[i] = "";
            oF[i] = new TextField(F[i], 1);
            Q[i] = "";
            oQ[i] = new TextField(Q[i], 1);
            oQ[i].setEditable(false);
            X[i] = "";
            oX[i] = new TextField(X[i], 1);
            oX[i].setEditable(false);
            Data[i] = "";
            oData[i] = new TextField(Data[i], 16);
        }
        // The outer loop count starts at 1 and the data increment at 0, the same defaults New
        // restores; the leading space is trimmed away before parsing.
        Oloop = " 1";
        oOloop = new TextField(Oloop, 5);
        Incr = " 0";
        oIncr = new TextField(Incr, 3);
        beamLine = new Choice();
        beamLine.addItem("PiM1");
        beamLine.addItem("PiM3");
        beamLine.addItem("PiE1");
        beamLine.addItem("PiE3");
        beamLine.addItem("PiE5");
        beamLine.addItem("MuE1");
        beamLine.addItem("MuE4");
        beamLine.select(0);
        beaml = new Label("Beamline:");
        beaml.setAlignment(Label.RIGHT);
        passw = new Label("Password:");
        passw.setAlignment(Label.RIGHT);
		
		// Main panel.
        setLayout(new BorderLayout());
        mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout());
		
        buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout());
        centerPanel = new Panel();
        centerPanel.setLayout(new FlowLayout());
        topPanel = new Panel();
        topPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
        leftPanel = new Panel();
        leftPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
        rightPanel = new Panel();
        rightPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 5));
		
        // Seven columns of 11 grid cells each, a header label followed by the ten rows' fields, so
        // row i lines up across every column.
        Panel[] panels = new Panel[7];
        for (int i = 0; i < 7; i++) {
            panels[i] = new Panel();
            panels[i].setLayout(new GridLayout(11, 1));
            centerPanel.add(panels[i]);
        }
		
        buttonPanel.add(pwdButton);
        buttonPanel.add(newButton);
        buttonPanel.add(clearButton);
        buttonPanel.add(loadButton);
        buttonPanel.add(storeButton);
        buttonPanel.add(reviewButton);
        buttonPanel.add(runButton);
        buttonPanel.add(closeButton);
		
        panels[0].add(new Label("Loop"));
        panels[1].add(new Label("N"));
        panels[2].add(new Label("A"));
        panels[3].add(new Label("F"));
        panels[4].add(new Label("Data"));
        panels[5].add(new Label("Q"));
        panels[6].add(new Label("X"));
		
        for(int i = 0; i < 10; i++){
            panels[0].add(oIloop[i]);
            panels[1].add(oN[i]);
            panels[2].add(oA[i]);
            panels[3].add(oF[i]);
            panels[4].add(oData[i]);
            panels[5].add(oQ[i]);
            panels[6].add(oX[i]);
        }
        topPanel.add(beaml);
        topPanel.add(beamLine);
        topPanel.add(passw);
        topPanel.add(passWord);
        topPanel.add(new Label("   "));
        topPanel.add(aboutButton);
		
        // Left panel.
        Panel[] leftPanels = new Panel [3];
        // Three grids of 11 cells; only the middle one holds controls, and the outer two are
        // filled with blank labels as spacing.
        for (int i = 0; i < 3; i++) {
            leftPanels[i] = new Panel();
            leftPanels[i].setLayout(new GridLayout(11, 1));
            leftPanel.add(leftPanels[i]);
        }
		
        leftPanels[1].add(new Label("Data format:"));
        leftPanels[1].add(Bin);
        leftPanels[1].add(Oct);
        leftPanels[1].add(Dec);
        leftPanels[1].add(Hex);
        leftPanels[1].add(new Label(" "));
        leftPanels[1].add(new Label("Loop count:"));
        leftPanels[1].add(oOloop);
        leftPanels[1].add(new Label(" "));
        leftPanels[1].add(new Label("Data incr:"));
        leftPanels[1].add(oIncr);
		
        for(int i = 0; i < 11; i++){
            leftPanels[0].add(new Label("  "));
            leftPanels[2].add(new Label("  "));
        }
		
        // Right panel.
        Panel[] rightPanels = new Panel [3];
        // Same three-grid layout with 8 cells, holding the special-operation buttons in the middle
        // grid.
        for (int i = 0; i < 3; i++) {
            rightPanels[i] = new Panel();
            rightPanels[i].setLayout(new GridLayout(8, 1));
            rightPanel.add(rightPanels[i]);
        }
        rightPanels[1].add(new Label(" "));
        rightPanels[1].add(new Label(" "));
        rightPanels[1].add(DWZButton);
        rightPanels[1].add(DWCButton);
        rightPanels[1].add(RemIButton);
        rightPanels[1].add(SDWIButton);
        rightPanels[1].add(prologButton);
        rightPanels[1].add(crateButton);
        for(int i = 0; i < 8; i++){
            rightPanels[0].add(new Label("  "));
            rightPanels[2].add(new Label("  "));
        }
		
        mainPanel.add("East", rightPanel);
        mainPanel.add("West", leftPanel);
        mainPanel.add("North", topPanel);
        mainPanel.add("Center", centerPanel);
        mainPanel.add("South", buttonPanel);
		
        Panel messagePanel = new Panel();
        messagePanel.add(errMess);
        this.add("North", messagePanel);
        this.add("Center", mainPanel);
		
        w = 600;
        h = 500;
        x = 30;
        y = 30;
        reshape(x, y, w, h);
        pack();
        show();
    }

    // --------------------------------------------------------------------
	
    // Conversions:
    public int StringToNumeric(String s, int b) {
        // Parses s as a non-negative integer in base b, digit by digit; for example "ff" in base
        // 16 gives 15*16+15 = 255. It returns -1 for an empty string or for any character that is
        // not a digit of b, so callers read -1 as "not numeric". A space is not a digit, so input
        // must be trimmed first.
        int i, ret = 0;
        // The literal "0" is answered before the length check; other zero forms such as "00" go
        // through the loop and also give 0.
        if (s.equals("0")) return ret;
        int l = s.length();
        if (l == 0 ) return -1;
        for (i = 0; i < l; i++) {
            int num = Character.digit(s.charAt(i), b);
            if (num == -1) return -1;
            ret = ret * b + num;
        }
        return ret;
    }
	
    public String NumericToString(int n, int b) {
        // Fills digits of n in base b from the right end of a 30-char buffer. For 255 in base 16,
        // 255 % 16 = 15 gives 'f' and n becomes 15, then 'f' again and n becomes 0, so "ff" is
        // returned; forDigit yields lowercase letters. Zero gives "0" and a negative n gives an
        // empty string, so a -1 from StringToNumeric turns into an empty field.
        char str[] = new char[30];
        if (n ==  0) return "0";
        if (n < 0) return "";
        int num, len = 0;
        for (num = 0; num < 30; num++) {
            str[29 - num] = Character.forDigit(n - (n / b) * b, b);
            len++;
            n = n / b;
            if (n == 0) break;
        }
        return String.valueOf(str, 30 - len, len);
    }
	
    public void ModifyBase(int c_base, int d_base) {
        String s;
        int i;
        // Rereads every Data field, parses it in the old base c_base and rewrites it in d_base, so
        // "255" going from 10 to 16 becomes "ff". Empty or non-digit fields come out empty, and
        // callers must pass the base still in effect before they update base.
        for(i = 0; i < 10; i++){
            Data[i] = oData[i].getText().trim();
            s = Data[i];
            int n = StringToNumeric(s, c_base);
            s = NumericToString(n, d_base);
            Data[i] = s;
            oData[i].setText(Data[i]);
        }
        show();
    }
	
    /**
     * Clears all ten rows, including the Q and X results, and restores the outer loop and
     * increment defaults; base, crate and the review buffer are left unchanged.
     */
    public void New() {
        for(int i = 0; i < 10; i++){
            Iloop[i] = "";
            oIloop[i].setText("");
            N[i] = "";
            oN[i].setText("");
            A[i] = "";
            oA[i].setText("");
            F[i] = "";
            oF[i].setText("");
            Q[i] = "";
            oQ[i].setText("");
            X[i] = "";
            oX[i].setText("");
            Data[i] = "";
            oData[i].setText("");
        }
        Oloop = " 1";
        oOloop.setText(" 1");
        Incr = " 0";
        oIncr.setText(" 0");
    }
	
    public void runit() {
        // With loop at 1, a further click of the same button takes the stop branch of RunorStopit,
        // and the button is relabelled to match.
        loop = 1;
        runButton.setLabel("Stop");
        show();
        int n;
        Oloop = oOloop.getText().trim();
        // A non-numeric or empty loop count gives -1 and aborts before any access; "0" gives zero
        // passes.
        int oloop = StringToNumeric(Oloop, 10);
        if(oloop < 0){
            PostMessage("Loop counter not numeric !");
            runButton.setLabel("Run");
            show();
            loop = 0;
            return;
        }
		
		// Outer loop:
        for (int d = 0; d < oloop && loop != 0; d++) {
            // The field counts down the remaining passes while running: with 3 it shows 2, then 1,
            // then 0. It is reset to the original count at the end.
            oOloop.setText(" " + (oloop - d - 1));
			
			// Camac command loop:
            for (int l = 0; l < 10 && loop != 0; l++) {
                Iloop[l] = oIloop[l].getText().trim();
                // An empty loop field yields -1 and the row is skipped silently; only a non-empty,
                // non-numeric value is reported. A count of 0 also skips the row.
                int count = StringToNumeric(Iloop[l], 10);
                if(count >= 0){
					
					// Inner loop:
					for (int c = 0; c < count && loop != 0; c++) {
						oIloop[l].setText(" " + (count - c - 1));
						
						// N:
						N[l] = oN[l].getText().trim();
						n = StringToNumeric(N[l], 10);
						// A non-numeric N, A or F is only reported through PostMessage, which
						// pauses one second; the command is still sent with the text as typed.
						if(n == -1){
							PostMessage("N " + (l + 1) + " not numeric !");
						}
						
						// A:
						A[l] = oA[l].getText().trim();
						n = StringToNumeric(A[l], 10);
						if(n == -1){
							PostMessage("A " + (l + 1) + " not numeric !");
						}
						
						// F:
						F[l] = oF[l].getText().trim();
						n = StringToNumeric(F[l], 10);
						if(n == -1){
							PostMessage("F " + (l + 1) + " not numeric !");
						}
						
						// Data:
						Data[l] = oData[l].getText().trim();
						
						// Normal CAMAC access:
						if(!N[l].equals("0")){
							// Any station other than the literal "0" is sent to the server; doCGI
							// fills Q[l] and X[l] and, for a read, Data[l] of this row.
							doCGI(l, N[l], A[l], F[l], Data[l]);
							// Review:
							if(revcount < 1000){
								// Built after doCGI, so Data, Q and X are those left by this
								// access (a read replaces Data[l], a refused access keeps the
								// previous Q and X). Entries are numbered from #0.
								Review[revcount] = "#" + revcount + ": " 
									+ N[l] + " " + A[l] + " " + F[l] + " " + Data[l]
									+ ", " + Q[l] + " " + X[l]; 
								revcount = revcount + 1;
							}
							
							// Check data incr. :
							int incr;
							Incr = oIncr.getText().trim();
							incr = StringToNumeric(Incr, 10);
							// The increment applies only when it is positive and F has the 16 bit
							// set: F 17 qualifies (17 & 16 = 16) but F 1 does not. The data is
							// advanced in the current base, so "ff" with increment 1 in base 16
							// becomes "100".
							if (incr > 0 && (StringToNumeric(F[l], 10) & 16) != 0) {
								int val = StringToNumeric(Data[l], base);
								Data[l] = NumericToString(val + incr, base);
								oData[l].setText(Data[l]);
							}else{
								// An increment of 0, the default, is silent; a non-numeric one is
								// reported once for each command sent.
								if(incr == -1){
									PostMessage("Increment not numeric !");
								}
							}
						}else{
							// N=0 immediate wait: 
							n = StringToNumeric(Data[l], 10);
							// With N "0" the row is a pause: Data is read as decimal milliseconds
							// whatever the base, so 500 waits half a second, and no access or
							// review entry is made.
							if(n == -1){
								PostMessage("Data " + (l + 1) + " not numeric !");
							}else{
								wait(n);
							}
						}
						show();
					}
					// Restore loop counter:
					oIloop[l].setText(" " + count);
                }else{
					if(Iloop[l].length() > 0){
						PostMessage("Loop counter " + (l + 1) + " not numeric !");
					}
                }
            }
        }
        // Restores the outer loop field to the count that was started, also after a stop, and
        // clears the flag so the next Run click starts a new run.
        oOloop.setText(" " + oloop);
        runButton.setLabel("Run");
        show();
        loop = 0;
    }
	
    public void Review() {
        int i;
        // Prints the recorded entries in order to the console window, which Println opens on first
        // use.
        for (i = 0; i < revcount; i++) {
            Println(Review[i]);
        }
    }
	
    public void DoSpecialCamac(int b) {
        int s, n, m;
        String strN;
        // Codes 0 to 3 are read-modify-write operations and code 4 is a three-step sequence. All
        // of them go to station 30, or to 80 when the second crate is selected, with stage -1 so
        // no row is touched.
        strN = "30";
        if (crate == 1) {
            strN = "80";
        }
        if (b == 4) {
            // Values are formatted in the current base because MakeCGICommand converts data from
            // base back to decimal; each resulting istatus is kept for PrologBox.
            doCGI(-1, strN, "0", "17", NumericToString(15360, base));
            n = istatus;
            doCGI(-1, strN, "1", "16", "0");
            s = istatus;
            doCGI(-1, strN, "5", "17", NumericToString(5, base));
            m = istatus;
            new PrologBox(this, n, s, m);
            return;
        }
        // Reads A0 F1 into DataRead, already in base, then parses it back; an empty DataRead after
        // a connection error ends the operation here.
        doCGI(-1, strN, "0", "1", " ");
        n = StringToNumeric(DataRead, base);
        if (n == -1) return;
        // Each code changes one bit and writes the word back with F17. For example, a read of 5
        // with code 0 gives 5 | 128 = 133, and code 2 masks with 65503, which clears the 32 bit
        // that code 3 sets.
        switch (b) {
        case 0:
            n = n | 128;
            break;
        case 1:
            n = n | 64;
            break;
        case 2:
            n = n & 65503;
            break;
        case 3:
            n = n | 32;
            break;
        default:
            break;
        }
        doCGI(-1, strN, "0", "17", NumericToString(n, base));
    }

    public void PostMessage(String s) {
		// Shows the text in the message line, then pauses one second so that each reported error
		// stays visible.
		errMess.setText(s);
        wait(1000);
    }
	
    public void loadfromFile() {
        // Reads up to 11 lines: a header and one line per command row.
        int lmax = 11;
        int i = 0, j = 0;
        String lmess[] = new String[lmax];
        // Fetches icc.cam from the applet's code base into cData; nothing changes when GetFile
        // fails.
        if (GetFile(Cobase + "icc.cam") != 0) return;
        for (int l = 0; l < lmax; l++) {
            lmess[l] = "";
            // A line ends at '\r' and the next line starts two characters later, past the '\r' and
            // the character after it. Once no '\r' is left, the remaining lines stay empty, as
            // does a last line that has none.
            j = cData.substring(i).indexOf('\r');
            if (j != -1) {
                lmess[l] = cData.substring(i, i + j);
                i = i + j + 2;
            }
        }
        StringTokenizer parsed = new StringTokenizer(lmess[0]);
        // The header must hold exactly three tokens (base, outer loop count, increment), or the
        // load ends before any field is cleared. Otherwise New clears all rows first, so rows
        // missing from the file come out empty.
        if (parsed.countTokens() != 3) return;
        New();
        base = Integer.valueOf(parsed.nextToken()).intValue();
        // A base other than 2, 8, 10 or 16 is still stored, but it leaves the checkboxes as they
        // were.
        switch (base) {
          case 2:
            Bin.setState(true);
            break;
          case 8:
            Oct.setState(true);
            break;
          case 10:
            Dec.setState(true);
            break;
          case 16:
            Hex.setState(true);
            break;
        }
        Oloop = parsed.nextToken();
        oOloop.setText(Oloop);
        Incr = parsed.nextToken();
        oIncr.setText(Incr);
        // Each row line gives up to five whitespace-separated tokens in the order loop, N, A, F,
        // Data. Tokens past the fifth are consumed and ignored, and Data is taken as written, in
        // the header's base.
        for (int l = 0; l < 10; l++) {
	        StringTokenizer plist = new StringTokenizer(lmess[l + 1]);
            int n = 0;
            while (plist.hasMoreTokens()) {
                switch (n) {
                  case 0:
                    Iloop[l] = plist.nextToken();
                    oIloop[l].setText(Iloop[l]);
                    break;
                  case 1:
                    N[l] = plist.nextToken();
                    oN[l].setText(N[l]);
                    break;
                  case 2:
                    A[l] = plist.nextToken();
                    oA[l].setText(A[l]);
                    break;
                  case 3:
                    F[l] = plist.nextToken();
                    oF[l].setText(F[l]);
                    break;
                  case 4:
                    Data[l] = plist.nextToken();
                    oData[l].setText(Data[l]);
                    break;
                }
                n = n + 1;
            }
        }
    }
	
    public void savetoFile() {
        // Only shows a notice; code 4 makes callBack do nothing.
        startSimpleDialog("Not yet implemented !", 4);
	}
	
    public void wait(int t) {
        try {
            // An interrupt just ends the pause early and is swallowed.
            Thread.sleep(t);
        } catch (InterruptedException e) {};
    }
	
    public void startSimpleDialog(String message, int button) {
        // At most one such dialog exists at a time: while simplOpen is set, further requests are
        // dropped. The button code names the action callBack performs and also tags the thread
        // name.
        if (!simplOpen) {
            simplOpen = true;
            simpl = new SimpleDialogBox(this, message, button);
            new Thread(simpl, "ICC-Thread " + button).start();
        }
    }
	
    public void callBack(int button) {
        // Codes match those given to startSimpleDialog: 1 quits, 2 clears the rows, 3 empties the
        // review buffer, and 4 (the notice from savetoFile) does nothing.
        switch (button) {
        case 1:
            this.close();
            break;
        case 2:
            New();
            break;
        case 3:
            revcount = 0;
            break;
        case 4:
            break;
        default:
            Println("Unknown action called from SimpleDialogBox.");
        }
    }
	
    public boolean handleEvent(Event evt) {
        // WINDOW_DESTROY has no break: it passes the KEY_PRESS test into the ACTION_EVENT case,
        // where a window target matches neither branch, so the event ends with false.
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            if (evt.target instanceof Window) {
                if (evt.target == this) {
                    this.startSimpleDialog("Do you really want to quit ?", 1);
                }
            }
        case Event.KEY_PRESS:
            // A key acts on a button or box through its ACTION_EVENT alone.
            if (evt.id == Event.KEY_PRESS) break;
        case Event.ACTION_EVENT:
            // Every button click is consumed and returns true, including buttons not listed here.
            if (evt.target instanceof Button) {
                Button bt = (Button) evt.target;
                if (bt == this.closeButton) {
                    this.startSimpleDialog("Do you really want to quit ?", 1);
                } else if (bt == this.runButton) {
                    RunorStopit();
                } else if (bt == this.loadButton) {
                    loadfromFile();
                } else if (bt == this.storeButton) {
                    savetoFile();
                } else if (bt == this.pwdButton) {
                    setPwd();
                } else if (bt == this.newButton) {
                    this.startSimpleDialog("Do you really want a new input ?", 2);
                } else if (bt == this.crateButton){
                    CrateOneOrTwo();
                } else if (bt == this.aboutButton) {
                    about();
                } else if (bt == this.clearButton) {
                    this.startSimpleDialog("Do you really want to reset review buffer ?", 3);
                } else if (bt == this.reviewButton) {
                    Review();
                } else if (bt == this.DWZButton) {
                    DoSpecialCamac(0);
                } else if (bt == this.DWCButton) {
                    DoSpecialCamac(1);
                } else if (bt == this.RemIButton) {
                    DoSpecialCamac(2);
                } else if (bt == this.SDWIButton) {
                    DoSpecialCamac(3);
                } else if (bt == this.prologButton) {
                    DoSpecialCamac(4);
                }
                return true;
            }else if (evt.target instanceof Checkbox) {
                // ModifyBase gets the old base before base is updated, because the fields must be
                // parsed in the radix they are shown in. Clicking the current box reparses in
                // place, so "007" becomes "7".
                Checkbox cb = (Checkbox) evt.target;
                if (cb == this.Bin) {
                    this.ModifyBase(base, 2);
                    base = 2;
                } else if (cb == this.Oct) {
                    this.ModifyBase(base, 8);
                    base = 8;
                } else if (cb == this.Dec) {
                    this.ModifyBase(base, 10);
                    base = 10;
                } else if (cb == this.Hex) {
                    this.ModifyBase(base, 16);
                    base = 16;
                }
                return true;
            }
            break;
        }
        return false;
    }
	
    public void RunorStopit() {
        // When idle (loop 0), starts a new thread running an IccThread for this window; otherwise
        // clearing loop ends a running runit at its next loop check.
        if (loop == 0) {
            IccThread inst = new IccThread(this);
            new Thread(inst, "ICC-Thread").start();
        } else {
            loop = 0;
        }
    }
	
    public void CrateOneOrTwo() {
        // Toggles between the two crates; the label names the crate now selected for
        // DoSpecialCamac.
        if (crate == 0) {
            crate = 1;
            crateButton.setLabel("for Crate #2");
        } else {
            crate = 0;
            crateButton.setLabel("for Crate #1");
        }
    }
	
    public void updatePwd() {
        // Copies the shared pwd into the field; doCGI reads the field, not pwd, for each access.
        passWord.setText(pwd);
    }
	
    public void setPwd() {
        if (!setPwdOpen) {
            setPwdOpen = true;
            sepwd = new SetPwdBox(this, "Set new Password", mode);
        }
    }
	
    public String MakeCGICommand(String script, String pwd, String bml, String n, String a, String f, String data) {
        // Data is converted from the display base to decimal, so "ff" in base 16 becomes "255".
        // Non-numeric data in another base becomes empty, while in base 10 it is sent as typed.
        // Each parameter is URL-encoded and appended to Server plus the script name as a GET
        // query.
        String d = data;
        if(base != 10){
            d = NumericToString(StringToNumeric(data, base), 10);
        }
        return Server + script + "?"
            + "pwd="+ URLEncoder.encode(pwd) 
                + "&bml=" + URLEncoder.encode(bml) 
                + "&N=" + URLEncoder.encode(n)
                + "&A=" + URLEncoder.encode(a)
                + "&F=" + URLEncoder.encode(f)
                + "&D=" + URLEncoder.encode(d);
    }
	
    // n=-1 for any number of tokens
    public String GetValue(String s, int n, int t) {
        // Returns the t-th whitespace-separated token of s, counting from 1, or "error" when s has
        // fewer tokens. Any n other than -1 also demands exactly three tokens, as doCGI does when
        // taking read data from the third token.
        StringTokenizer parsed = new StringTokenizer(s);
        if (n != -1) {
            if (parsed.countTokens() != 3) {
                return "error";
            }
        }
        int count = 0;
        while (parsed.hasMoreTokens()) {
            count = count + 1;
            String token = parsed.nextToken();
            if (count == t) {
                return token;
            }
        }
        return "error";
    }
	
    public void doCGI(int stage, String n, String a, String f, String data) {
        // Password and beamline are read from the controls on every call, so edits apply from the
        // next access on.
        pwd = passWord.getText();
        bml = beamLine.getSelectedItem();
        String uri = MakeCGICommand(CGIserver, pwd, bml, n, a, f, data);
        int i;
        String s, access = "";
        try {
            URL url = new URL(uri);
            URLConnection conn = url.openConnection();
            // Caching is off so that each repeated command reaches the server.
            conn.setUseCaches(false);
            DataInputStream dstream = new DataInputStream(conn.getInputStream());
            // Reads at most three reply lines and keeps only the first, which carries the status
            // and any read data.
            for (i = 0; i < 3; i++) {
                s = dstream.readLine();
                if(s == null) break;
                if(i == 0){
                    access = s;
                }
            }
            dstream.close();
            // The second token is the status. When it is missing or reads "denied.", the reply
            // line is shown as the message, istatus becomes 0, DataRead becomes "0", and the row's
            // Q and X are left as they were.
            s = GetValue(access, -1, 2);
            if(s.equals("error") || s.equals("denied.")){
                errMess.setText(access);
                istatus = 0;
                DataRead = "0";
                return;
            }
            status = s;
            istatus = StringToNumeric(status, 10);
            if(stage >= 0){
                // A set status bit means 0: the 2 bit set gives X = 0 and the 1 bit set gives Q =
                // 0, so status 1 gives Q 0 and X 1, and status 0 gives both 1. Fields are
                // rewritten only when the value changes.
                if ((istatus & 2) != 0) {
                    X[stage] = "0";
                } else {
                    X[stage] = "1";
                }
                if(!oX[stage].getText().equals(X[stage])) {
                    oX[stage].setText(X[stage]);
                }
                if ((istatus & 1) != 0) {
                    Q[stage] = "0";
                } else {
                    Q[stage] = "1";
                }
                if(!oQ[stage].getText().equals(Q[stage])) {
                    oQ[stage].setText(Q[stage]);
                }
            }
			
			// Read data:
            s = GetValue(access, -1, 1);
            // A first token of *RCAM* marks a read: the third token is parsed as decimal and shown
            // in the current base, in the row for stage >= 0 or in DataRead for stage -1. A first
            // line without exactly three tokens yields an empty value.
            if (s.equals("*RCAM*")) {
                if(stage >= 0){
                    Data[stage] = NumericToString(StringToNumeric(GetValue(access, 3, 3), 10), base);
                    oData[stage].setText(Data[stage]);
				}else{
					DataRead = NumericToString(StringToNumeric(GetValue(access, 3, 3), 10), base);
				}
            }
            errMess.setText("Access ok.");
        } catch (IOException e) {
            // A connection failure leaves Q, X and istatus unchanged, clears DataRead and pauses
            // 30 ms.
            errMess.setText("URLConnection: Problem with CGI server.");
            System.out.print("URLConnection: ");
            System.out.println(e.getMessage());
            DataRead = "";
            wait(30);
        }
    }
	
    public void Println(String l) {
        // The console window is created on first use and kept in cons until runt resets it.
        if (cons == null){
            consOpen = true;
            cons = new Console(this, "Private Java Console");
        }
        cons.Println(l);
    }
	
	public String GetNavigatorName(){
		return iccapp.BrowserName;
	}
	
	public String GetNavigatorVers(){
		return iccapp.BrowserVersion;
	}
	
    public void Beep(){
    	applet.play(Cobase,"beep.au");
    }
	
    public void runt() {
        // Forgets any console window and resets mode to 0 before logging the start.
        cons = null;
        mode = 0;
		System.out.println("iccapp started");
    }
	
    public void close() {
        // Clearing loop first ends a running command loop. Then each child window that was created
        // is closed before this window is disposed and the applet destroyed.
        loop = 0;
        if(about != null)about.close();
        if(simpl != null)simpl.close();
        if(cons != null)cons.close();
        if(sepwd != null)sepwd.close();
        hide();
        this.dispose();
        applet.destroy();
        System.out.println("iccapp stopped");
    }
	
    public void about() {
        if (!aboutOpen) {
            aboutOpen = true;
            about = new AboutBox(this);
        }
    }
	
	synchronized public int GetFile(String addr) {
		// Returns 0 with the body in cData, or 1 when the server sends no content length or an
		// IOException occurs. Being synchronized, it never overlaps PutFile on the same window.
		try {
			URL url = new URL(addr);
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			
			int clen = conn.getContentLength();
			if (clen == -1) return 1;
			
			// The buffer is one byte longer than the content length, and the loop stops when the
			// buffer is full or the stream ends, so after a normal transfer cData ends with one
			// zero character. The String(byte[], int) constructor turns each byte into one
			// character.
			byte data[] = new byte[clen + 1];
			InputStream instr = conn.getInputStream();
			int bytesRead = 0;
			int offset = 0;
			while (offset < data.length && (bytesRead = instr.read(data, offset, data.length - offset)) != -1){
				offset += bytesRead;
			}
			instr.close();
			cData = new String(data, 0);
			return 0;
		}catch (IOException e) {
			System.out.print("URLConnection: ");
			System.out.println(e.getMessage());
			return 1;
		}
	}
	
	synchronized public int PutFile(String addr) {
		// Sends the low byte of each character of cData over the connection's output stream. It
		// returns 1 for an empty cData or for an IOException, which is printed to the console
		// window, and 0 after the write.
		OutputStream outputStream;
		try {
			URL url = new URL(addr);
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			
			int clen = cData.length();
			if (clen <= 0) return 1;
			
			byte myResponse[] = new byte[clen];
			cData.getBytes(0, clen, myResponse, 0);
			
			outputStream = conn.getOutputStream();
			outputStream.write(myResponse);
			outputStream.flush();
			outputStream.close();
			return 0;
		}catch (IOException e) {
			Println("IOException: " + e.getMessage());
			return 1;
		}
	}
	
}
