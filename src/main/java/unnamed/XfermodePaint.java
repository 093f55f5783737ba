/*
 * Paint subclass whose mode-taking constructors install a PorterDuffXfermode for that mode; the
 * others behave like Paint.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class XfermodePaint extends Paint {

    public XfermodePaint() {
        super();
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    public XfermodePaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    public XfermodePaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    /**
     * Empty override: text locale changes are ignored, so the paint keeps its locales.
     */
    @Override
    public void setTextLocales(@androidx.annotation.NonNull android.os.LocaleList locales) {
    }
}
