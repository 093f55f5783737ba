/*
 * Maps Java member names to external property names. The base class returns every default name
 * unchanged. StringNameConverter subclasses send all four translate methods through one convert
 * function. The nested converters produce snake_case, kebab-case, plain lower case or an
 * uppercased first letter, and only the snake-case and capitalize-first instances are kept as
 * shared constants.
 */
package unnamed;

import java.io.Serializable;

public class NamingStrategy implements Serializable {
    public static final NamingStrategy SNAKE_CASE = new SnakeCase();
    /**
     * CapitalizeFirst uppercases only the first character and leaves separators alone, so
     * "my_name" becomes "My_name".
     */
    public static final NamingStrategy UPPER_CAMEL_CASE = new CapitalizeFirst();

    static {
        // Created and discarded; no reference is kept
        new NamingStrategy();
        new LowerCase();
        new KebabCase();
    }

    /**
     * Identity mapping: config and member are ignored in all four base methods.
     */
    public String translateFieldName(MapperConfigBase2<?> config, FieldMember field, String defaultName) {
        return defaultName;
    }

    public String translateMethodName(MapperConfigBase2<?> config, MethodMember method, String defaultName) {
        return defaultName;
    }

    public String translateGetterName(MapperConfigBase2<?> config, AccessorMember method, String defaultName) {
        return defaultName;
    }

    public String translateSetterName(MapperConfigBase2<?> config, AccessorMember method, String defaultName) {
        return defaultName;
    }

    /**
     * Lowercases capitals and puts one underscore before each run of capitals, for example
     * "userId" becomes "user_id".
     */
    public static class SnakeCase extends StringNameConverter {
        @Override
        public String convert(String input) {
            if (input == null) {
                return input;
            }
            int length = input.length();
            // Capacity covers the worst case of an underscore before every character.
            StringBuilder result = new StringBuilder(length * 2);
            int resultLength = 0;
            // True when the previous kept character was uppercase, so a run of capitals gets a
            // single underscore before its first letter: "myURL" becomes "my_url" and "URLValue"
            // becomes "urlvalue".
            boolean wasPrevTranslated = false;
            for (int i = 0; i < length; i++) {
                char c = input.charAt(i);
                // a leading underscore is dropped
                if (i > 0 || c != '_') {
                    if (Character.isUpperCase(c)) {
                        // No underscore at the start of the output or after an underscore already
                        // there, so "my_Field" gives "my_field" and "_Name" gives "name".
                        if (!wasPrevTranslated && resultLength > 0 && result.charAt(resultLength - 1) != '_') {
                            result.append('_');
                            resultLength++;
                        }
                        c = Character.toLowerCase(c);
                        wasPrevTranslated = true;
                    } else {
                        wasPrevTranslated = false;
                    }
                    result.append(c);
                    resultLength++;
                }
            }
            // When nothing was kept, as for "_" or "", the original input is returned.
            return resultLength > 0 ? result.toString() : input;
        }
    }

    /**
     * Splits on case changes with dashes and also separates the last capital of an acronym, for
     * example "myURLValue" becomes "my-url-value", "userId" becomes "user-id" and "HTML" becomes
     * "html".
     */
    public static class KebabCase extends StringNameConverter {
        @Override
        public String convert(String input) {
            if (input == null) {
                return input;
            }
            int length = input.length();
            if (length == 0) {
                return input;
            }
            // Capacity of one and a half times the length leaves room for dashes without regrowing
            // in most cases.
            StringBuilder result = new StringBuilder(length + (length >> 1));
            int upperCount = 0;
            for (int i = 0; i < length; i++) {
                char inputCh = input.charAt(i);
                char c = Character.toLowerCase(inputCh);
                // Characters that toLowerCase leaves unchanged, such as lowercase letters, digits
                // and symbols, end any run of capitals.
                if (c == inputCh) {
                    // After two or more capitals, the last one starts the next word, so a dash
                    // goes before it: in "myURLValue" the 'a' turns "my-urlv" into "my-url-v".
                    if (upperCount > 1) {
                        int p = result.length() - 1;
                        result.insert(p, '-');
                    }
                    upperCount = 0;
                } else {
                    // Each run of capitals opens with a dash, except at the start of the input.
                    if (upperCount == 0 && i > 0) {
                        result.append('-');
                    }
                    upperCount++;
                }
                result.append(c);
            }
            return result.toString();
        }
    }

    public static class CapitalizeFirst extends StringNameConverter {
        @Override
        public String convert(String input) {
            if (input == null || input.length() == 0) {
                return input;
            }
            char c = input.charAt(0);
            char uc = Character.toUpperCase(c);
            // The same string comes back when the first character is already uppercase or has no
            // uppercase form, such as a digit.
            if (c == uc) {
                return input;
            }
            StringBuilder sb = new StringBuilder(input);
            sb.setCharAt(0, uc);
            return sb.toString();
        }
    }

    public static class LowerCase extends StringNameConverter {
        @Override
        public String convert(String input) {
            // Lowercases everything in the default locale and adds no separators, so "userId"
            // becomes "userid".
            return input.toLowerCase();
        }
    }

    /**
     * Subclasses supply only convert, and each translate override passes just the default name to
     * it, so the result never depends on config or member.
     */
    public abstract static class StringNameConverter extends NamingStrategy {
        public abstract String convert(String str);

        @Override
        public String translateFieldName(MapperConfigBase2<?> config, FieldMember field, String defaultName) {
            return convert(defaultName);
        }

        @Override
        public String translateMethodName(MapperConfigBase2<?> config, MethodMember method, String defaultName) {
            return convert(defaultName);
        }

        @Override
        public String translateGetterName(MapperConfigBase2<?> config, AccessorMember method, String defaultName) {
            return convert(defaultName);
        }

        @Override
        public String translateSetterName(MapperConfigBase2<?> config, AccessorMember method, String defaultName) {
            return convert(defaultName);
        }
    }
}
