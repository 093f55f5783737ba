/*
 * Writes one element to an Appendable. A given transform's result is appended. Otherwise the
 * element is appended as a CharSequence, as a single char, or as its String.valueOf text. A null
 * receiver makes checkNotNullParameter throw before anything is written.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

public class AppendElementKt {
    public static final <T> void appendElement(Appendable $this$appendElement, T element, ResultTransformer<? super T, ? extends CharSequence> transform) throws IOException {
        Intrinsics.checkNotNullParameter($this$appendElement, "$this$appendElement");
        if (transform != null) {
            $this$appendElement.append(transform.transform(element));
        } else if (element != null ? element instanceof CharSequence : true) {
            $this$appendElement.append((CharSequence) element);
        } else if (element instanceof Character) {
            $this$appendElement.append(((Character) element).charValue());
        } else {
            $this$appendElement.append(String.valueOf(element));
        }
    }
}
