/*
 * Measures overall CPU load on a separate thread and posts the result to a Handler. readCpuUsage
 * reads the first line of /proc/stat twice, one second apart. It turns the change in busy ticks
 * against total ticks into a percentage. run then sends that value as arg1 of a Message whose what
 * is the code given to the constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.lansabex.cpaas.common.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuUsageThread extends Thread {

    public int what = -1;
    public Handler handler = null;

    public CpuUsageThread(int type, Handler handler) {
        this.what = type;
        this.handler = handler;
    }

    public final int readCpuUsage() {
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            String[] toks = load.split(" ");

            // Index 5 is read as idle time, and indexes 2 to 4 and 6 to 8 are summed as busy time.
            // Splitting on single spaces leaves an empty token after the "cpu" label, which is
            // followed by two spaces, so the first counter sits at index 2.
            long idle1 = Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            Thread.sleep(1000);

            reader.seek(0);
            load = reader.readLine();

            toks = load.split(" ");

            long idle2 = Long.parseLong(toks[5]);
            long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4])
                    + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Example: busy goes from 1000 to 1050 and idle from 5000 to 5150, so 50 / (6200 -
            // 6000) * 100 = 25. If neither counter moved, 0/0 gives NaN, and the int cast turns it
            // into 0.
            return (int) ((float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1)) * 100.0F);
        } catch (IOException ex) {
            Log.e("[CpuCheckerThread]" + Log.getStackTraceString(ex));
        } catch (InterruptedException e) {
            Log.e("[CpuCheckerThread]" + Log.getStackTraceString(e));
            // Restores the interrupt flag so the owning thread can still see it; the method then
            // falls through and returns 0.
            Thread.currentThread().interrupt();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("[CpuCheckerThread]" + Log.getStackTraceString(e));
                }
            }
        }

        // Reached only after a caught failure, so callers get 0 both for an idle CPU and for a
        // failed read.
        return 0;
    }

    @Override
    public void run() {
        int cpuUsage = readCpuUsage();
        Log.i("[CpuCheckerThread]CpuCheckerThread cpuUsage : " + cpuUsage);
        // One message is posted per run, so the thread must be started again for each new sample.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = cpuUsage;
        handler.sendMessage(msg);
    }
}
