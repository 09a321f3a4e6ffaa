/*
 * Draws the main status panel from the static fields of accstat: date and time, temperature and
 * power, beam currents and seven message lines, in framed sections. Drawing goes through an
 * off-screen image, and releasing the mouse asks the second timer of accstat to receive at once.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class myCanvas1 extends Canvas implements MouseListener
{
    private accstat    my;
    /**
     * Off-screen buffer, kept and reused until the canvas size changes.
     */
    private Image      offScreenImage;
    private Dimension  offScreenSize;
    private Graphics   offScreenGraphics;

    private Font       timesFont, courierFont;
    private FontMetrics timesMetrics, courierMetrics;
    private Color      myWhite, myBlack, myGrey;

    myCanvas1(accstat main)
    {
        my = main;

        timesFont = new Font("TimesRoman", Font.PLAIN, 13);
        courierFont = new Font("Courier", Font.PLAIN, 12);
        timesMetrics   = getFontMetrics(  timesFont);
        courierMetrics = getFontMetrics(courierFont);
        myWhite  = new Color(255,255,255);
        myBlack  = new Color(0,0,0);
        myGrey   = new Color(192,192,192);
        
        addMouseListener(this);
    }

    /**
     * Replaces the default update, which clears the canvas before painting; the frame is painted
     * off screen and copied in one drawImage.
     */
    public void update(Graphics g) 
    {
        Dimension d = getSize();
        // offScreenSize is read only when an image already exists, so the first call creates the
        // buffer without touching a null size.
        if ((offScreenImage == null) || (d.width != offScreenSize.width) || (d.height != offScreenSize.height)) 
        {
            offScreenImage = createImage(d.width, d.height);
            offScreenSize = d;
            offScreenGraphics = offScreenImage.getGraphics();
        }
        paint(offScreenGraphics);
        g.drawImage(offScreenImage, 0, 0, null);
    }
    
    public void paint(Graphics g) 
    {
        // Character codes cast to char where the unit symbols are printed.
        int microchar = 181;
        int gradchar   = 176;
        // The fill is larger than the 400 by 335 frame, so the whole canvas is covered at any
        // likely size.
        g.setColor(myGrey); g.fillRect(0,  0,800,600);

        // Each frame is drawn twice, a white pass one pixel right and down and then black; the
        // dividers split the date row, the reading rows, the message rows and the bottom line.
        g.setColor(myWhite); g.drawRect(6, 6, 380, 235);
        g.drawLine(6, 31, 385, 31); g.drawLine(6, 106, 385, 106);
        g.drawLine(6,216, 385,216);

        g.setColor(myBlack); g.drawRect(5, 5, 380, 235);
        g.drawLine(5, 30, 384, 30); g.drawLine(5, 105, 384, 105);
        g.drawLine(5,215, 384,215);

        g.setFont(courierFont);
        g.drawString((accstat.date+"  "+accstat.time),                                         125, 23);

        g.drawString((("Outside temperature: ")+(accstat.temp)+(" ")+((char)gradchar)+("C,  Total power: ")+(accstat.power)+(" MW")),15, 50);

        g.drawString(("Beam"),                                                                   15,           70);
        // Inj1 shows the float mnc1 rather than its rounded copy in curr[4]; the other currents
        // are the integers parsed from the status record.
        g.drawString((("Inj1: ")+(accstat.mnc1)+(" ")+((char)microchar)+("A,  IP2: ")+(accstat.curr[1])+" "+((char)microchar)+"A, SINQ: "+(accstat.curr[5])+" "+((char)microchar)+"A"),  83, 70);
        g.drawString(("currents:"),                                                              15,           90);
        g.drawString((("Inj2: ")+(accstat.curr[0])+(" ")+((char)microchar)+("A, Targets: ")+(accstat.curr[3])+" "+((char)microchar)+"A, NA: "+(accstat.curr[2])+" "+((char)microchar)+"A"),    83, 90);

        g.setFont(courierFont);
        // Message rows are 15 pixels apart; mess[6] sits on its own below the last divider.
        g.drawString(accstat.mess[0],                                                            15, 125);
        g.drawString(accstat.mess[1],                                                            15, 140);
        g.drawString(accstat.mess[2],                                                            15, 155);
        g.drawString(accstat.mess[3],                                                            15, 170);
        g.drawString(accstat.mess[4],                                                            15, 185);
        g.drawString(accstat.mess[5],                                                            15, 200);

        g.setFont(courierFont);
        g.drawString(accstat.mess[6],                                                            15, 232);
    }

    public void mousePressed( MouseEvent evt ) {}            
    public void mouseClicked( MouseEvent evt ) {}            
    public void mouseEntered( MouseEvent evt ) {}            
    public void mouseExited ( MouseEvent evt ) {}            

    public void mouseReleased( MouseEvent evt ) 
    {
        // Uses the myTimer2 set by runt, so clicks before runt has run find no timer.
        my.myTimer2.receive();
        System.out.println("receive triggered by mouse click.");
    } 

    /**
     * repaint leads to update, so redraws also pass through the off-screen buffer.
     */
    public void redraw() {repaint();}
}
