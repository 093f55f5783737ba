/*
 * Keeps an in-memory list of debug log entries and sends a bus message after each addition. Adds
 * made off the main thread are posted to the main looper, so the add methods change the list only
 * on the main thread. The getters return the live list rather than a copy.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class DebugLog {
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   public static final ArrayList<TimedLabelCount> logEntries = new ArrayList<>();

   public static ArrayList getEntries() {
      return logEntries;
   }

   public static void clearEntries() {
      logEntries.clear();
   }

   public static ArrayList<TimedLabelCount> getEntryList() {
      return logEntries;
   }

   /**
    * Enabled when the P2P debug config value equals YES in any letter case, or when the developer
    * option preference is true.
    */
   public static boolean isDebugLogEnabled() {
      return "YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_VCHAT_P2P_MODE_DEBUG.name())) || (Boolean)PolicyManager.getInstance().get(PreferenceKey.DEV_OPTION_ITEM_SHOW_VCHAT_LOG_VIEW);
   }

   /**
    * Info entries are created with 0 and warnings with 1 as the second TimedLabelCount argument;
    * both paths send the same bus message after adding.
    */
   public static void addInfoLog(String text) {
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         logEntries.add(new TimedLabelCount(text, 0));
         MessageBus.send(20061);
      } else {
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               DebugLog.getEntries().add(new TimedLabelCount(text, 0));
               MessageBus.send(20061);
            }
         });
      }

   }

   public static void addWarningLog(String text) {
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
         logEntries.add(new TimedLabelCount(text, 1));
         MessageBus.send(20061);
      } else {
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               DebugLog.getEntries().add(new TimedLabelCount(text, 1));
               MessageBus.send(20061);
            }
         });
      }

   }
}
