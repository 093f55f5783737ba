/*
 * Callbacks for a file search: start and stop, query changes, results, clearing and loading state.
 */
package unnamed;

import java.util.List;

public interface SearchEventListener {
   void onResults(List<FileInfo> results);

   void onStart3();

   boolean isLoading();

   void onClear();

   void onQueryChanged(String query);

   void onStop3();
}
