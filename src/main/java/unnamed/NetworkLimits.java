/*
 * One mutable static int, maxBufferSize, readable and reassignable anywhere.
 */
package unnamed;

public class NetworkLimits {
    static public int maxBufferSize=512000;
}
