/*
 * Forwards each log call up a chain of loggers before writing it locally, so the root of the chain
 * writes first and the logger that was called writes last. Each public level method recurses
 * through parent and then calls the matching abstract write method that a subclass supplies. The
 * public flags are set by the constructor, setLevels and the setters, but the level methods shown
 * write whatever the flags hold. The one exception is error, which reads fullStackTrace to decide
 * how the throwable reaches writeEntry.
 */
package unnamed;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ChainedLogger {
	
	public ChainedLogger parent;
	
	public boolean verboseEnabled;
	
	public boolean infoEnabled;
	
	public boolean debugEnabled;
	
    public boolean noticeEnabled;
    
    public boolean fullStackTrace;
    
    public boolean errorLogging;
    
    public boolean muted;
    
    public boolean traceEnabled;
    
    /**
     * fullStackTrace is not assigned here, so it starts false and error sends a trimmed trace by
     * default; errorLogging starts true.
     */
    public ChainedLogger(ChainedLogger parent) {
		this.parent = parent;
		verboseEnabled = false;
		infoEnabled = false;
		debugEnabled = false;
		noticeEnabled = false;
		errorLogging = true;
		traceEnabled = false;
		muted = false;
	}
    
	/**
	 * With c whose parent is b whose parent is a, c.verbose writes in a, then b, then c.
	 */
	public void verbose(String meta, String entry) {
		if (parent != null) {
			parent.verbose(meta, entry);
		}
		
		writeVerbose(meta, entry);
	}
	
	public abstract void writeVerbose(String meta, String entry);
	
	public void info(String meta, String entry) {
		if (parent != null) {
			parent.info(meta, entry);
		}
		
		writeInfo(meta, entry);
	}
	
	public abstract void writeInfo(String meta, String entry);
	
	/**
	 * Uses the same writeEntry sink as error, with a null throwable.
	 */
	public void warning(String meta, String entry) {
		if (parent != null) {
			parent.warning(meta, entry);
		}
		
		writeEntry(meta, entry, null);
	}
	
	public void error(String meta, String entry, Throwable excpt) {
		if (parent != null) {
			parent.error(meta, entry, excpt);
		}
		
		// Each logger reads its own fullStackTrace, so one logger may get the throwable while its
		// parent gets only text.
		if (this.fullStackTrace) {
			writeEntry(meta, entry, excpt);
		}
		else {
			// Otherwise the first two lines of the printStackTrace text are appended after a
			// newline: usually the throwable's own line and its top frame. A null excpt appends
			// only "\n".
			writeEntry(meta, entry + "\n" + getStackTraceString(excpt, 2), null);
		}
	}
	
	public abstract void writeEntry(String meta, String entry, Throwable excpt);

	public boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	/**
	 * A rows value of 0 or less returns the whole trace. Otherwise it keeps min(rows, line count)
	 * lines, each ending in "\n", so rows 2 on a 40-line trace gives 2 lines.
	 */
	public String getStackTraceString(Throwable excpt, int rows) {
		if (excpt == null) {
			return "";
		}
		
		StringWriter sw = new StringWriter();
		
		PrintWriter pw = new PrintWriter(sw);
		excpt.printStackTrace(pw);
		
		pw.close();
		
		try {
			if (rows > 0) {
				String[] delimitedToken = sw.toString().split("\n");
				
				StringBuilder sb = new StringBuilder();
				
				int tokens = rows < delimitedToken.length ? rows : delimitedToken.length;
				
				for (int idx = 0; idx < tokens; ++idx) {
					sb.append(delimitedToken[idx]);
					sb.append("\n"); 
				}
				
				return sb.toString();
			}
			else {
				return sw.toString();
			}
		}
		finally { 
			// StringWriter.close has no effect, but it declares IOException, so a catch is needed
			// for it to compile.
			try { sw.close(); } 
			catch (IOException excpt2) {
				if(parent.errorLogging == true) parent.error(getClass().getSimpleName(), "getStringFromThrowable", excpt2);
			}
			catch (IndexOutOfBoundsException excpt2) {
				if(parent.errorLogging == true) parent.error(getClass().getSimpleName(), "getStringFromThrowable", excpt2);
			}
		}
	}
	
	public void debug(String meta, String entry) {
		if (parent != null) {
			parent.debug(meta, entry);
		}
		
		writeDebug(meta, entry);
	}
	
	public abstract void writeDebug(String meta, String entry);
	
	/**
	 * Also clears muted, and leaves fullStackTrace as it was.
	 */
	public void setLevels(boolean verbose, boolean info, boolean debug, boolean notice, boolean errorLogging, boolean traceEnabled) {
		this.verboseEnabled = verbose;
		this.infoEnabled = info;
		this.debugEnabled = debug;
		this.noticeEnabled = notice;
		this.errorLogging = errorLogging;
		this.traceEnabled = traceEnabled;
		this.muted = false;
	}
	
	public void setFullStackTrace(boolean flag) {
		this.fullStackTrace = flag;
	}
	
	public void setMuted(boolean flag) {
		this.muted = flag;
	}

	public void notice(String meta, String entry) {
		if (parent != null) {
			parent.notice(meta, entry);
		}
		
		writeNotice(meta, entry);
	}

	public abstract void writeNotice(String meta, String entry);

	public void trace(String meta, String entry) {
		if (parent != null) {
			parent.trace(meta, entry);
		}

		writeTrace(meta, entry);
	}

	public abstract void writeTrace(String meta, String entry);
	
	
}
