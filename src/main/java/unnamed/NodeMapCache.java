/*
 * Caches map entries as Node objects in a HashMap on top of MapCacheBase. Lookups, contains and
 * getEntry read nodeMap, put adds a node only for a new key, and remove clears the key from both
 * the base and nodeMap.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class NodeMapCache<K, V> extends MapCacheBase<K, V>
{
    public HashMap<K, Node<K, V>> nodeMap = new HashMap<>();

    @Override
    public Node<K, V> getNode(K key)
    {
        return nodeMap.get(key);
    }

    public boolean contains(K key)
    {
        return nodeMap.containsKey(key);
    }

    // Keeps an existing value; only absent keys get a new node.
    @Override
    public V put(K key, V value)
    {
        Node<K, V> node = getNode(key);
        if (node != null)
        {
            return node.value;
        }
        nodeMap.put(key, createNode(key, value));
        return null;
    }

    @Override
    public V remove(K key)
    {
        // The value is taken from the base removal before the node is dropped from nodeMap.
        V value = super.remove(key);
        nodeMap.remove(key);
        return value;
    }

    public Map.Entry<K, V> getEntry(K key)
    {
        // Returns null for an absent key instead of dereferencing a missing node.
        return contains(key) ? nodeMap.get(key).entry : null;
    }
}
