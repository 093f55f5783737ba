/*
 * Process-wide cache of person names by id and of name lists by group id, reached through a lazily
 * created singleton. Each map is created on first use: names by any of its methods, and namesList
 * only by putNames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 이름 캐시 (싱글톤)
 */
public class NameCache {
    public static NameCache instance;
    //people's names
    public HashMap<Long, String> names;
    //name lists per group
    public HashMap<Long, ArrayList<String>> namesList;

    public static NameCache getInstance() {
        // Creation is synchronized on the class, so concurrent first calls share one instance.
        synchronized (NameCache.class) {
            if (instance == null) {
                instance = new NameCache();
            }
        }
        return instance;
    }

    public String getName(Long personId) {
        if(names == null) {
            names = new HashMap<>();
        }
        return names.get(personId);
    }

    public ArrayList<String> getNames(Long gId) {
        // Unlike getName, this never creates its map, so it returns null until putNames has run.
        if(namesList != null) {
            return namesList.get(gId);
        }
        return null;
    }

    public void removeName(Long personId) {
        if(names == null) {
            names = new HashMap<>();
        }
        names.remove(personId);
    }

    public void putName(Long personId, String name) {
        if(names == null) {
            names = new HashMap<>();
        }
        names.put(personId, name);
    }

    public void putNames(Long gId, ArrayList<String> pId) {
        if(namesList == null) {
            namesList = new HashMap<>();
        }
        // A null list removes the group's entry instead of storing null.
        if (pId == null) {
            namesList.remove(gId);
        } else {
            namesList.put(gId, pId);
        }
    }
}
