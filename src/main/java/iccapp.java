/*
 * Applet that reads the Server parameter and code base in init, creates an iccdialog with them on
 * each start and calls its runt, and closes that dialog on stop.
 */
import java.applet.Applet;
import java.net.URL;

public class iccapp extends Applet implements Runnable
{
    iccdialog icc;

    String Server;
    URL    Codebase;
    public static String BrowserName    = "unknown";
    public static String BrowserVersion = "unknown";

    public void init() 
    {
        Server   = getParameter("Server");
        Codebase = getCodeBase();
    }

    public void start() 
    {
        icc= new iccdialog(this,Server,Codebase);
        icc.runt();
    }

    public void stop() {icc.close();}

    public void run()  {}
}
