/*
 * Draws a 40x25 button that changes the history selection held in static fields of accstat and
 * HistoryBox, then refreshes a HistoryBox. A time button sets accstat.hour, and a source button
 * sets accstat.beam and the matching label HistoryBox.BL. Every click then retitles, refetches and
 * redraws the box, even when the title matches none of the cases. Time buttons paint white text on
 * their own colored background, and all others paint black text on gray.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Mock2Button extends Canvas implements MouseListener {
    String title; /* buttons titles */
    HistoryBox hbox;
    accstat acc;
    Font buttonFont;
    FontMetrics fm;
    int textX; /* left border font in x */
    private Color myGreen, myBlue, myBrown;
    public Mock2Button(HistoryBox hbox, accstat acc, String t) {
	title = t;
	this.hbox = hbox;
	this.acc = acc;
        myGreen = new Color(0, 150, 150);
        myBlue = new Color(30, 120, 230);
        myBrown = new Color(180, 0, 90);
	buttonFont = new Font("SansSerif", Font.PLAIN, 10);
	fm = getFontMetrics(buttonFont);
	// Centers the caption, so a 20-pixel-wide title starts at (40 - 20) / 2 = 10.
	textX = (40 - fm.stringWidth(title)) / 2;
	setSize(40, 25);
	addMouseListener(this);
    }
    public void mouseClicked(MouseEvent e) {
	if (title == "1h") {
	    accstat.hour = 1;
	} else if (title == "12h") {
	    accstat.hour = 12;
	} else if (title == "72h") {
	    accstat.hour = 72;
	} else if (title == "HE") {
	    accstat.beam = 3;
	    HistoryBox.BL = "HE beam";	    
	} else if (title == "NA") {
	    accstat.beam = 2;
	    HistoryBox.BL = "NA beam";	    
	} else if (title == "SINQ") {
	    accstat.beam = 5;
	    HistoryBox.BL = "SINQ beam";	    
	} else if (title == "IP2") {
	    accstat.beam = 1;
	    HistoryBox.BL = "IP2 beam";	    
	}else if (title == "Inj1") {
	    accstat.beam = 4;
	    HistoryBox.BL = "Inj1 beam";	    
	} else if (title == "Inj2") {
	    accstat.beam = 0;
	    HistoryBox.BL = "Inj2 beam";	    
	} else if (title == "Power") {
	    accstat.beam = 20;
	    HistoryBox.BL = "total power";	    
	} else if (title == "Temp.") {
	    accstat.beam = 21;
	    HistoryBox.BL = "outside temperature";	    
	}
	// The title uses whichever hour and label are current, so a beam click keeps the earlier time
	// window: "72h" then "NA" reads "Last 72 hours of NA beam".
	if (accstat.hour == 1) {
	    hbox.setTitle("Last hour of " + HistoryBox.BL);
	} else {
	    hbox.setTitle("Last " + accstat.hour + " hours of " + HistoryBox.BL);	
	}
	// Fetches before redrawing so the plot shows data for the new selection.
	hbox.FetchHistory();
	hbox.redraw();
    }
    public void mousePressed(MouseEvent e) {
    }
    public void mouseReleased(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void paint(Graphics g) {
	if (title == "1h") {
	    setBackground(myBlue);
	} else if (title == "12h") {
	    setBackground(myGreen);
	} else if (title == "72h") {
	    setBackground(myBrown);
	} else {
	    setBackground(Color.lightGray);
	}
	g.setColor(Color.white);
	g.drawLine(0, 0, 38, 0);
	g.drawLine(0, 0, 0, 23);
	g.setColor(Color.darkGray);
	g.drawLine(0, 24, 39, 24);
	g.drawLine(39, 0, 39, 24);
	g.setColor(Color.gray);
	g.drawLine(1, 23, 38, 23);
	g.drawLine(38, 1, 38, 23);
	if (title == "72h" || title == "12h" || title == "1h") {
	    g.setColor(Color.white);
	} else {
	    g.setColor(Color.black);
	}
	g.setFont(buttonFont);
	g.drawString(title, textX, 16);
    }
}
