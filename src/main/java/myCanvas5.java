/*
 * Draws one of six analog meters on an AWT canvas. It crops a 166-pixel-wide panel from a strip
 * image, prints the current reading, and draws a needle whose angle falls as the reading rises.
 * inimeter sets the panel offset and scale for the meter index n, and paint reads the live values
 * from accstat each time it runs. Moving the mouse over the lower band shows a hint box and a hand
 * cursor, and releasing there steps n forward or back (wrapping between 0 and 5), retitles the box
 * and repaints. update paints into a cached offscreen image, which is rebuilt whenever the canvas
 * size changes.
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
import java.text.DecimalFormat;

class myCanvas5 extends Canvas  implements MouseListener,MouseMotionListener{
  private accstat a;
  private MeterBox MBox;
  private Image img;              /*for meter box*/
  private Image offScreenImage;   /*to reduce flickering*/
  private Dimension offScreenSize;
  private Graphics offScreenGraphics;
  private Color myRed;
  private Color myBlue;
  private Color myGrey;
  /**
   * Per meter, ind picks the panel in the strip, ind2 picks the entry of accstat.curr, and imax is
   * the reading that gives a full sweep.
   */
  private int ind[];
  private int ind2[];
  private int imax[];
  private int n;                        /*choice in it points to one of six meters*/
  private double scale;                          /*stuff for drawing needle*/
  private double ang0;
  private double angmin;
  private int offset;
  private Font f;                       /*for drawing text*/
  private FontMetrics fm;
  private boolean isLinux;
  private int xloff;
  private int mouseX,mouseY,icase;      /*used for mouse events*/

  myCanvas5(accstapp laccstapp, accstat a, MeterBox box, int ni){
    this.a=a;
    MBox=box;
    n=ni;
    img=laccstapp.getImage(laccstapp.getCodeBase(),"anamtr.gif");

    myRed  = new Color(255,0,128);
    myBlue = new Color(50,50,250);
    myGrey = new Color(192,192,192);

    f=new Font("TimesRoman",Font.PLAIN,12);
    fm=getFontMetrics(f);
    ind= new int[6];
    ind2=new int[6];
    imax=new int[6];

    ind[0]=3;ind2[0]=0;imax[0]=2500; /*x*/
    ind[1]=3;ind2[1]=3;imax[1]=2500; /*y*/
    ind[2]=2;ind2[2]=5;imax[2]=2000; /*tilt*/
    ind[3]=0;ind2[3]=2;imax[3]=25;   /*rms x*/
    ind[4]=1;ind2[4]=1;imax[4]=100;  /*temp*/
    ind[5]=4;ind2[5]=4;imax[5]=100;  /*mean cur*/

    isLinux=false; xloff=0;
    if(this.a.GetNavigatorVers().indexOf("Linux")!=-1){ isLinux=true; xloff=0;}

    addMouseListener(this);
    addMouseMotionListener(this);
    inimeter(this.n);
    mouseX=mouseY=-1;
    icase=1;
  }

  public void inimeter(int i){
    // ang0, about 3π/4 radians, is the needle angle at zero; angmin, about a third of it, is the
    // stop at full scale.
    ang0=2.3561549999999998;
    angmin=ang0/3.01;
    // Panels are 166 pixels wide, so index 3 gives -498, which shifts the strip left to bring the
    // fourth panel to x=0.
    offset=-166*ind[i];  /*choose panel shown*/
    // Maps imax to about π/2 radians: with imax 2500, a reading of 2500 moves the needle from
    // 2.356 to 0.785, just above angmin (0.783).
    scale=1.57077/imax[i];
  }

  /*to reduce flickering*/
  public void update(Graphics g) {
    Dimension d=getSize();
    if((offScreenImage==null) ||
       (d.width != offScreenSize.width) ||
       (d.height != offScreenSize.height)){
       offScreenImage = createImage(d.width,d.height);
       offScreenSize = d;
       offScreenGraphics = offScreenImage.getGraphics();
    }
    paint(offScreenGraphics);
    g.drawImage(offScreenImage,0,0,null);
  }

  public void paint(Graphics g) {
    int i=0;
    float am;
    double dx,dy,rv;
    int xs,ys,xe,ye;
    double amin;
    g.setFont(f);
    g.setColor(myGrey);
    g.fillRect(0,0,800,600);
    /*crop the selected meter panel out of the image strip*/
    if(img!=null){
      // The 166x132 temporary image clips the shifted strip to a single panel.
      Image tempImage= createImage(166,132);
      Graphics tg=tempImage.getGraphics();
      tg.drawImage(img,offset,0,a); tg.dispose();
      g.drawImage(tempImage,0,0,a);
    }

    am=0; i=0;
    // Meter 5 reads the float mnc1; the others read an int from curr.
    if(n==5) am=accstat.mnc1;else i=accstat.curr[ind2[n]];
    String s;
    int xxl=0;
    if(n<3){
      DecimalFormat df = new DecimalFormat("#.000");
      // The first three meters show thousandths, so 1234 prints as "1.234".
      s=df.format(((float)i)/1000.0); xxl=xloff;
    }else if(n==5){
      xxl=xloff;
      DecimalFormat df = new DecimalFormat("##.00");
      s=df.format(am);

      // Logarithmic needle position; small readings are clamped to the bottom of the scale.
      amin = am + 0.00005;
      // At the clamp value 0.009, the formula below gives about -0.64, which truncates to 0, so
      // small currents rest the needle at zero; am of 1.0 gives 50.
      if(amin < 0.01) { amin = 0.009; }

      // 25 scale units per decade, offset of 50
      i=(int)(50 + 10.857338909662598 * Math.log(amin) + 0.5);
    }else s=String.valueOf(i);

    xs=fm.stringWidth(s);
    g.setColor(Color.black);
    // Centres the text on x=82, shifted left by xxl.
    g.drawString(s,82-xxl-xs/2,110);

    g.setColor(myRed);

    amin=ang0-i*scale;
    // Over-range readings pin the needle at angmin and show a dot; negative ones pin it at ang0.
    if(amin<angmin){
      amin=angmin;
      g.fillOval(145,65, 4,4);
    }
    if(amin>ang0) amin=ang0;

    dx=Math.cos(amin);dy=Math.sin(amin);
    // The pivot is at (83,113) and the needle is 84 pixels long.
    xe=(int)Math.round(83+84*dx);ye=(int)Math.round(113-84*dy); /*end*/
    // Dividing by dy puts the inner end on the line y=82 for every angle; dy is the sine of an
    // angle between about 0.78 and 2.36, so it stays well above zero.
    rv=31/dy;
    xs=(int)Math.round(83+rv*dx);ys=(int)Math.round(113-rv*dy); /*start*/
    g.drawLine(xs,ys,xe,ye);

    if(mouseX!=-1){
      String st0="For";
      String st1="";
      if(icase==2) st1="previous";else st1="next";
      String st2="current";
      String st3="click";
      String st4="here";
      // Caps x so the 50-pixel hint box ends by x=160.
      if(mouseX>110)mouseX=110;
      g.setColor(Color.white);
      g.fillRect(mouseX,mouseY-51,50,55);
      g.setColor(Color.black);
      g.drawRect(mouseX,mouseY-51,50,55);
      g.drawString(st0,mouseX+4,mouseY-39);
      g.setColor(Color.red);
      g.drawString(st1,mouseX+4,mouseY-29);
      g.setColor(Color.black);
      g.drawString(st2,mouseX+4,mouseY-19);
      g.drawString(st3,mouseX+4,mouseY-9);
      g.drawString(st4,mouseX+4,mouseY+1);
    }
  }

  public  void mousePressed(MouseEvent e){};
  public  void mouseClicked(MouseEvent e){};
  public  void mouseEntered(MouseEvent e){}
  public  void mouseExited(MouseEvent e){
    Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
    MBox.setCursor(c);
    // Resetting mouseX to -1 hides the hint box on the next paint.
    mouseX=-1;mouseY=-1;
  }
  public  void mouseDragged(MouseEvent e){}
  public  void mouseReleased(MouseEvent e){
    // Releases below y=82 change meters: right of x=88 steps forward, otherwise back.
    if(e.getY()>82){
      if(e.getX()>88){
        n++ ;if(n>5)n=0;
      }else{
        n-- ;if(n<0)n=5;
      }
      MBox.settit(n);
      inimeter(n);redraw();
    }
  }

  public void   mouseMoved(MouseEvent e){
    mouseX=e.getX();mouseY=e.getY();
    // Inside this band, icase selects "next" or "previous" for the hint text; outside it, the hint
    // is hidden.
    if(mouseX>5 && mouseX<160 && mouseY>82 && mouseY<125){
          Cursor c = new Cursor(Cursor.HAND_CURSOR);
          MBox.setCursor(c);
          if(mouseX>88){icase=1;}else{icase=2;}
        }else{
          Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
          MBox.setCursor(c);
          mouseX=-1;mouseY=-1;
    }
  }

  public void redraw(){repaint();}
}
