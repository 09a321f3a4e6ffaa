/*
 * Draws six vertical bars over a scale image. Each bar is 15 px wide, spaced 60 px apart from
 * x=63, and reaches up to 200 px above a baseline at y=228. ind maps each bar position to its
 * entry in accstat.curr and imax gives that bar's full scale, while the last bar is instead
 * log-scaled from accstat.mnc1. update uses the same resize-aware off-screen buffer as the other
 * canvases, and a click turns its x position into a bar index for a.showMeter.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

// ***************************************************************
// ***************************************************************
// This is the canvas in the Currents Box view.
// ***************************************************************
// ***************************************************************

class myCanvas4 extends Canvas implements MouseListener, MouseMotionListener {
  private accstat a; // Reference to main application obj.
  private CurrsBox CBox; // Reference to output obj.

                         // To draw image in background.
  private Image img;	
                         // Off-screen buffer for flicker-free drawing.
  private Image offScreenImage;
  private Dimension offScreenSize;
  private Graphics offScreenGraphics;

  private Color myRed, myBlue;

  /**
   * For example, bar 2 reads curr[5] against a full scale of 2000.
   */
  private int ind[], imax[];

// ***************************************************************

  myCanvas4(accstapp app, accstat a, CurrsBox cbox) {	// Constructor

    this.a = a;
    CBox = cbox;

    img = app.getImage(app.getCodeBase(), "scale.gif");

    myRed = new Color(255, 0, 128);
    myBlue = new Color(50, 50, 250);

    ind = new int[6]; imax = new int[6]; 

    ind[0] = 0; imax[0] = 2500;
    ind[1] = 3; imax[1] = 2500;
    ind[2] = 5; imax[2] = 2000;
    ind[3] = 2; imax[3] = 25;
    ind[4] = 1; imax[4] = 100;
    ind[5] = 4; imax[5] = 100;

    addMouseListener(this);        // To react on mouse events
    addMouseMotionListener(this);

  }

// ***************************************************************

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

// ***************************************************************

  public void paint(Graphics g) {
    int i, k, x, y;

    if(img != null) g.drawImage(img, 0, 0, a);

    g.setColor(myRed);

    for(i=0; i<6; i++) {
      k = ind[i];
      x = 63 + i*60;
      // Linear integer scaling: 1250 of 2500 gives 100 px.
      y = (200 * accstat.curr[k])/imax[i];

      if(i == 5) {  //logarithmic scale for the last bar

        // Replaces the linear height. Since 21.7147*ln10 is 50, each decade is 50 px: mon 1 gives
        // 100, mon 10 gives 150 and mon 100 gives 200. Values below 0.01 are pinned to 0.009,
        // giving y = -2.
        double mon = accstat.mnc1 + 0.00005;
        if(mon < 0.01) mon = 0.009;  
        y = 100 + (int)(21.7147F * (float)Math.log(mon));

      }

      // Heights are clamped to the 200 px scale, and a red dot left of the bar's top marks the
      // overflow.
      if(y > 200) {
        y = 200;
        g.fillOval(x-15, 28+7, 4, 4);      // To mark out of scale-occurance
      }

      g.fillRect(x, 28+200-y, 15, y);

    }

    g.setColor(Color.black);
  }

// ***************************************************************

  public void mousePressed(MouseEvent e) { 
  }

// ***************************************************************

  public void mouseClicked(MouseEvent e) { 
  }

// ***************************************************************

  public void mouseEntered(MouseEvent e) { 
  }

// ***************************************************************

  public void mouseExited(MouseEvent e) { 
  }

// ***************************************************************

  public void mouseDragged(MouseEvent e) { 
  }

// ***************************************************************

  public void mouseReleased(MouseEvent e) { 
    int ii, x;
    // For example, x=125 becomes 85 and then bar 1. Clicks left of 40 clamp to bar 0. The index
    // passed is the bar position, not the ind entry.
    x = e.getX()-40;          // Offset of the first bar
    if(x < 0) x = 0;
    ii = x / 60;
    a.showMeter(ii);
  }

// ***************************************************************

  public void mouseMoved(MouseEvent e) {
    // The hand cursor shows over the bar area above y 230, and the cursor is set on the CurrsBox.
    if(e.getY() < 230) { 
      Cursor cc = new Cursor(Cursor.HAND_CURSOR);
      CBox.setCursor(cc);
    } else {
      Cursor cc = new Cursor(Cursor.DEFAULT_CURSOR);
      CBox.setCursor(cc);
    }
  }

// **********************************************************************

  public void redraw() {
    repaint();
  }

}
