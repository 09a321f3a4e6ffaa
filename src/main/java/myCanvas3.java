/*
 * Shows a background image with values from accstat.curr and accstat.mnc1 written at fixed pixel
 * spots, red marker dots, and a hover hint. paint flips off on each call, so dots and value frames
 * appear on alternate repaints and blink when redraw is called repeatedly. getBeamline maps a
 * point to an index 0–6 through fixed rectangles and keeps the matched label in name. mouseMoved
 * uses that index for the cursor and hint, and mouseReleased passes it to showBeamline.
 * showBeamline closes any open Console and opens a new one in mode 2+index, sharing accstat.cons,
 * consOpen and mode.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// ***************************************************************
// ***************************************************************
// This is the canvas in the Beams Box view.
// ***************************************************************
// ***************************************************************

class myCanvas3 extends Canvas implements MouseListener, MouseMotionListener {
  private accstat a; // Reference to main application obj.
  private BeamsBox BBox; // Reference to output obj.

                         // Background image and off-screen buffer.
  private Image img;
  private Image offScreenImage;
  private Dimension offScreenSize;
  private Graphics offScreenGraphics;

  /**
   * Starts true, so the first paint runs with it false.
   */
  private boolean off;

  private Color myRed, myBlue;

  private Font f;
  private FontMetrics fm;
  /**
   * mouseX of -1 means no hover hint is drawn. name keeps the last beamline hit.
   */
  private int mouseX, mouseY, beaml;
  private String name;

  private boolean isaMac;
  /**
   * Holds the last text width drawn in each value slot 0–9. Starting at -5 makes the first
   * blanking fill 0 px wide (5 + -5). It is allocated only when isaMac is true, and it is read
   * only on that path.
   */
  private int[] wo;

	// **************************************************************

  myCanvas3(accstapp app, accstat a, BeamsBox bbox) {

    this.a = a;
    BBox = bbox;
    off = true;

    // getImage may return before the image is loaded; paint passes a as the observer when drawing
    // it.
    img = app.getImage(app.getCodeBase(), "beamline.gif");
    myRed = new Color(255, 0, 128);
    myBlue = new Color(50, 50, 250);

    f = new Font("TimesRoman", Font.PLAIN, 11);
    fm = getFontMetrics(f);

    addMouseListener(this);        // To react on mouse events
    addMouseMotionListener(this);

    mouseX = -1; mouseY = -1; beaml = -1;
    name = "    ";

    isaMac = false;

    if(this.a.GetNavigatorVers().indexOf("Mac") != -1) isaMac = true;

    if(isaMac) {
      wo = new int[10];

      wo[0] = -5; wo[1] = -5; wo[2] = -5; wo[3] = -5; wo[4] = -5;
      wo[5] = -5; wo[6] = -5; wo[7] = -5; wo[8] = -5; wo[9] = -5;

      System.out.println("It is a Mac, special treatment !!");
    }

  }

  // **************************************************************

  public void showBeamline(int beam) {

    // An open console is always closed first, so at most one is open. A beam of -1, from a click
    // outside every rectangle, only closes it.
    if(accstat.consOpen) {
      accstat.cons.close();
      accstat.consOpen = false;
    }

    if(!accstat.consOpen && beam != -1) {
      accstat.consOpen = true;
      // The mode is offset by two from the beamline index; for example index 3 gives mode 5.
      accstat.cons = new Console(a, "Facility Secondary Beam Line Settings", 2+beam);
      accstat.mode = 2+beam;
      a.GetMessages();
    }

  }

  // **************************************************************

  public int getBeamline(int xx, int yy) {


    // Bounds are exclusive and tested in order, so a later rectangle would override an earlier
    // one. On a miss, name keeps the label from the last hit.
    int bb = -1;

    if(xx > 225 && xx < 293 && yy > 293 && yy < 342) {
      bb = 0;
      name = "PiM1";
    }
    if(xx > 174 && xx < 219 && yy > 403 && yy < 535) {
      bb = 1;
      name = "PiM3";
    }
    if(xx > 349 && xx < 411 && yy > 333 && yy < 374) {
      bb = 2;
      name = "PiE1";
    }
    if(xx > 267 && xx < 306 && yy > 416 && yy < 446) {
      bb = 3;
      name = "PiE3";
    }
    if(xx > 222 && xx < 253 && yy > 402 && yy < 474) {
      bb = 4;
      name = "PiE5";
    }
    if(xx > 312 && xx < 401 && yy > 429 && yy < 507) {
      bb = 5;
      name = "MuE1";
    }
    if(xx > 299 && xx < 340 && yy > 311 && yy < 367) {
      bb = 6;
      name = "MuE4";
    }

    return bb;
  }

  // **************************************************************

  public void mousePressed(MouseEvent e) { 
  }

  // **************************************************************

  public void mouseClicked(MouseEvent e) { 
  }

  // **************************************************************

  public void mouseEntered(MouseEvent e) { 
  }

  // **************************************************************

  public void mouseExited(MouseEvent e) { 
    Cursor cc = new Cursor(Cursor.DEFAULT_CURSOR);
    BBox.setCursor(cc);
    // Clearing mouseX hides the hint on the next paint.
    mouseX = -1; mouseY = -1; 
  }

  // **************************************************************

  public void mouseDragged(MouseEvent e) { 
  }

  // **************************************************************

  public void mouseReleased(MouseEvent e) { 

      // A release outside every rectangle yields -1, which closes any open console.
      showBeamline(getBeamline(e.getX(), e.getY()));

  }

  // **************************************************************

  public void mouseMoved(MouseEvent e) {
    mouseX = e.getX(); mouseY = e.getY(); 

    // No repaint is requested here, so the hint moves or vanishes on the next redraw.
    beaml = getBeamline(mouseX, mouseY);

    if(beaml != -1) { 
      Cursor cc = new Cursor(Cursor.HAND_CURSOR);
      BBox.setCursor(cc);
    } else {
      Cursor cc = new Cursor(Cursor.DEFAULT_CURSOR);
      BBox.setCursor(cc);
      mouseX = -1; mouseY = -1;
    }


  }

  // **************************************************************

  public void update(Graphics g) {
    Dimension d = getSize();

    if ((offScreenImage == null) || (d.width != offScreenSize.width)
    || (d.height != offScreenSize.height)) {
      offScreenImage = createImage(d.width, d.height);
      offScreenSize = d;
      offScreenGraphics = offScreenImage.getGraphics();
    }


    paint(offScreenGraphics);
    g.drawImage(offScreenImage, 0, 0, null);

  }

  // **************************************************************

  public void paint(Graphics g) {

    // The flip makes dots (shown when true) and value frames (shown when false) alternate between
    // repaints.
    if(off) off = false; else off = true;

    g.setFont(f);
    if(img != null) g.drawImage(img, 0, 0, a);
    g.setColor(myBlue);

    drawCurrent(g, accstat.curr[0], 291, 95, off, 0);
    drawCurrent(g, accstat.curr[1], 244, 124, off, 1);
    drawCurrent(g, accstat.curr[2], 139, 414, off, 2);
    // Integer math: curr[3] of 1000 shows as 985.
    drawCurrent(g,(accstat.curr[3]*985)/1000, 254, 374, off, 3);
    drawCurrentf(g, accstat.mnc1, 334, 227, off, 4);
    drawCurrent(g, accstat.curr[5], 466, 500, off, 5);
    // Slots 6 and 9 show derived values: the sum of curr[3] and curr[2], and six times curr[0].
    drawCurrent(g, (accstat.curr[3]+accstat.curr[2]), 193, 257, off, 6);

    // For example, curr[3] of 200 shows 57*200/100 = 114. Otherwise a 0 is drawn at the same spot,
    // using slot 8 so each case keeps its own Mac blanking width.
    if(accstat.curr[5] == 0 && accstat.curr[3] != 0) {
      int ii = (57 * accstat.curr[3])/100;
      drawCurrent(g, ii, 379, 376, off, 7);
    } else { 
      drawCurrent(g, 0, 379, 376, off, 8);
    }

    drawCurrent(g, 6*accstat.curr[0], 306, 29, off, 9);

    g.setColor(myRed);

    if(off) {
      if(accstat.curr[0] > 0) g.fillOval(342, 47, 5, 5);
      if(accstat.curr[0] > 0) g.fillOval(256, 49, 5, 5);

      if(accstat.curr[1] > 0) g.fillOval(188, 136, 5, 5);
      if(accstat.curr[2] > 0) g.fillOval(95, 434, 5, 5);
      if(accstat.curr[2] > 0 || accstat.curr[3] > 0) g.fillOval(218, 215, 5, 5);
      if(accstat.curr[3] > 0) g.fillOval(231, 352, 5, 5);
      if(accstat.curr[3] > 0) g.fillOval(307, 382, 5, 5);
      if(accstat.mnc1 > 0) g.fillOval(360, 195, 5, 5);

      // Mirrors the slot 7 condition but needs a positive rather than a nonzero curr[3].
      if(accstat.curr[5] == 0 && accstat.curr[3] > 0) g.fillOval(385, 410, 5, 5);
      if(accstat.curr[5] > 0) g.fillOval(492, 444, 5, 5);

    }

    g.setColor(Color.black);
    // A white 100×24 box with a black border and two text lines is drawn 10 px right of the
    // pointer.
    if(mouseX != -1) {
      String line1 = "Click with button to";
      String line2 = "get "+name+"-settings.";
      g.setColor(Color.white);
      g.fillRect(mouseX+10, mouseY, 100, 24);
      g.setColor(Color.black);
      g.drawRect(mouseX+10, mouseY, 100, 24);
      g.drawString(line1, mouseX+14, mouseY+11);
      g.drawString(line2, mouseX+14, mouseY+21);
    }

  } 

  // **************************************************************

  public void redraw() {
    repaint();
  }

  // **************************************************************

  public void drawCurrent(Graphics g, int k, int x, int y, 
                                 boolean off, int n) {
    String s = String.valueOf(k);
    int deltaX = fm.stringWidth(s);

    // Blanks the width drawn last time and then the new width, so a shorter number leaves no old
    // digits behind. The new width is recorded before the text is drawn.
    if(isaMac) {

      g.setColor(Color.white);
      g.fillRect(x-2, y, 5+wo[n], 14);

      g.fillRect(x-2, y, 5+deltaX, 14);

      g.setColor(myBlue);
      wo[n] = deltaX;
    }

    g.drawString(s, x+1, y+11);

    // Frames appear only on the paints where the dots are hidden.
    if(!off) {
      g.drawRect(x-2, y, deltaX+4, 13);
    }

  }

  // **************************************************************

  public void drawCurrentf(Graphics g, float k, int x, int y, 
                                 boolean off, int n) {
    // Same as drawCurrent, but it formats a float via String.valueOf.
    String s = String.valueOf(k);
    int deltaX = fm.stringWidth(s);

    if(isaMac) {
      g.setColor(Color.white);
      g.fillRect(x-2, y, 5+wo[n], 14);

      g.fillRect(x-2, y, 5+deltaX, 14);

      g.setColor(myBlue);
      wo[n] = deltaX;

    }

    g.drawString(s, x+1, y+11);

    if(!off) {
      g.drawRect(x-2, y, deltaX+4, 13);
    }

  }

}
