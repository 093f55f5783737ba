/*
 * Empty Serializable type whose serialVersionUID is fixed at 1.
 */
package unnamed;

import java.io.Serializable;

public class SerializableMarker implements Serializable  {

    private static final long serialVersionUID = 1L;

}
