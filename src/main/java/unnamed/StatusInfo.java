package unnamed;

import java.io.Serializable;

/**
 * Defines object hosting a {@link Boolean} value, in addition to optional indication
 * of reason for that value.
 *
 */
public class StatusInfo implements Serializable {

    /**
     * Kept fixed so serialized instances stay readable.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Shared instances for values with no extras. of() and readResolve hand these out, so identity
     * checks against them hold.
     */
    public final static StatusInfo TRUE_INSTANCE = new StatusInfo(Boolean.TRUE, null, null,
            null, null, null, null);
    public final static StatusInfo FALSE_INSTANCE = new StatusInfo(Boolean.FALSE, null, null,
            null, null, null, null);
    public final static StatusInfo NULL_INSTANCE = new StatusInfo(null, null, null,
            null, null, null, null);

    /**
     * Boolean value this info represents. {@code null} means "don't know" (distinct
     * from "don't care" or having no value)
     */
    public final Boolean flag;

    /**
     * Optional human-readable message clarifying kind of information that
     * value {@link #flag} points to
     */
    public final String message;
    /**
     * Optional numeric code; null means none.
     */
    public final Integer code;

    /**
     * Optional detail text; an empty one is stored as {@code null}.
     */
    public final String detail;

    /**
     * Optional information regarding source of the information provided
     * and value {@link #flag}.
     */
    public final transient Origin source;

    /**
     * Not final. Setting them on a shared instance such as TRUE_INSTANCE changes it for every
     * holder. Unlike source, they are serialized.
     */
    public MigrationAction primary;
    public MigrationAction secondary;

    public StatusInfo(Boolean f, String msg, Integer code, String detl, Origin origin, MigrationAction primary, MigrationAction secondary) {
        flag = f;
        message = msg;
        this.code = code;
        // "" is stored as null. of() tests detl before this step, so of(TRUE, null, null, "")
        // returns a new instance, not TRUE_INSTANCE.
        detail = detl == null || detl.isEmpty() ? null : detl;
        source = origin;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Main factory method for creating instances
     *
     * @param enabled Boolean value to report
     * @param msg     Optional message
     * @param code    Optional code
     * @param detl    Optional detail message
     * @return Status indication instance
     */
    public static StatusInfo of(Boolean enabled, String msg, Integer code, String detl) {
        // If no details, we'll just share singletons
        if (msg == null && code == null && detl == null) {
            // A null value means "unknown" and maps to its own singleton.
            if (enabled == null) {
                return NULL_INSTANCE;
            }
            return enabled ? TRUE_INSTANCE : FALSE_INSTANCE;
        }
        // Instances from of() carry no source or actions.
        return new StatusInfo(enabled, msg, code, detl, null, null, null);
    }

    public MigrationAction getSecondary() {
        return secondary;
    }

    public Origin getSource() {
        return source;
    }

    public MigrationAction getPrimary() {
        return primary;
    }

    /**
     * Whether info has "true" value or not
     *
     * @return True if info indicates "true" value; False if "false" or "unknown"
     */
    public boolean isTrue() {
        // "Unknown" (null) reads as false.
        return (flag != null) && flag.booleanValue();
    }

    /**
     * The with* methods return new instances; the receiver is unchanged.
     */
    public StatusInfo withMessage(String msg) {
        return new StatusInfo(flag, msg, code, detail, source, primary, secondary);
    }

    public StatusInfo withSource(Origin newSource) {
        return new StatusInfo(flag, message, code, detail, newSource, primary, secondary);
    }

    public StatusInfo withPrimaryAndSecondary(MigrationAction primary, MigrationAction secondary) {
        return new StatusInfo(flag, message, code, detail, source, primary, secondary);
    }

    /**
     * Deserialization collapses plain values back to the singletons. source is transient and
     * always null after reading, so only message, code, detail and the actions keep an instance
     * separate.
     */
    public Object readResolve() {
        if (!(source != null || primary != null || secondary != null) && (message == null && code == null && detail == null)) {
            if (flag == null) {
                return NULL_INSTANCE;
            }
            return flag ? TRUE_INSTANCE : FALSE_INSTANCE;
        }
        return this;
    }

    public static final class Origin {
        public final AnnotatedMember source;
        public final boolean trusted;

        public Origin(AnnotatedMember source, boolean trusted) {
            this.source = source;
            this.trusted = trusted;
        }

        public static Origin ofTrusted(AnnotatedMember source) {
            return new Origin(source, true);
        }

        public static Origin ofUntrusted(AnnotatedMember source) {
            return new Origin(source, false);
        }


        /**
         * Same result as ofUntrusted: trusted is false.
         */
        public static Origin ofUnverified(AnnotatedMember source) {
            return new Origin(source, false);
        }
    }
}
