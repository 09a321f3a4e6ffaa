/*
 * Draws a history plot of the shared accstat.hist samples as a filled area over a dotted grid. The
 * static accstat.beam picks the scale and labels, and accstat.hour picks the time-span label and
 * fill colour. update paints into an off-screen image and copies it to the screen in one
 * drawImage, so a redraw shows no partly drawn frame. The fs and incr tables give the full-scale
 * value and grid spacing per scale index. whichmeter turns a beam 0–5 into the meter that
 * a.showMeter opens on mouse release, while mouse motion only switches the HistoryBox cursor.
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
// This is the canvas in the History Box view.
// ***************************************************************
// ***************************************************************

class myCanvas2 extends Canvas implements MouseListener, MouseMotionListener {
  private accstat a; // Reference to main application obj.
  private HistoryBox HBox; // Reference to output obj.

                           // Off-screen buffer for flicker-free drawing.
  private Image offScreenImage;
  private Dimension offScreenSize;
  private Graphics offScreenGraphics;

  private Color myGreen, myBlue, myBrown, myWhite, myGrey, myRed;

  private Font f;
  private FontMetrics fm;
  private int fs[]; // Full scales
  private double incr[]; // Increments
  /**
   * Indexed by beam 0–5; for example beam 1 opens meter 4 and beam 4 opens meter 5.
   */
  private int whichmeter[]; // Meter index for each beam

// ***************************************************************

  myCanvas2(accstat a, HistoryBox HBox) {
                                                   // Constructor

    this.a = a;
    this.HBox = HBox;

    myGreen = new Color(0, 150, 150);
    myBlue = new Color(30, 120, 230);
    myBrown = new Color(180, 0, 90);
    myWhite = new Color(255, 255, 255);
    myGrey = new Color(192, 192, 192);
    myRed = new Color(192, 0, 0);

    f = new Font("TimesRoman", Font.PLAIN, 9);
    fm = getFontMetrics(f);

    // Indices 0–5 serve beams 0–5; index 6 serves beam 20 and index 7 serves beam 21, matching
    // scalToUse in paint and the beam-14 label lookups.
    fs = new int[8];             // Full scales.
    incr = new double[8];        // Increments.
    whichmeter = new int[6];     // Meter indeces

// Current scales.

    fs[0] = 2500; incr[0] = 18.;
    fs[1] = 100; incr[1] = 45.;
    fs[2] = 25; incr[2] = 45.;
    fs[3] = 2500; incr[3] = 18.;
    fs[4] = 100; incr[4] = 56.25;
    fs[5] = 2000; incr[5] = 22.5;
    fs[6] = 22; incr[6] = 20.455;
    fs[7] = 40; incr[7] = 32.143;

    whichmeter[0] = 0;
    whichmeter[1] = 4;
    whichmeter[2] = 3;
    whichmeter[3] = 1;
    whichmeter[4] = 5;
    whichmeter[5] = 2;

    addMouseListener(this);        // To react on mouse events
    addMouseMotionListener(this);

  }

// ***************************************************************

  public void update(Graphics g) {
    Dimension d = getSize();
    // The null test short-circuits, so offScreenSize is read only once a buffer exists. The buffer
    // is rebuilt at the new size after each resize.
    if ((offScreenImage == null) || (d.width != offScreenSize.width)
        || (d.height != offScreenSize.height)) {
      offScreenImage = createImage(d.width, d.height);
      offScreenSize = d;
      offScreenGraphics = offScreenImage.getGraphics();
    }

    // paint starts by flooding the area grey, so whatever the buffer held from the previous frame
    // is overwritten.
    paint(offScreenGraphics);
    g.drawImage(offScreenImage, 0, 0, null);

  }

