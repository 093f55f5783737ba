/*
 * Builds a Typeface from one font family by calling Typeface's non-public
 * createFromFamiliesWithDefault through reflection, with "sans-serif" as the fallback family.
 * fontFamilyClass and createFromFamiliesMethod come from the base class.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SansSerifTypefaceCompat extends TypefaceCompatBaseImpl {

    @Override
    public Typeface createFromFontFile(Object font) {
        try {
            // The target method takes an array of families, so the single font is wrapped in a
            // one-element array of the family class.
            Object array = Array.newInstance(fontFamilyClass, 1);
            Array.set(array, 0, font);
            return (Typeface) createFromFamiliesMethod.invoke(null, array, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers see a RuntimeException rather
            // than a null Typeface.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method getFamilyCreateMethod(Class<?> fontFamily) throws NoSuchMethodException {
        Class<Typeface> typefaceClass = Typeface.class;
        // Looked up by exact signature: an array of fontFamily, the fallback family name, and two
        // ints. setAccessible is needed because the method is not public.
        Method method = typefaceClass.getDeclaredMethod("createFromFamiliesWithDefault",
                Array.newInstance(fontFamily, 1).getClass(),
                String.class, int.class, int.class);
        method.setAccessible(true);
        return method;
    }
}
