/*
 * Runs the main status window of an applet: it holds the latest status values in static fields
 * that the drawing canvas and the dialog boxes read. The constructor seeds placeholder values and
 * builds a canvas above a row of buttons. runt then resets the shared state and starts two timers,
 * and stopp later closes every open box, stops both timers and destroys the applet. GetFile
 * downloads files relative to the code base URL into cData, cData2 or histb. ExtractFtpData and
 * ExtractHistoryData parse those buffers back into the shared fields, and GetMessages fills the
 * console with text chosen by mode.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

class accstat extends Frame implements ActionListener, WindowListener
{
    /**
     * Filled by GetFile with target 1 and parsed by callers through ExtractFtpData; cData2 is
     * filled with target 2 and printed by GetMessages, and cData4 holds the trimmed page body in
     * GetMessages.
     */
    public static String  cData;
    public static String  cData2;
    public static String  cData4;
    public static String  mess[];
    /**
     * Indexes 0 to 3 and 5 take the integer currents of a status record; index 4 holds mnc1
     * rounded to the nearest integer.
     */
    public static int     curr[];
    public static float   mnc1;
    public static int     temp;
    public static float   power;
    public static String  date;
    public static String  time;
    /**
     * Only the first 302 entries are written by ExtractHistoryData, as unsigned values 0 to 255
     * converted from the raw bytes in histb.
     */
    public static int     hist[];
    public static byte    histb[];
    public static accstapp applet;

    /**
     * Each flag stops a second copy of its box from being opened; the show methods set it before
     * creating the box.
     */
    public static boolean histoOpen  = false;
    public static boolean beamsOpen  = false;
    public static boolean currsOpen  = false;
    public static boolean meterOpen  = false;
    public static boolean aboutOpen  = false;
    public static boolean consOpen   = false;
    public static boolean setDacOpen = false;
    public static boolean setPwdOpen = false;

    public static String  Server = "";
    public static String  pwd    = "";
    public static URL     Cobase;
    public static Console cons = null;
    public static HistoryBox histo = null;
    public static BeamsBox beams = null;
    public static CurrsBox currs = null;
    public static MeterBox meter = null;
    public static AboutBox about = null;
    public static SetPwdBox  sepwd = null;
    public static SetDACBox  sedac = null;
    public static Timer myTimer = null;
    public static Timer2 myTimer2 = null;

    public Color foreground;
    public Color background;

    myCanvas1 canv1;        
    Mock1Button aboutButton;
    Mock1Button historyButton;
    Mock1Button beamsButton;
    Mock1Button consButton;
    Mock1Button infoButton;
    Mock1Button currsButton;

    public static int WatchDog;
    public static int WatchDog2;
    /**
     * Reset to 0 by runt and set to -1 when the history box opens.
     */
    public static int lcounter;
    public static boolean loop = true;
    /**
     * beam and hour together pick the history file number in GetHistoryFileNumber.
     */
    public static int beam = 3;
    public static int hour = 12;
    public static boolean done = true;
    /**
     * Chooses the file GetMessages loads: 0 and 1 are plain text printed whole, 2 to 8 are pages
     * that are cut and tabulated.
     */
    public static int mode;

    /**
     * Seeds every shared value before the first download, so the canvas has text to draw at once;
     * hist starts as 500 copies of 225.
     */
    accstat(accstapp a, String Server, URL Cobase)
    {
        super("WWW PSI Proton Accelerator Status");

        addWindowListener(this);

        applet = a;
        this.Server = Server;

        curr = new int[6];
        curr[0] = 1570;
        curr[1] = 60;
        curr[2] = 8;
        curr[3] = 1500;
        mnc1 = (float)0.1;
        // Truncates to int, so the seed 0.1 gives 0 here, while ExtractFtpData later rounds
        // instead.
        curr[4] = (int)mnc1;
        curr[5] = 860;
        temp = 25;
        power = (float)11.1;

        mess = new String[7];
        mess[0] = "Inj 1:";
        mess[1] = "";
        mess[2] = "Inj 2:";
        mess[3] = "";
        mess[4] = "HE / NA:";
        mess[5] = "";
        mess[6] = "";
        time = "11:11:11";
        date = "31.Jul.1997";

        hist  = new int[500];
        histb = new byte[500];
        for (int i=0; i<500; i++) {hist[i] = 225;}

        this.Cobase = Cobase;

        foreground = applet.getForeground();
        background = applet.getBackground();

        setLayout(new BorderLayout());

        Panel buttonpanel =  new Panel();
        buttonpanel.setLayout(new FlowLayout());

        historyButton = new Mock1Button(this,"History");
        beamsButton   = new Mock1Button(this,"Beams");
        currsButton   = new Mock1Button(this,"Analog");
        consButton    = new Mock1Button(this,"Messages");
        infoButton    = new Mock1Button(this,"HE info");
        aboutButton   = new Mock1Button(this,"about");

        buttonpanel.add(historyButton);
        buttonpanel.add(beamsButton);
        buttonpanel.add(currsButton);
        buttonpanel.add(consButton);
        buttonpanel.add(infoButton);
        buttonpanel.add(aboutButton);

        int mainwidth  = 400;
        int mainheight = 335;

        canv1 = new myCanvas1(this);
        add("Center", canv1);
        add("South",  buttonpanel);
        setBounds(40, 40, mainwidth, mainheight);
        setVisible(true);
        setBounds(40, 40, mainwidth, mainheight);
    }

    /**
     * Creates a console only when none exists, so output before any box is opened still has
     * somewhere to go.
     */
    public void Println(String text)
    {
        if (cons == null) {consOpen = true; cons = new Console(this,"Private Java Console", 1);}
        cons.Println(text);
    }

    public String GetBrInfo() 
    {return applet.BrInfo;}
    
    public String GetNavigatorName()
    {return applet.BrowserName;}

    public String GetNavigatorVers()
    {return applet.BrowserVersion;}

    public void Beep()
    {
        applet.play(Cobase, "beep.au");
    }
    /**
     * Because the fields are static they keep values from any earlier instance, so each one is
     * reset here before the two timers are created with periods 500 and 900.
     */
    public void runt()
    {
        loop   = true;
        done   = true;
        cons   = null;
        lcounter = 0;
        beam   = 3;
        hour   = 12;
        mode   = 0;
        myTimer = new Timer(this, 500);
        myTimer2 = new Timer2(applet, this, 900);
        System.out.println("accstat started");
    }
    /**
     * Clearing loop comes first; each box is closed only if it was created, but both timers are
     * stopped unconditionally, so runt must have run before this.
     */
    public void stopp()
    {
        loop = false;
        if (histo  != null) {histo.close();}
        if (beams  != null) {beams.close();}
        if (currs  != null) {currs.close();}
        if (meter  != null) {meter.close();}
        if (about  != null) {about.close();}
        if (cons   != null) {cons.close();}
        if (sepwd  != null) {sepwd.close();}
        if (sedac  != null) {sedac.close();}
        myTimer.stop();
        myTimer2.stop();
        setVisible(false);
        dispose();
        applet.destroy();
        System.out.println("accstat stopped");
    }

    public void actionPerformed(ActionEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) 
    {
        // Only closing this frame shuts everything down; other windows that report here are
        // ignored.
        if (e.getWindow().equals(this) ) {stopp();}
    }

    public void redraw() {canv1.redraw();}

    public void about()
    {
        if (!aboutOpen) {aboutOpen = true; about = new AboutBox(this);}
    }

    public void showHistory()
    {
        // lcounter is set to -1 as the history box opens, in addition to the open flag.
        if (!histoOpen) {lcounter = -1;
                         histoOpen = true; histo = new HistoryBox(this);}
    }

    public void showBeams()
    {
        if (!beamsOpen) {beamsOpen = true; beams = new BeamsBox(applet, this);}
    }
    public void showCurrs()
    {
        if (!currsOpen) {currsOpen = true; currs = new CurrsBox(applet, this, '\u00b5');}
    }

    public void showMeter(int IPno)
    {
        // An open meter is closed first, so the following test always passes and the new meter for
        // IPno replaces the old one.
        if (meterOpen) {meter.close();meterOpen = false;}
        if (!meterOpen) {meterOpen = true; meter = new MeterBox(applet, this, IPno);}
    }

    public void showMess()
    {
        // Messages and HE info share one console, so opening either closes the other; mode is set
        // before GetMessages so the right file is loaded.
        if (consOpen) {cons.close();consOpen = false;}
        if (!consOpen) 
        {consOpen = true; cons = new Console(this,"Operator's Messages",0); mode = 0; GetMessages();}
    }

    public void showInfo()
    {
        if (consOpen) {cons.close();consOpen = false;}
        if (!consOpen) 
        {consOpen = true; cons = new Console(this,"Last 24 hours HE beam statistics",1); mode = 1; GetMessages();}
    }

    /**
     * Reloads the file for the current mode into the already open console.
     */
    public void refreshCons()
    {
            GetMessages();
    }

    /**
     * Aligns a line of exactly three whitespace-separated tokens: the first two fill 15 columns
     * together and the third is right-aligned in 10; any other token count is returned unchanged.
     * Example: "IP2 10:15 1500" gives 3+7 spaces+5 = 15 characters, then 6 spaces and "1500".
     */
    public String Tabulate(String orig)
    {
        StringTokenizer st = new StringTokenizer(orig);
        String t1cur;
        String t2time;
        String t3curr;
        String spaces = "              ";
                   
        if (st.countTokens() != 3) return orig;
        
        t1cur  = st.nextToken();
        t2time = st.nextToken();
        t3curr = st.nextToken();

        int len1 = t1cur.length();
        int len2 = t2time.length();
        int len3 = t3curr.length();
        
        String spaces2 = spaces.substring(0,15-len1-len2);
        String spaces3 = spaces.substring(0,10-len3);

        return(t1cur+spaces2+t2time+spaces3+t3curr);
    }
    
    /**
     * Builds the file address from Cobase and mode; on a failed download nothing is printed to the
     * console.
     */
    public void GetMessages()
    {
        int result;
        String cmd="";

        if (mode == 0) {cmd = Cobase+"accmess.ftp";} 
        else if (mode == 1) {cmd = Cobase+"acchest.ftp";}
        else if (mode == 2) {cmd = Cobase+"pim1.htm";}
        else if (mode == 3) {cmd = Cobase+"pim3.htm";}
        else if (mode == 4) {cmd = Cobase+"pie1.htm";}
        else if (mode == 5) {cmd = Cobase+"pie3.htm";}
        else if (mode == 6) {cmd = Cobase+"pie5.htm";}
        else if (mode == 7) {cmd = Cobase+"mue1.htm";}
        else if (mode == 8) {cmd = Cobase+"mue4.htm";}

        result = GetFile(cmd,2);
        if (result == 0)
        {
          if (mode >= 2)
          {
            // Page modes cut the text at fixed character offsets, keeping characters 70 to 120, a
            // newline, everything from 127 on, and then dropping the last 22 characters.
            int len  = cData2.length();
            cData4 = cData2.substring(70,121) + "\n" + cData2.substring(127,len);
            len  = cData4.length();
            cData4 = cData4.substring(0,len-22);
            len = cData4.length();
            
            String proc = cData4.replace('\t',' ');

            int pos1 = 0;
            // pos1 marks the start of the current line; each newline prints the tabulated text
            // before it, so any text after the last newline is not printed.
            for (int count=0;count<len;count++)
            {
                if (proc.substring(count,count+1).equals("\n")) 
                {
                    String token = Tabulate(proc.substring(pos1,count)); 
                    cons.Println(token); pos1 = count+1;            
                }
            }
          }
          else {cons.Println(cData2);}

          // Message mode ends with the date and time of the last accepted status record.
          if (mode == 0) {cons.Printlnb(">>>> "+date+" "+time+" <<<<");}
          if (mode >= 2) {cons.Printlnb(" ");}
        }
    }

    /**
     * target picks the buffer: 1 fills cData, 2 fills cData2, 3 fills histb. Returns 0
     * on success and 1 on failure. Synchronized so concurrent callers on this frame cannot
     * interleave writes to the shared buffers.
     */
    public synchronized int GetFile(String address, int target)
    {
        try 
        {
            URL url = new URL(address);
            URLConnection con = url.openConnection();
            // Caching is disabled so each call fetches the file again instead of reusing an
            // earlier copy.
            con.setUseCaches(false);
            con.connect();

            int contentLength = con.getContentLength();
            // The read buffer is sized from the declared length, so a file whose length is not
            // reported is rejected before reading.
            if (contentLength == -1) return 1;
        
            byte[] xx = new byte[contentLength+1];
            StringBuffer buffer = new StringBuffer();
            InputStream in = con.getInputStream();
            int    nBytes = 0;
            int    totalBytes = 0;
            while ((nBytes = in.read(xx,0,contentLength+1)) != -1)
            {                       
              // Binary downloads are copied into histb at the running offset totalBytes; text
              // chunks are decoded with the platform default charset.
              if (target == 3) {for (int m=0;m<nBytes;m++) {histb[m+totalBytes]=xx[m];}}
              else             {buffer.append(new String(xx,0,nBytes));}
              totalBytes += nBytes;
            }
            in.close();
            if     (target == 1) {cData  = new String(buffer);}
            else if(target == 2) {cData2 = new String(buffer);}
            else if(target == 3) {if (contentLength != 302) return 1;}
            return 0; 
        }
        catch (IOException ex) 
        {
          System.out.print("URLConnection: "); System.out.println(ex.getMessage());
          return 1;
        }
    }

    public int ExtractFtpData(String cData)
    {
        int  count = 0;
        int  pos  = 0;
        int  pos2 = 0;

        String tmp   = null;
        String token   = null;
 
        for (int count2=0;count2<9;count2++)
        {
            pos = cData.substring(pos2).indexOf('\n');            
            if (pos != -1) 
            {
                tmp = cData.substring(pos2,pos2+pos);
                if (count == 0)
                {
                    StringTokenizer st = new StringTokenizer(tmp);
                    if (st.countTokens() != 2) {WatchDog++; return 1;}                    
                    int tokctr = 0;
                    while (st.hasMoreTokens()) 
                    {
                        token = st.nextToken();
                        if      (tokctr == 0) {if (token.length() <=  9) {WatchDog++; return 1;} date = token;}
                        else if (tokctr == 1) {if (token.length() <=  7) {WatchDog++; return 1;} time = token;}
                        tokctr++;
                    }
                }
                else if (count == 1)
                {
                    StringTokenizer st = new StringTokenizer(tmp);
                    if (st.countTokens() != 9) {WatchDog++; return 1;}                    
                    int tokctr = 0;
                    while (st.hasMoreTokens()) 
                    {
                        token = st.nextToken();
                             if (tokctr == 0) {curr[0] = Integer.valueOf(token).intValue();}
                        else if (tokctr == 1) {curr[1] = Integer.valueOf(token).intValue();}
                        else if (tokctr == 2) {curr[2] = Integer.valueOf(token).intValue();}
                        else if (tokctr == 3) {curr[3] = Integer.valueOf(token).intValue();}
                        else if (tokctr == 4) {mnc1   = Float.valueOf(token).floatValue(); curr[4]=(int)(mnc1+0.5F);}
                        else if (tokctr == 5) {curr[5] = Integer.valueOf(token).intValue();}
                        else if (tokctr == 6) {temp    = Integer.valueOf(token).intValue();}
                        else if (tokctr == 7) {power   = Float.valueOf(token).floatValue();}
                        else if (tokctr == 8) {WatchDog= Integer.valueOf(token).intValue();}
                        tokctr++;
                    }
                }
                else if (count == 2)
                {
                    if (!tmp.equals(mess[0])) {Beep();} mess[0] = tmp;
                }
                else if (count == 3) 
                {    
                    if (!tmp.equals(mess[1])) {Beep();} mess[1] = tmp;
                }
                else if (count == 4) 
                {    
                    if (!tmp.equals(mess[2])) {Beep();} mess[2] = tmp;
                }
                else if (count == 5) 
                {    
                    if (!tmp.equals(mess[3])) {Beep();} mess[3] = tmp;
                }
                else if (count == 6) 
                {
                    if (!tmp.equals(mess[4])) {Beep();} mess[4] = tmp;
                }
                else if (count == 7) 
                {
                    if (!tmp.equals(mess[5])) {Beep();} mess[5] = tmp;
                }
                else if (count == 8) 
                {
                  // The bottom line is left as it is, without any beep, while it holds either of
                  // the two fixed texts tested here.
                  if (!mess[6].equals("Not receiving data from PSI Proton ACS")  &&
                      !mess[6].equals("Not receiving data via file")) 
                      {if (!tmp.equals(mess[6])) {Beep();}                            
                       mess[6] = tmp;
                      }
                }
                // Skips past the newline, so the next search starts at the following line; for
                // "A\nB\n" pos2 goes 0, 2, 4 and the third search returns -1.
                pos2 += (pos + 1);
            }
            else 
            {
              return 0;
            }
            count++;
        }
        return 0;
    }

    public static boolean ExtractHistoryData()
    {
        for (int i=0;i<302;i++) 
        {
            // Adds 256 to negative bytes to give values 0 to 255, so the byte -1 becomes 255.
            hist[i] = histb[i]; if (hist[i] < 0) {hist[i] += 256;}
        }
        // True when the last two of the 302 entries are both 255.
        if (hist[300]==255 && hist[301]==255) 
        {return true;} else {return false;}
    }

    public int GetHistoryFileNumber()
    {
        // Example: beam 3 gives 3 for the default hour 12, 9 for hour 72 and 15 for hour 1; other
        // hours add nothing.
        int histno = beam;
        switch (hour) 
        {
            case  1: histno += 12; break;
            case 72: histno += 6;  break;
            default: break;
        }
        return histno;
    }
}