// ***************************************************************

  public void paint(Graphics g) {

    // Latin-1 micro sign for the µA labels, and the degree sign for the °C label.
    char mu = (char)181;
    char dg = (char)176;

    int orx = 5, ory = 5;        // Upper left corner of drawing
    int downs = 15;              // Baseline of labels
    int wid = 300, hgt = 225;    // Size of drawing
    int div = wid/12;
    // Only 304 entries are used: 300 samples plus four points that close the area under the curve.
    int[] actx = new int[310];
    int[] acty = new int[310];

    int i, m, scalToUse;
    double x;

    g.setColor(myGrey);
    // Clears twice the plot size, so the label row below the frame is also wiped.
    g.fillRect(0, 0, 2*wid, 2*hgt);

 // Grid

    if(accstat.beam == 4) {
      for(m=0; m<4; m++) {
        x = m*incr[4];                           // Where to start on the axis
        for(i=2; i<=10; i++) {
          if(i==10) g.setColor(a.foreground); else g.setColor(myWhite);
          // One decade spans incr[4] pixels (incr[4] / ln 10)
          int step = ory + hgt - (int)(x + 24.42890645357422*Math.log(i) + 0.5);
          DrawDottedHorizontalLine(g, orx-2, step, orx+wid+4, step);
        }
      }
    } else {
      g.setColor(a.foreground);
      for(i=0; i<15; i++) {
        // Beams outside 0–5, 20 and 21 fall back to scale 0.
        scalToUse = 0;
        if(accstat.beam < 6) scalToUse = accstat.beam;
        else {
          if(accstat.beam == 20) scalToUse = 6;
          if(accstat.beam == 21) scalToUse = 7;
        }
        int st = ory + hgt - (int)(i*incr[scalToUse]);
        if(st < 0) break;
        DrawDottedHorizontalLine(g, orx-2, st, orx+wid+4, st);
      }
    } 

    g.drawRect(orx, ory, wid, hgt);
    // div is 25, so dotted verticals fall every 25 px from x=5 to x=305, with 5 px ticks on even
    // ones and 3 px ticks on odd ones. The break at i==6 stops the odd line that would land at
    // 330, outside the frame.
    for(i=0; i<7; i++) {
      DrawDottedVerticalLine(g, orx+i*2*div, ory+hgt,
                         orx+i*2*div, ory-2);

      g.drawLine(orx+i*2*div, ory+hgt+5, orx+i*2*div, ory+hgt);
      if(i == 6) break;
      DrawDottedVerticalLine(g, orx+div+i*2*div, ory+hgt,
                         orx+div+i*2*div, ory-2);
      g.drawLine(orx+div+i*2*div, ory+hgt+3, orx+div+i*2*div, ory+hgt);
    }

    // Any other hour value keeps the foreground colour set for the grid.
    if(accstat.hour == 1) g.setColor(myBlue);
    if(accstat.hour == 12) g.setColor(myGreen);
    if(accstat.hour == 72) g.setColor(myBrown);

    for(i=0; i<300; i++) {
      actx[i] = orx + i;
      // hist holds pixel offsets from the top of the frame, so a larger value is drawn lower. At
      // least 300 entries are read.
      acty[i] = ory + accstat.hist[i];
    }
    // Closing path: one pixel right at the last height, down to the bottom, left to the first x,
    // and back to the first sample.
    actx[300] = actx[299]+1;
    acty[300] = acty[299];

    actx[301] = actx[300];
    acty[301] = ory+hgt;

    actx[302] = actx[0];
    acty[302] = ory+hgt;

    actx[303] = actx[0];
    acty[303] = acty[0];

    g.fillPolygon(actx, acty, 304);
    g.setColor(a.foreground);
    // drawPolygon closes the outline itself, so the repeated first point is left out.
    g.drawPolygon(actx, acty, 303);

    g.setFont(f);
    g.drawString("now >", orx+wid-23, hgt+downs);

    // Any hour other than 1 or 12 is labelled as 72 h.
    if(accstat.hour == 1) 
      g.drawString("< -1 h", orx, hgt+downs);
    else if(accstat.hour == 12) 
      g.drawString("< -12 h", orx, hgt+downs);
    else 
      g.drawString("< -72 h", orx, hgt+downs);

    g.setColor(myRed);

    String span;

    if((accstat.beam < 6) && accstat.beam != 4)  {
      span = "Full scale = "+fs[accstat.beam]+" "+mu+"A";
      g.drawString(span, wid - 100, downs);
    } else if(accstat.beam == 4)  {
      g.setColor(myGrey);
      // Blanks x 45..275 and y 6..16 (width 230, height 11) before the two-part log-scale label is
      // drawn.
      g.fillRect(wid-255, ory+1, wid-70, downs-4);
      g.setColor(myRed);
      span = "Top line = "+fs[accstat.beam]+" "+mu+"A";
      g.drawString(span, wid - 100, downs);
      span = "Bottom line = 0.01 "+mu+"A     *log scale*";
      g.drawString(span, wid - 250, downs);
    } else if(accstat.beam == 20) {
      // beam-14 maps beam 20 to fs[6] and beam 21 to fs[7], the same scales the grid used.
      span = "Full scale = "+fs[accstat.beam-14]+" MW";
      g.drawString(span, wid - 100, downs);
    } else if(accstat.beam == 21) {
      span = "Top line = "+fs[accstat.beam-14]+" "+dg+"C";
      g.drawString(span, wid - 100, downs);
      span = "Bottom line = -30 "+dg+"C";
      g.drawString(span, wid - 245, downs);
    }

    g.setColor(a.foreground);

  }

// ***************************************************************

  public void DrawDottedHorizontalLine(Graphics g, int xstart, int ystart, 
                                        int xstop, int ystop) {
    // The loop index grows by three per pass, so a one-pixel mark falls on every third x from
    // xstart to xstop.
    for(int i=xstart; i<=xstop; i++) {
      g.drawLine(i, ystart, i, ystop);
      i++; i++;
    }
  }

// ***************************************************************

  public void DrawDottedVerticalLine(Graphics g, int xstart, int ystart, 
                                        int xstop, int ystop) {
    // Runs from ystop up to ystart, so ystart must be the larger y or nothing is drawn. Marks fall
    // on every third pixel.
    for(int i=ystop; i<=ystart; i++) {
      g.drawLine(xstart, i, xstop, i);
      i++; i++;
    }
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
      // A release anywhere on the canvas opens the meter, but only for beams 0–5; beams 20 and 21
      // ignore clicks.
      if(accstat.beam < 6) a.showMeter(whichmeter[accstat.beam]);
  }

// ***************************************************************

  public void mouseMoved(MouseEvent e) {
    // The hand cursor shows over y 1..229, which is roughly the plot frame, and only when a click
    // would act. The cursor is set on the HistoryBox rather than on this canvas.
    if(e.getY() < 230 && e.getY() > 0 && accstat.beam < 6) {
      Cursor cc = new Cursor(Cursor.HAND_CURSOR);
      HBox.setCursor(cc);
    } else {
      Cursor cc = new Cursor(Cursor.DEFAULT_CURSOR);
      HBox.setCursor(cc);
    }
  }

  // ***********************************************************

  public void redraw() {
    // repaint leads to update, so the redraw goes through the off-screen buffer.
    repaint();
  }


}
