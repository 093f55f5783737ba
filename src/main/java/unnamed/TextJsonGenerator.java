package unnamed;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.io.CharTypes;

/**
 * Intermediate {@link JsonGenerator} sub-class for textual output: holds the
 * escaping settings, field name quoting and pretty-printer separator handling
 * shared by concrete generators.
 */
public abstract class TextJsonGenerator extends GeneratorBase {

    /**
     * Default escape table for output.
     */
    public static final int[] ESCAPE_CODES = CharTypes.get7BitOutputEscapes();

    /**
     * Starts as the shared static table, so writing into this array changes escaping for every
     * generator still using it.
     */
    public int[] escapeCodes = ESCAPE_CODES;

    /**
     * Separator written between root-level values.
     */
    public CharArrayProvider separator;

    public final IOContext outputTarget;

    /**
     * Set to 127 when ESCAPE_NON_ASCII is enabled; never negative.
     */
    public int highestNonEscapedChar;

    /**
     * True when QUOTE_FIELD_NAMES is disabled.
     */
    public boolean unquotedFieldNames;

    public void reportExpectedFieldName(String typeMsg) {
        // Reports an error naming the attempted action and the current context type.
        reportError(String.format("Can not %s, expecting field name (context: %s)", typeMsg, writeContext.typeDesc()));
    }

    // lets the pretty printer write the separator that fits the current write status
    public void writeContextualSeparator(String typeMsg, int status) {
        // Status codes: 0 is the first entry in a container, 1 follows an array value, and 2 sits
        // between a field name and its value. 3 separates root values, and 5 means a value came
        // where a field name was expected. Any other code, including 4, is an internal error.
        switch (status) {
            case 0:
                // At root level, neither branch runs and nothing is written.
                if (writeContext.inArray()) {
                    prettyPrinter.beforeArrayValues(this);
                } else if (writeContext.inObject()) {
                    prettyPrinter.beforeObjectEntries(this);
                }
                break;
            case 1:
                prettyPrinter.writeArrayValueSeparator(this);
                break;
            case 2:
                prettyPrinter.writeObjectFieldValueSeparator(this);
                break;
            case 3:
                prettyPrinter.writeRootValueSeparator(this);
                break;
            case 5:
                reportExpectedFieldName(typeMsg);
                break;
            default:
                throwInternal();
        }
    }

    public TextJsonGenerator(IOContext output, int features, BaseValueSerializer codec) {
        super(features, codec);
        // Root values are separated by RootValueSeparators.DEFAULT until setRootValueSeparator
        // replaces it.
        this.separator = RootValueSeparators.DEFAULT;
        this.outputTarget = output;
        if (JsonGenerator.Feature.ESCAPE_NON_ASCII.enabledIn(features)) {
            // 0x7F is 127, so characters above 127 get escaped; without the feature the field
            // stays 0.
            this.highestNonEscapedChar = 0x7F;
        }
        // Set from the features at construction and updated again by enable and disable.
        this.unquotedFieldNames = !JsonGenerator.Feature.QUOTE_FIELD_NAMES.enabledIn(features);
    }

    @Override
    public JsonGenerator enable(JsonGenerator.Feature f) {
        super.enable(f);
        if (f == JsonGenerator.Feature.QUOTE_FIELD_NAMES) {
            unquotedFieldNames = false;
        }
        return this;
    }

    @Override
    public JsonGenerator disable(JsonGenerator.Feature f) {
        super.disable(f);
        if (f == JsonGenerator.Feature.QUOTE_FIELD_NAMES) {
            unquotedFieldNames = true;
        }
        return this;
    }

    @Override
    public final void writeStringField(String name, String value) {
        // The field name must be written before its value.
        writeFieldName(name);
        writeString(value);
    }

    @Override
    public JsonGenerator setHighestNonEscapedChar(int charCodeToEscape) {
        // Negative input is clamped; for example, -5 stores 0.
        highestNonEscapedChar = (charCodeToEscape < 0) ? 0 : charCodeToEscape;
        return this;
    }

    public JsonGenerator setRootValueSeparator(CharArrayProvider sep) {
        separator = sep;
        return this;
    }
}
