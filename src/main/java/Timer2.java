// Timer class for data request
class Timer2 extends Thread {

    private int delay;
    private accstat acc;
    private accstapp applet;
    /**
     * Static flag, set when a history reload is due and cleared when it is taken.
     */
    private static boolean history;


    // constructor
    Timer2(accstapp we, accstat b, int dly) {
        acc = b;
        applet = we;
        delay = dly;
        history = false;
        start();
    }

    public void run() {

        while (accstat.loop) {
            try {
                sleep(delay);
            } catch (InterruptedException e) {
                System.out.println("Timer2: Exception");
                return;
            }
            // done is false while a receive runs; a tick that finds it false skips this cycle
            // instead of overlapping it.
            if (accstat.done) {
                accstat.done = false;
                receive();
                accstat.done = true;
            } else {
                System.out.println("Timer2: receive() skipped");
            }
        }
    }

    public void receive() {
        String st = "";
        int code = 0;
        st = accstat.Cobase + "accstat.ftp";
        code = acc.GetFile(st, 1);
        // GetFile returns 0 on success. Both watchdogs advance on success but only WatchDog on
        // failure, so Timer's file check sees WatchDog2 stall while reads keep failing.
        if (code == 0) {
            accstat.WatchDog2++;
            accstat.WatchDog++;
            acc.ExtractFtpData(accstat.cData);
            acc.canv1.redraw();
            if (accstat.currs != null) {
                accstat.currs.redraw();
            }
            if (accstat.meter != null) {
                accstat.meter.redraw();
            }
        } else {
            accstat.WatchDog++;
            System.out.println("Timer2: accstat not read");
        }

        // history update every 12 * hour cycles
        if (((accstat.lcounter % (12 * accstat.hour)) == 0)) {
            history = true;
        }
        accstat.lcounter++;
        if (history) {
            history = false;
            if (accstat.histo != null) {
                int ch = acc.GetHistoryFileNumber();
                st = accstat.Cobase + "acchist" + ch + ".ftp";
                code = acc.GetFile(st, 3);
                if (code == 0) {
                    if (accstat.ExtractHistoryData()) {
                        accstat.histo.redraw();
                        return;
                    } else {
                        // Zeroing lcounter makes the next cycle pass the modulo test and try the
                        // history file again.
                        accstat.lcounter = 0;
                        return;
                    }
                } else {
                    // A failed read waits for the next multiple, because lcounter is not reset.
                    System.out.println("Timer2: acchist not read");
                }
            }
        }
    }
}
