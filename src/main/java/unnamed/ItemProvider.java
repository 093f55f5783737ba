package unnamed;

import android.content.Context;
import android.database.DataSetObservable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the most recently used items (emoticon keys), newest first, at most maxCount of them. The
 * list lives in a file of the given name in the app's files directory, so it survives restarts;
 * adapters registered as observers are told when it changes.
 */
public class ItemProvider extends DataSetObservable {
    public static final String TAG = "ItemProvider";

    public final File file;
    public final int maxCount;
    public final ArrayList<String> items = new ArrayList<>();

    public ItemProvider(Context context, String fileName, int maxCount) {
        this.file = new File(context.getFilesDir(), fileName);
        this.maxCount = maxCount;
        read();
    }

    public synchronized String[] getItems() {
        return items.toArray(new String[0]);
    }

    /**
     * Moves the item to the front, adding it if new, drops the oldest beyond maxCount and saves.
     * A set's prefix ("[ex#]12|", nothing after the separator) tells that the set changed or went
     * away: its items leave the list instead.
     */
    public synchronized void update(String item) {
        if (item == null) {
            return;
        }
        if (item.endsWith("|")) {
            items.removeIf(used -> used.startsWith(item));
            write();
            return;
        }
        items.remove(item);
        items.add(0, item);
        while (items.size() > maxCount) {
            items.remove(items.size() - 1);
        }
        write();
    }

    /**
     * Records each item in turn, so the last one ends up newest; observers are told once when
     * notify is set.
     */
    public void loadFiles(List<String> newItems, boolean notify) {
        if (newItems != null) {
            for (String item : newItems) {
                update(item);
            }
        }
        if (notify) {
            notifyChanged();
        }
    }

    private void read() {
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null && items.size() < maxCount) {
                if (!line.isEmpty() && !items.contains(line)) {
                    items.add(line);
                }
            }
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
    }

    private void write() {
        try (FileWriter writer = new FileWriter(file)) {
            for (String item : items) {
                writer.write(item);
                writer.write('\n');
            }
        } catch (IOException e) {
            Logger2.logException(e, TAG);
        }
    }
}
