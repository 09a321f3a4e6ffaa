/*
 * Draws a 55x25 raised button with a centered blue caption and, on a mouse click, calls the
 * accstat method tied to its title. The caption offset is computed once in the constructor from
 * the font metrics, so paint only draws. Clicks are the only mouse events handled; the press,
 * release, enter and exit handlers do nothing.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class Mock1Button extends Canvas implements MouseListener {
    String title; /* buttons titles */
    accstat app;
    Font buttonFont;
    FontMetrics fm;
    int textX; /* left border font in x */
    public Mock1Button(accstat x, String t) {
	title = t;
	app = x;
	buttonFont = new Font("SansSerif", Font.PLAIN, 10);
	fm = getFontMetrics(buttonFont);
	// Centers the caption, so a 31-pixel-wide title starts at (55 - 31) / 2 = 12.
	textX = (55 - fm.stringWidth(title)) / 2;
	setSize(55, 25);
	addMouseListener(this);
    }
    public void mouseClicked(MouseEvent e) {
	if (title == "about") {
	    app.about();
	    return;
	}
	if (title == "History") {
	    // Sets the shared static selection to beam 3 over 12 hours before the history view opens,
	    // so that view starts from this choice.
	    accstat.beam = 3;
	    accstat.hour = 12;
	    app.showHistory();
	    return;
	}
	if (title == "Beams") {
	    app.showBeams();
	    return;
	}
	if (title == "Analog") {
	    app.showCurrs();
	    return;
	}
	if (title == "Messages") {
	    app.showMess();
	    return;
	}
	if (title == "HE info") {
	    app.showInfo();
	    return;
	}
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
	setBackground(Color.lightGray);
	// White top and left edges with dark gray and gray bottom and right edges give the raised
	// look.
	g.setColor(Color.white);
	g.drawLine(0, 0, 53, 0);
	g.drawLine(0, 0, 0, 23);
	g.setColor(Color.darkGray);
	g.drawLine(0, 24, 54, 24);
	g.drawLine(54, 0, 54, 24);
	g.setColor(Color.gray);
	g.drawLine(1, 23, 53, 23);
	g.drawLine(53, 1, 53, 23);
	g.setColor(Color.blue);
	g.setFont(buttonFont);
	g.drawString(title, textX, 16);
    }
}
