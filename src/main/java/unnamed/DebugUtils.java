package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.nio.CharBuffer;

/**
 * Various static functions for debugging
 */
@SuppressLint("LogConditional")
public class DebugUtils {
  /**
   * Provide a short callsite description composed of fileNAme:lineNumber methodName
   * @return Description of callsite
   */
  static public String getCallerLocation()
  {
    // Index 1 skips this method's own frame and gives its caller.
    StackTraceElement caller = new Throwable().getStackTrace()[1];
    // For example ".(Foo.java:42) bar()".
    return ".("+caller.getFileName()+":"+caller.getLineNumber()+") "+caller.getMethodName()+"()";
  }

  /**
   * Provide the textual name of the identifier for use in debugging
   * @param context a Context for accessing resources
   * @param id the ID of the resource that you want to get the name from
   */
  public static String getResourceName(Context context, int id) {
    String name;
    try {
      // An id of -1 gives "UNKNOWN", and a failed lookup gives "?" plus the id, for example
      // "?123".
      name = (id != -1) ? context.getResources().getResourceEntryName(id) : "UNKNOWN";
    } catch (Exception e) {
      name = "?"+id;
    }
    return name;
  }

  /**
   * Provide the textual name of the identifier for use in debugging
   * @param view the view that you want to get the name from
   */
  public static String getViewResourceName(View view) {
    String name;
    try {
      name = view.getContext().getResources().getResourceEntryName(view.getId());
    } catch (Exception e) {
      name = "UNKNOWN";
    }
    return name;
  }

  /**
   * Provide the textual name of the identifier for use in debugging
   * @param help MotionLayout Helper
   * @param id the ID of the resource that you want to get the name from
   */
  public static String getLayoutResourceName(MotionLayout help, int id) {
    // A max of -1 returns the full name unshortened.
    return getShortLayoutResourceName(help, id, -1);
  }

  /**
   * Provide the textual name of the identifier for use in debugging
   * @param help MotionLayout Helper
   * @param id the ID of the resource that you want to get the name from
   * @param max maximum length of name
   */
  public static String getShortLayoutResourceName(MotionLayout help, int id, int max) {
    String name;
    if (id != -1) {
      name = help.getContext().getResources().getResourceEntryName(id);
    } else {
      return "UNDEFINED";
    }

    if (max == -1) {
      return name;
    }

    if (name.length() > max) {
      // Drops vowel runs that follow a non-underscore character: "button_start" becomes
      // "bttn_strt".
      name = name.replaceAll("([^_])[aeiou]+", "$1");
    }

    if (name.length()>max) {
      // Removes the same number of characters before each underscore. "bttn_strt_lbl" (13) with
      // max 9 has 2 underscores, so low is 2 and the name becomes "bt_st_lbl". Integer division
      // can leave the name still longer than max.
      int scan = name.replaceAll("[^_]","").length();
      if (scan > 0) {
        int low = (name.length()-max) / scan;
        // Gives low zero characters turned into '.', that is, low regex wildcards.
        name = name.replaceAll(CharBuffer.allocate(low).toString().replace('\0', '.') + "_","_");
      }
    }
    return name;
  }

  /**
   * Print a stack trace to the output
   * @param stackSize number of elements of stack to print
   */
  public static void logStackTrace(String tag, String message, int stackSize) {
    StackTraceElement[] elements = new Throwable().getStackTrace();
    // Capped at length - 1 because frame 0 is this method.
    int n = Math.min(stackSize, elements.length -1);
    String indent = " ";
    for (int i = 1; i <= n; i++) {
      String caller = ".(" + elements[i].getFileName() + ":" + elements[i].getLineNumber() + ") " + elements[i].getMethodName();
      // The indent grows by one space per frame, so deeper frames print further right.
      indent += " ";
      Log.v(tag, message + indent + caller + indent);
    }
  }
}
