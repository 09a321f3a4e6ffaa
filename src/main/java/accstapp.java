/*
 * Applet entry point: init reads the Server and BrInfo parameters and the codebase, start builds a
 * new accstat from them and calls runt, and stop calls stopp.
 */
import java.applet.Applet;
import java.net.URL;

public class accstapp extends Applet {
    
    accstat acc;
    String Server;
    URL Codebase;
    public static String BrowserName = "unknown";
    public static String BrowserVersion = "unknown";
    public static String BrInfo = "unknown";

    public void init() {
    	Server = this.getParameter("Server");
	Codebase = this.getCodeBase();
        BrInfo = this.getParameter("BrInfo");
	System.out.println(this.getParameter("Server"));
	System.out.println(this.getParameter("BrInfo"));
    }

    public void start() {
	acc = new accstat(this,Server,Codebase);
    acc.runt();
    }

    public void stop() {
    	acc.stopp();
    }

}
