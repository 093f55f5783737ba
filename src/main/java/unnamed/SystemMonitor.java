/*
 * Reports device status on a timer and classifies the network type. A static loop thread takes
 * Callables from taskQueue one at a time, runs each on taskExecutor, waits for it, then pauses 10
 * seconds. startMonitoring sets running and queues a StatusReporter. Each run samples CPU, free
 * memory and free storage, sends them through CPaasCore when it is initialized, and queues the
 * reporter again. stopMonitoring clears the flag and the queue. The network helpers never touch
 * the queue or the flag.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.lansabex.cpaas.common.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class SystemMonitor {
    /**
     * There are two single-thread executors because the loop thread blocks on the queue and then
     * on each task's result, so tasks never overlap.
     */
    public static final ExecutorService loopExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService taskExecutor = Executors.newSingleThreadExecutor();
    public static final LinkedBlockingDeque<Callable> taskQueue = new LinkedBlockingDeque<>();
    /**
     * Declared volatile because startMonitoring and stopMonitoring write it from caller threads
     * while the loop thread reads it.
     */
    public static volatile boolean running = false;

    // Runs queued tasks one at a time on the task executor, waiting between them.
    static {
        // This loop starts once per class load and keeps waiting for tasks. While running is
        // false, tasks taken from the queue are dropped.
        loopExecutor.execute(new Runnable () {
            public void run() {
                while (true) {
                    try {
                        // Blocks until a task is queued.
                        final Callable task = (Callable) getTaskQueue ().takeFirst ();

                        if ( !isRunning () ) {
                            continue;
                        }

                        // get() waits for the task to finish. An exception thrown by the task
                        // arrives as ExecutionException and is ignored. If a StatusReporter throws
                        // before re-adding itself, the queue is left empty.
                        getTaskExecutor ().submit( task ).get ();

                        // Because the reporter re-queues itself, reports arrive about every 10
                        // seconds plus the time each report takes. An interrupt during any wait is
                        // swallowed and the loop goes on.
                        Thread.sleep ( 10000 );
                    } catch( InterruptedException e ) {

                    } catch( ExecutionException e ) {

                    }
                }
            }
        } );
    }

    public static boolean isRunning() {
        return running;
    }

    public static LinkedBlockingDeque getTaskQueue() {
        return taskQueue;
    }

    public static ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    public static int getCpuUsage() {
        return readCpuUsage ();
    }

    public static long getAvailableMemory() {
        return readAvailableMemory ();
    }

    public static long getAvailableStorage() {
        return readAvailableStorage ();
    }

    public static int readCpuUsage() {
        // Stays 0 if reading the file fails with IOException or if the thread is interrupted.
        int cpu = 0;
        RandomAccessFile reader = null;

        try {
            reader = new RandomAccessFile ( "/proc/stat", "r" );

            // Read previous
            String[] prevFields = reader.readLine ().split ( " " );

            long prevIdle = Long.parseLong ( prevFields[5] );
            long prevCpu = Long.parseLong ( prevFields[2] ) +
                    Long.parseLong ( prevFields[3] ) +
                    Long.parseLong ( prevFields[4] ) +
                    Long.parseLong ( prevFields[6] ) +
                    Long.parseLong ( prevFields[7] ) +
                    Long.parseLong ( prevFields[8] );

            // Blocks the caller for one second between the two samples.
            Thread.sleep ( 1000 );

            // Read current
            reader.seek ( 0 );

            String[] currFields = reader.readLine ().split ( " " );

            long currIdle = Long.parseLong ( currFields[5] );
            long currCpu = Long.parseLong ( currFields[2] ) +
                    Long.parseLong ( currFields[3] ) +
                    Long.parseLong ( currFields[4] ) +
                    Long.parseLong ( currFields[6] ) +
                    Long.parseLong ( currFields[7] ) +
                    Long.parseLong ( currFields[8] );

            long diffCpu = currCpu - prevCpu;
            long diffIdle = currIdle - prevIdle;

            // This is the busy share of the interval. For example, a busy delta of 300 and an idle
            // delta of 700 give 300 / 1000 * 100 = 30. If both deltas are 0, the float division
            // gives NaN, which casts to 0.
            cpu = (int)( ( ( (float)diffCpu ) / ( ( (float)diffCpu ) + ( (float)diffIdle ) ) ) * 100.0f );
        } catch ( IOException e ) {
            Log.e ( Log.getStackTraceString ( e ) );
        } catch ( InterruptedException e ) {
            Log.e ( Log.getStackTraceString ( e ) );

            // Restore the interrupted status.
            Thread.currentThread ().interrupt ();
        } finally {
            if ( reader != null ) {
                try {
                    reader.close ();
                } catch ( IOException e ) {
                    Log.e ( Log.getStackTraceString( e ) );
                }
            }
        }

        return cpu;
    }

    public static long readAvailableMemory() {
        long memory = 0;

        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo ();
            ActivityManager manager = (ActivityManager) CPaasCore.getContext ().getSystemService ( Context.ACTIVITY_SERVICE );

            if ( manager != null ) {
                // If the activity service is missing, info keeps its zero fields and 0 is
                // returned.
                manager.getMemoryInfo( info );
            }

            // Converts bytes to MiB, so 2147483648 bytes give 2048.
            memory = info.availMem / ( 1024 * 1024 );
        } catch ( Exception e ) {
            Log.e ( e.getMessage () );
        }

        return memory;
    }

    public static long readAvailableStorage() {
        long      blockSize = 0;
        long availableBlocks = 0;
        long         storage = 0;

        try {
            StatFs stat = new StatFs ( Environment.getDataDirectory ().getPath () );

            // The long getters exist from API 18; older releases use the int getters.
            if ( Build.VERSION.SDK_INT >= 18 ) {
                blockSize = stat.getBlockSizeLong ();
                availableBlocks = stat.getAvailableBlocksLong ();
            } else {
                blockSize = stat.getBlockSize ();
                availableBlocks = stat.getAvailableBlocks ();
            }

            // Free blocks times block size, in MiB, so 262144 blocks of 4096 bytes give 1024.
            storage = ( ( availableBlocks * blockSize ) / ( 1024 * 1024 ) );
        } catch ( Exception e ) {
            Log.e ( e.getMessage () );
        }

        return storage;
    }

    public static String getNetworkType() {
        final Context context = CPaasCore.getContext ();

        // Returns null when there is no context, no connectivity service, or no connected active
        // network; otherwise it returns the label from getNetworkTypeName.
        if ( context == null ) {
            return null;
        }

        final ConnectivityManager manager = (ConnectivityManager) context.getSystemService ( Context.CONNECTIVITY_SERVICE );

        if ( manager == null ) {
            return null;
        }

        NetworkInfo info = manager.getActiveNetworkInfo ();

        if ( ( info == null ) || !info.isConnected () ) {
            return null;
        }

        return getNetworkTypeName ( info, context);
    }

    public static String getNetworkTypeName(NetworkInfo info, Context context) {
        int type = info.getType ();

        // Wi-Fi maps to "WIFI" and mobile maps to a generation by subtype. Any other transport or
        // unknown subtype gives "NONE".
        switch ( type ) {
            case ConnectivityManager.TYPE_WIFI : {
                return "WIFI";
            }

            case ConnectivityManager.TYPE_MOBILE : {
                switch ( info.getSubtype () ) {
                    case TelephonyManager.NETWORK_TYPE_GPRS :
                    case TelephonyManager.NETWORK_TYPE_EDGE :
                    case TelephonyManager.NETWORK_TYPE_CDMA :
                    case TelephonyManager.NETWORK_TYPE_1xRTT :
                    case TelephonyManager.NETWORK_TYPE_IDEN :
                    case TelephonyManager.NETWORK_TYPE_GSM  : {
                        return "2G";
                    }

                    case TelephonyManager.NETWORK_TYPE_UMTS :
                    case TelephonyManager.NETWORK_TYPE_EVDO_0 :
                    case TelephonyManager.NETWORK_TYPE_EVDO_A :
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA :
                    case TelephonyManager.NETWORK_TYPE_EVDO_B :
                    case TelephonyManager.NETWORK_TYPE_EHRPD :
                    case TelephonyManager.NETWORK_TYPE_HSPAP :
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA : {
                        return "3G";
                    }

                    case TelephonyManager.NETWORK_TYPE_LTE :
                    case TelephonyManager.NETWORK_TYPE_IWLAN :
                    case 19 : { // NETWORK_TYPE_LTE_CA, hidden in the SDK
                        // LTE, IWLAN and subtype 19 give "5G" only when isNrConnected reports a
                        // connected NR state; otherwise they give "4G".
                        return isNrConnected ( (TelephonyManager) context.getSystemService ( Context.TELEPHONY_SERVICE ) ) ? "5G" : "4G";
                    }

                    case TelephonyManager.NETWORK_TYPE_NR : {
                        return "5G";
                    }

                    default : {
                        return "NONE";
                    }
                }
            }

            default : {
                return "NONE";
            }
        }
    }

    // Reads the NR state from the telephony service state through reflection.
    public static boolean isNrConnected(TelephonyManager manager) {
        // Stays false on any reflection failure. That includes getServiceState not being declared
        // on the manager's own runtime class, since getDeclaredMethod does not search
        // superclasses.
        boolean connected = false;

        try {
            Object state = manager.getClass ().getDeclaredMethod ( "getServiceState" ).invoke ( manager );
            Class state_cls = Class.forName ( state.getClass ().getName () );

            for ( Method method : state_cls.getDeclaredMethods () ) {
                String name = method.getName ();

                // Uses the first declared method named either getNrStatus or getNrState, and makes
                // it accessible before calling it.
                if ( ( name.equals ( "getNrStatus" ) ) || ( name.equals ( "getNrState" ) ) ) {
                    method.setAccessible ( true );

                    int status = (int) method.invoke ( state );

                    // Only the value 3 counts as connected.
                    connected = ( status == 3 );

                    break;
                }
            }
        } catch( Exception e ) {
            e.printStackTrace ();
        }

        return connected;
    }

    /**
     * Each call queues another reporter, so repeated calls without stopMonitoring leave several
     * reporters taking turns in the queue.
     */
    public static void startMonitoring() {
        running = true;

        taskQueue.add( new SystemMonitor.StatusReporter () );
    }

    public static void stopMonitoring() {
        running = false;

        // A reporter that is running at this moment still re-adds itself, but the loop then takes
        // it and drops it because running is false.
        taskQueue.clear ();
    }

    /**
     * Sends one status sample through CPaasCore per run. While CPaasCore is not initialized, it
     * only queues itself again.
     */
    public static class StatusReporter implements Callable<Void> {
        @Override
        public Void call() {
            if ( CPaasCore.isInitialized () ) {
                // On Android O and later, CPU usage is not read and 0 is sent; on older releases
                // this call blocks for about a second.
                long cpu_usage = ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) ? 0 : SystemMonitor.getCpuUsage ();
                long available_memory = SystemMonitor.getAvailableMemory ();
                long available_storage = SystemMonitor.getAvailableStorage ();

                CPaasCore.getBizLogic ().sendApplicationStatus ( cpu_usage, available_memory, available_storage );
            }

            // Re-queue itself so the status is reported periodically.
            taskQueue.add( this );

            return null;
        }
    }
}
