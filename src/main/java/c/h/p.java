package c.h;

/**
 * String comparison used by LocaleHelper.
 */
public final class p {
    private p() {
    }

    /** a equals b, ignoring case when ignoreCase is set; two nulls are equal. */
    public static boolean h(String a, String b, boolean ignoreCase) {
        return kotlin.text.StringsKt.equals(a, b, ignoreCase);
    }
}
