/*
 * Edits a DAC setting through a CGI program on accstat.Server. The window holds device, DAC and
 * ADC fields, a beamline choice, a password field and a slider, and the reply fills the fields and
 * the status line. The constructor seeds the fields from a whitespace-separated argument string,
 * doCGI performs each request, and changeDac adds the slider offset to a base value kept in val.
 * The open flag and instance reference that close clears live in accstat, as does the password,
 * and the window position is static.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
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
import java.util.StringTokenizer;

class SetDACBox extends Frame implements WindowListener,ActionListener,KeyListener,
                                                                   AdjustmentListener {
    Label devna,dacva,adcva,beaml,passw,errMess;
    TextField devName,dacValue,adcValue,passWord;
    Choice beamLine;
    Button closeButton,setDACButton,onButton,offButton,pwdButton;
    /**
     * Set by any key other than Enter or the four step keys, so the next slider move takes the
     * text now in the DAC field as its new base.
     */
    static boolean newval;

    Scrollbar bar;

    static accstat acc;
    static int bl; /* beamline index */
    static int x,y,w,h; /*position and size of SetDACBox window */
    static String CGIserver = "jsetdac.exe";
    static String bml = "PiM1";   static String dev = "";       static String val = ""; 
    static String rval = "";      static String errmess = "                      Access restricted.                      ";
 
    SetDACBox(accstat app, String a, int b, String args) {
	super(a); acc = app; bl = b;
	addWindowListener(this);
        closeButton    = new Button("Close");      closeButton.addActionListener(this);
	setDACButton   = new Button("Set DAC");    setDACButton.addActionListener(this);
	pwdButton      = new Button("Set Password");    pwdButton.addActionListener(this);
	onButton       = new Button("Combi on");    onButton.addActionListener(this);
	offButton      = new Button("Combi off");    offButton.addActionListener(this);
	// Values run from -100 to 100, because the highest reachable value is the maximum 111 minus
	// the visible amount 11.
	bar = new Scrollbar( Scrollbar.HORIZONTAL, 0, 11, -100, 111);
	bar.addAdjustmentListener(this); bar.addKeyListener(this); 
	bar.setUnitIncrement(1);         bar.setBlockIncrement(10);
	String tok; 
        // The argument string holds device name, DAC value and ADC value as tokens 1 to 3. A
        // missing token leaves the default, and the DAC value falls back to "0".
        if(!(tok=GetValue(args,-1,1)).equals("error")) {dev  = tok;} else {dev  = ""; }  
        if(!(tok=GetValue(args,-1,2)).equals("error")) {val  = tok;} else {val  = "0";} 
        if(!(tok=GetValue(args,-1,3)).equals("error")) {rval = tok;} else {rval = ""; }
	errMess = new Label(errmess); errMess.setAlignment(Label.CENTER);
	devName  = new TextField(dev, 6); devName.addKeyListener(this); 
	dacValue = new TextField(val, 6); dacValue.addKeyListener(this); 
	adcValue = new TextField(rval,6); adcValue.addKeyListener(this); 
	passWord = new TextField(accstat.pwd,10);passWord.addKeyListener(this); passWord.setEchoChar('*');
	beamLine = new Choice();
	beamLine.addItem("PiM1");
	beamLine.addItem("PiM3");
	beamLine.addItem("PiE1");
	beamLine.addItem("PiE3");
	beamLine.addItem("PiE5");
	beamLine.addItem("MuE1");
	beamLine.addItem("MuE4");
	beamLine.select(bl);
	devna  = new Label("devName:");  devna.setAlignment(Label.RIGHT);
	dacva  = new Label("DACval:");   dacva.setAlignment(Label.RIGHT);
	adcva = new Label("ADCval:");    adcva.setAlignment(Label.RIGHT);
	beaml  = new Label("Beamline:"); beaml.setAlignment(Label.RIGHT);
	passw  = new Label("Password:"); passw.setAlignment(Label.RIGHT);
	setLayout(new BorderLayout());
	Panel p0,p1,p2,p3,p4;
	p0 = new Panel();  p0.setLayout(new BorderLayout());
	p1 = new Panel();  p1.setLayout(new FlowLayout());
	p2 = new Panel();  p2.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
	p3 = new Panel();  p3.setLayout(new FlowLayout(FlowLayout.CENTER,0,5));
	p4 = new Panel();  p4.setLayout(new BorderLayout());
	p1.add(closeButton); p1.add(setDACButton); p1.add(pwdButton); p1.add(onButton); p1.add(offButton);
	p2.add(devna);  p2.add(devName); p2.add(dacva);  p2.add(dacValue); p2.add(adcva); p2.add(adcValue);
	p3.add(beaml);  p3.add(beamLine);p3.add(passw);  p3.add(passWord);
	p4.add("West",  new Label("  -100"));  p4.add("Center", bar);  p4.add("East",  new Label("  +100"));  
	p0.add("North",p3); p0.add("Center",p2); p0.add("South",p4);
	Panel p5 = new Panel(); p5.add(errMess);
	add("North",p5);  add("Center",p0);  add("South",p1);
	w = 450; h = 240;
	Dimension d = acc.getSize(); Point p  = acc.getLocation();
	// Aligns the window's right edge with the accstat window's right edge and its top with that
	// window's bottom: accstat at (100, 50) sized 600x400 gives x = 250 and y = 450.
	x = p.x +d.width -w; y = p.y +d.height;		
	setBounds(x,y,w,h);  setVisible(true); setBounds(x,y,w,h); dacValue.requestFocus();
    }
    public void changeBar(int step) {
	// Scrollbar.setValue clamps to the slider's range, so repeated steps stop at -100 or +100.
	bar.setValue(bar.getValue() + step); changeDac();
    }
    public void changeDac() {
	// Shows base plus offset, so a base of "500" with the slider at 10 gives 510. val must parse
	// as an integer, or Integer.valueOf throws NumberFormatException.
	if(newval == true) {val = dacValue.getText(); newval = false; }
	int i = bar.getValue(); i += Integer.valueOf(val).intValue();
	dacValue.setText(String.valueOf(i)); dacValue.requestFocus();
    }
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    public void windowClosing(WindowEvent e) { 
	if (e.getWindow().equals(this)) { close();}
    }
    public void actionPerformed(ActionEvent e) {
	if(e.getSource() == closeButton) {  close(); return;      }
	// The slider returns to zero so that later moves count from the value just sent.
	if(e.getSource() == setDACButton){ bar.setValue(0); doCGI(" "); return;      }
	if(e.getSource() == onButton)    { doCGI("on"); dacValue.requestFocus(); return; }
	if(e.getSource() == offButton)   { doCGI("off"); dacValue.requestFocus(); return; }
	if(e.getSource() == pwdButton)   { setPwd();return;      }
    }
    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e)    {}
    public void keyPressed(KeyEvent e) {
        if ((e.getKeyCode()) == KeyEvent.VK_ENTER) {
	    bar.setValue(0); doCGI(" ");  return;
	}
        if ((e.getKeyCode()) == KeyEvent.VK_PAGE_UP) {
	    changeBar(10);  return;
	}
        if ((e.getKeyCode()) == KeyEvent.VK_PAGE_DOWN) {
	    changeBar(-10);  return;
	}
        if ((e.getKeyCode()) == KeyEvent.VK_UP) {
	    changeBar(1);  return;
	}
        if ((e.getKeyCode()) == KeyEvent.VK_DOWN) {
	    changeBar(-1);  return;
	}
	// Any other key, including one typed in the device or password field, flags newval and zeroes
	// the slider.
	newval = true; bar.setValue(0);
    }
    public void adjustmentValueChanged(AdjustmentEvent e) {
	if (e.getAdjustable() == bar) {
	    changeDac();
	}
    }
    public void updatePwd() {
	passWord.setText(accstat.pwd);
    }
    public void close() {
	setVisible(false);   this.dispose();
	accstat.setDacOpen = false; accstat.sedac = null;
    }
    public void setPwd() {
	if( accstat.setPwdOpen == false) { accstat.setPwdOpen = true; 
	    accstat.sepwd = new SetPwdBox(acc, this, "Set new Password",accstat.mode-2); } 
    }
  public String MakeCGICommand(String s, String a, String b, String c, String d, String e) {
      // Builds server + program + query with each value URL-encoded, so "a b" is sent as "a+b".
      return(accstat.Server+s+
	 "?pwd="+URLEncoder.encode(a)+"&bml="+URLEncoder.encode(b)+"&dev="+URLEncoder.encode(c)+
	 "&val="+URLEncoder.encode(d)+"&rval="+URLEncoder.encode(e));
    }

  /**
   * Returns the m-th whitespace token, counted from 1, or "error" when there are fewer tokens.
   * When n is not -1 the string must have exactly three tokens. For "x y 12" with m = 3 the result
   * is "12", and for "x y" it is "error".
   */
  public String GetValue(String s, int n, int m) { 
      StringTokenizer st = new StringTokenizer(s);
      int c = 0; 
      if(n != -1) { int p = st.countTokens(); if(p != 3) return "error"; }
      while(st.hasMoreTokens()) { c++; 
      String w = st.nextToken(); if(c==m) { return w;} }
      return "error";
  }
    public void doCGI(String mode) { 
      accstat.pwd = passWord.getText();
      bml = beamLine.getSelectedItem();
      dev = devName.getText();
      // "on" and "off" take the place of the DAC value in the query. val is then reset to the
      // field text, so the slider base stays numeric text rather than "on" or "off".
      if(mode.equals("on")) { val = "on"; } else if(mode.equals("off")) { val = "off"; } else { val = dacValue.getText();}
      rval = adcValue.getText();
      String line,line1,line2,line3;
      String address = MakeCGICommand(CGIserver,accstat.pwd,bml,dev,val,rval);
      line1 = ""; line2 ="";line3 ="";
      val = dacValue.getText();
      try { 
	  URL url = new URL(address); 
	  URLConnection connection = url.openConnection(); 
	  connection.setUseCaches(false);
	  BufferedReader in = new BufferedReader(
						 new InputStreamReader(
							       connection.getInputStream()));
      	  // Reads at most three lines and keeps the first two; a shorter reply leaves the rest
      	  // empty.
      	  for(int i=0; i<3;i++) {
              line = in.readLine(); 
              if (line == null)  
                   { break; }
              if (i==0) {line1 = line;}
              if (i==1) {line2 = line;}  
          }
	  in.close();

	  // parse Lines
	  String t1;
        // The third token of a three-token first line is the new DAC value, or for on and off a 1
        // for success. Any other reply is shown as it stands in the status line.
        t1 = GetValue(line1,3,3);
        if(mode.equals("off") || mode.equals("on")) {
         if(t1.equals("error")) {errMess.setText(line1);} else { if(t1.equals("1") && mode.equals("on")){errMess.setText("Combi set on");} else {if(t1.equals("1") && mode.equals("off")){errMess.setText("Combi set off");} else {errMess.setText(line1);}} }
        } else {
         if(t1.equals("error")) {errMess.setText(line1);
          } else {val=t1; dacValue.setText(t1);errMess.setText("Access ok.");}
        }
        // For plain set requests, the second line's third token is the ADC reading, cut to six
        // characters, so "12.34567" shows as "12.345".
        t1 = GetValue(line2,3,3);
        if(!mode.equals("off") && !mode.equals("on") && !t1.equals("error")) {
         if(t1.length() >6) {t1 = t1.substring(0,6);}
          adcValue.setText(t1);
        }
        
      } 
      catch (IOException e) {
	  errMess.setText("URLConnection: Problem with CGI server.");
	  System.out.print("URLConnection: ");
	  System.out.println(e.getMessage());
      }
      // repaint
      Point p  = getLocation(); Dimension d = getSize(); x = p.x; y = p.y; w = d.width; h = d.height;		
      setBounds(x,y,w,h); setVisible(true); setBounds(x,y,w,h);
    }
}
