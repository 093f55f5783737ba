/*
 * Exposes a size through one shared provider created by PlatformSupport when the class loads.
 * Companion is itself a SizeProvider that forwards getSize to that instance. It serializes as
 * Serialized.INSTANCE, whose readResolve returns Companion, so deserializing yields the same
 * singleton.
 */
package unnamed;

import java.io.Serializable;

public abstract class SizeProvider {

    public static final Companion Companion = new Companion(null);
    public static final SizeProvider instance = PlatformSupport.INSTANCE.createDefaultProvider();

    public static final class Companion extends SizeProvider implements Serializable {

        public Companion() {
        }

        /**
         * Takes a marker argument that is ignored and runs the plain constructor.
         */
        public Companion(ConstructorMarker marker) {
            this();
        }

        public static final class Serialized implements Serializable {
            private static final long serialVersionUID = 0;
            public static final Serialized INSTANCE = new Serialized();

            private final Object readResolve() {
                return Companion;
            }
        }

        @Override
        public int getSize() {
            return getInstance().getSize();
        }

        private final Object writeReplace() {
            return Serialized.INSTANCE;
        }
    }

    public abstract int getSize();

    public static final SizeProvider getInstance() {
        return instance;
    }
}
