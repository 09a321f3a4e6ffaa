/*
 * Shows a window with three register write commands and which of four status flags are set in each
 * command's status word. The constructor builds the grid, places the window over the given
 * iccdialog and shows it. The ok button or the window frame closes it, and close also clears the
 * dialog's aboutOpen flag and its about reference.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;

class PrologBox extends Frame {
    PrologBox(iccdialog x,int a1,int a2,int a3) { 
	super("Status of Commands for Interface Prolog"); 
	icc = x;
	status=new int [3];
	status[0]=a1; status[1]=a2; status[2]=a3;
	setLayout(new BorderLayout());
	Panel centerPanel, southPanel;
	centerPanel = new Panel();  southPanel = new Panel(); 
	centerPanel.setLayout(new FlowLayout());
	southPanel.setLayout(new FlowLayout());
	add("Center", centerPanel);
	add("South",  southPanel);
	// Column 0 lists the commands, and columns 1 to 4 each hold one flag: the heading sits in row
	// 1 and rows 2 to 4 belong to status[0], status[1] and status[2].
	Panel panel[] = new Panel[5];
	for(int i=0;i<5;i++) {
	  panel[i] = new Panel();
	  panel[i].setLayout(new GridLayout(4,1)); 
	  centerPanel.add(panel[i]);
	}
	panel[0].add(new Label(" "));
	panel[0].add(new Label("Write Control Register          (30,0,17,3C00)"));
	panel[0].add(new Label("Write Break Mask Register        (30,1,16,0)"));
	panel[0].add(new Label("Write Repetition Count Register (30,5,17,5)"));
	Label label;
	label = new Label("Online"); label.setAlignment(Label.CENTER); panel[1].add(label);
	label = new Label("TC");     label.setAlignment(Label.CENTER); panel[2].add(label);
	label = new Label("no-X");   label.setAlignment(Label.CENTER); panel[3].add(label);
	label = new Label("no-Q");   label.setAlignment(Label.CENTER); panel[4].add(label);
	// Bit 8 marks Online, 4 marks TC, 2 marks no-X and 1 marks no-Q, so a status of 10 puts an "x"
	// under Online and no-X. An unset bit adds an empty label to keep the rows aligned.
	for(int j=0; j<3; j++) {
	  for(int i=1; i<=4; i++) {
	    if(i==1) {
	      if( (status[j] & 8) != 0) {
		label = new Label("x"); label.setAlignment(Label.CENTER); panel[i].add(label);
	      } else {
		panel[i].add(new Label("")); }
	    } else if (i==2) {
	      if( (status[j] & 4) != 0) { 
		label = new Label("x"); label.setAlignment(Label.CENTER); panel[i].add(label);
	      } else {
		panel[i].add(new Label("")); }
	    } else if (i==3) {
	      if( (status[j] & 2) != 0) {
		label = new Label("x"); label.setAlignment(Label.CENTER); panel[i].add(label);
	      } else {
		panel[i].add(new Label("")); }
	    } else if (i==4) {
	      if( (status[j] & 1) != 0) { 
		label = new Label("x"); label.setAlignment(Label.CENTER); panel[i].add(label);
	      } else {
		panel[i].add(new Label("")); }
	    }
	  }
	}
	okButton = new Button(" ok "); southPanel.add(okButton);
	int w = 350, h = 170;
	Dimension d = icc.size();
	Point p  = icc.location();
	// Centers a 350x170 frame on the dialog: a dialog at (0, 0) sized 550x370 places it at (100,
	// 100). pack then resizes it to its contents.
	reshape( p.x + (d.width -w)/2, p.y + (d.height -h)/2, w, h);
	pack();
	show();
    }
    public boolean handleEvent(Event e) {
	switch (e.id) {
	case Event.WINDOW_DESTROY:
  	    if(e.target instanceof Window && e.target == this)  { close();}
	case Event.ACTION_EVENT:
	    if(e.target instanceof Button) {
		if(e.target == okButton) {	close(); }
		return true;
	    }
	}
	return false;
    }
    public void close() {
	icc.aboutOpen = false; icc.about = null;
  	this.hide();    this.dispose();
    }
    Button okButton;
    static iccdialog icc;
    int[] status;
 }
