package unnamed;

import com.lansabex.common.entry.TeamsEntry;

/**
 * A Teams reply that carries only the common result fields of TeamsEntry (resultCode, message,
 * code), such as the answer to a channel or workspace delete.
 */
public class AppEntry extends TeamsEntry {
}
