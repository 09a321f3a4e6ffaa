// Timer class for data signalling
class Timer extends Thread {

    private int delay;
    /**
     * Last seen watchdog values; counter and counter2 count the ticks in a row in which each value
     * stayed unchanged.
     */
    private static int oldWatchDog = 0;
    private static int oldWatchDog2 = 0;
    private static int counter = 0;
    private static int counter2 = 0;
    private accstat acc;

    // constructor
    Timer(accstat we, int dly) {
        // The fields are static and shared, so each new Timer starts the counts over.
        oldWatchDog = 0;
        oldWatchDog2 = 0;
        counter = 0;
        counter2 = 0;
        acc = we;
        delay = dly;
        start();
    }

    public void run() {

        while (accstat.loop) {
            try {
                sleep(delay);
            } catch (InterruptedException e) {
                System.out.println("Timer1: Exception");
                return;
            }
            if (accstat.beams != null) {
                accstat.beams.redraw();
            }
            if (accstat.WatchDog == oldWatchDog) {
                counter++;
                // With a 1000 ms delay, 20 unchanged ticks take about 20 seconds; the beep then
                // sounds at ticks 20, 40, 60 and so on.
                if (counter >= 20) {
                    accstat.mess[6] = "Not receiving data from PSI Proton ACS";
                    if (counter % 20 == 0) {
                        acc.Beep();
                    }
                }
            } else {
                // The message is cleared and redrawn only when the threshold had been reached.
                if (counter >= 20) {
                    accstat.mess[6] = "";
                    acc.redraw();
                }
                counter = 0;
            }
            oldWatchDog = accstat.WatchDog;

            if (accstat.WatchDog2 == oldWatchDog2) {
                counter2++;
                if (counter2 >= 20) {
                    // Both checks write mess[6], so when both stall, the file message, written
                    // second, is the one kept.
                    accstat.mess[6] = "Not receiving data via file";
                    acc.redraw();
                }
                // The test is strictly greater than 20, so these extra redraws begin on the 21st
                // unchanged tick.
                if ((accstat.beams != null) && (counter2 > 20)) {
                    accstat.beams.redraw();
                }
                if ((accstat.currs != null) && (counter2 > 20)) {
                    accstat.currs.redraw();
                }
            } else {
                if (counter2 >= 20) {
                    accstat.mess[6] = "";
                    acc.redraw();
                }
                counter2 = 0;
            }
            oldWatchDog2 = accstat.WatchDog2;
        }
    }
}
