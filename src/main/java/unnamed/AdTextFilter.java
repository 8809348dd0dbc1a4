/*
 * Classifies an ad loader's text against two word lists, a blocked list and a pattern list, which
 * are built on first use. filterLoaderText reads the ad info's primary text and then its secondary
 * text. For each non-empty text it asks containsBlockedWord first and containsPatternWord second,
 * and returns the matching result constant, or null when neither text matches. Both checks read
 * the shared static sets, and whichever check first finds its set null calls initWordSets, which
 * rebuilds both sets. Each method wraps its body in a try/finally that measures elapsed
 * milliseconds and prints the figure only when it exceeds a fixed threshold.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds only static state and static methods, so callers use it without creating an instance, and
 * all callers share one pair of word sets.
 */
public class AdTextFilter {

    /**
     * Decoded once during class initialisation and returned as the same String reference every
     * time a blocked word matches, so callers can compare the result either by value or by
     * reference.
     */
    private static final String blockedResult = StringDecoder.decode("");
    private static final String allowedResult = StringDecoder.decode("");

    /**
     * Starts null and is filled by initWordSets on first use. Because it is a CopyOnWriteArraySet,
     * each for-each loop walks a snapshot of the set, so concurrent readers never get a
     * ConcurrentModificationException.
     */
    private static CopyOnWriteArraySet<String> blockedWords;
    /**
     * Filled alongside blockedWords by the same initWordSets call. It is consulted only after the
     * blocked check on the same text finds no match.
     */
    private static CopyOnWriteArraySet<String> patternWords;

    /**
     * Returns blockedResult, allowedResult or null. The primary text is fully decided before the
     * secondary text is looked at. For example, if the primary text holds a pattern word and the
     * secondary holds a blocked word, the result is allowedResult, because the method returns
     * before it reads the secondary text. A null loader, or a loader whose getAdInfo() is null,
     * skips both texts and yields null.
     */
    public static String filterLoaderText(AdLoader loader) {
        // Start of the timing window. The finally block reads this value on every exit path,
        // including the early returns inside the try.
        long startTime = System.currentTimeMillis();
        try {
            // Only this null guard protects the later getAdInfo() calls. An exception thrown by
            // getAdInfo or the logger is not caught here and reaches the caller after the finally
            // block runs.
            if (loader != null && loader.getAdInfo() != null) {
                String firstText = loader.getAdInfo().getPrimaryText();
                // Logs the primary text with a decoded prefix. String concatenation turns a null
                // text into the four characters "null" instead of throwing.
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + firstText);
                // Skips the checks when the text is null or has length zero, so such a text moves
                // straight on to the secondary text.
                if (!TextUtils.isEmpty(firstText)) {
                    try {
                        // The blocked check runs before the pattern check, so a text containing
                        // words from both lists yields blockedResult.
                        if (containsBlockedWord(firstText)) {
                            return blockedResult;
                        } else if (containsPatternWord(firstText)) {
                            return allowedResult;
                        }
                    } catch (Throwable e) {
                        // a failed check falls through to the second text
                    }
                }
                // Read only when the primary text was empty, matched neither list, or its check
                // threw. getAdInfo() is called again here, not cached from the earlier read.
                String secondText = loader.getAdInfo().getSecondaryText();
                LogUtil.logInfoDefault(StringDecoder.decode(""),
                        StringDecoder.decode("") + secondText);
                // The same empty-text rule as for the primary text applies, and the same
                // blocked-before-pattern order follows.
                if (!TextUtils.isEmpty(secondText)) {
                    try {
                        // A blocked word in the secondary text still yields blockedResult even
                        // when the primary text was non-empty, as long as the primary text matched
                        // neither list.
                        if (containsBlockedWord(secondText)) {
                            return blockedResult;
                        } else if (containsPatternWord(secondText)) {
                            return allowedResult;
                        }
                    } catch (Throwable e) {
                        // a failed check counts as no match
                    }
                }
            }
        } finally {
            // The elapsed milliseconds for the whole call, computed in finally so that returns and
            // thrown exceptions are both measured.
            long 消耗 = System.currentTimeMillis() - startTime;
            // Prints to standard output only when the elapsed time exceeds this constant.
            // Otherwise nothing is reported.
            if (消耗 > 1751269112587L) {
                System.out.println(消耗 + "");
            }
        }
        // Reached when neither text produced a match. The method therefore returns null both for a
        // null loader or ad info and for text that matched nothing.
        return null;
    }

    /**
     * Returns true as soon as any entry of blockedWords is a substring of the text. The match is a
     * plain, case-sensitive String.contains check, and it stops at the first hit in the set's
     * iteration order.
     */
    private static boolean containsBlockedWord(String text) {
        long startTime = System.currentTimeMillis();
        try {
            // An empty or null text returns false before the sets are touched, so such input never
            // triggers initialisation.
            if (TextUtils.isEmpty(text)) return false;

            // Lazy initialisation: the first call that finds the set null builds both sets. Later
            // calls skip this step because initWordSets leaves both fields non-null when it
            // returns normally.
            if (blockedWords == null) initWordSets();
            if (blockedWords != null) {
                // Iterates a snapshot taken when the loop starts, so a concurrent initWordSets
                // replacing the field does not affect this loop.
                for (String word : blockedWords) {
                    // The match is a substring test, not a whole-word test. A word "ab" matches
                    // the text "cabd" because "cabd".contains("ab") is true.
                    if (text.contains(word)) return true;
                }
            }
        } finally {
            // The same timing rule as in filterLoaderText, measured for this check alone.
            long 消耗 = System.currentTimeMillis() - startTime;
            if (消耗 > 1751269112587L) {
                System.out.println(消耗 + "");
            }
        }
        return false;
    }

    /**
     * Mirrors containsBlockedWord but reads patternWords, returning true on the first entry found
     * as a substring of the text and false when none is found or the text is empty.
     */
    private static boolean containsPatternWord(String text) {
        long startTime = System.currentTimeMillis();
        try {
            if (TextUtils.isEmpty(text)) return false;

            // When patternWords is null, initWordSets replaces both sets, including blockedWords.
            // A call here can therefore swap the set that containsBlockedWord reads on its next
            // call.
            if (patternWords == null) initWordSets();
            if (patternWords != null) {
                // Iterates at most two distinct entries, since initWordSets adds exactly two
                // values to this set.
                for (String word : patternWords) {
                    if (text.contains(word)) return true;
                }
            }
        } finally {
            long 消耗 = System.currentTimeMillis() - startTime;
            if (消耗 > 1751269112587L) {
                System.out.println(消耗 + "");
            }
        }
        return false;
    }

    /**
     * Builds fresh sets and assigns them to the static fields, replacing any earlier sets instead
     * of adding to them. Calling it twice leaves the same contents, not doubled ones.
     */
    private static void initWordSets() {
        long startTime = System.currentTimeMillis();
        try {
            // The field is assigned before its entries are added, so the set exists as an empty,
            // growing set while the adds below run.
            patternWords = new CopyOnWriteArraySet<>();
            patternWords.add(StringDecoder.decode(""));
            patternWords.add(StringDecoder.decode(""));

            // Receives 253 add calls. A CopyOnWriteArraySet ignores values already present, so the
            // final size is 253 only when every decoded value is distinct, and smaller otherwise.
            blockedWords = new CopyOnWriteArraySet<>();
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
            blockedWords.add(StringDecoder.decode(""));
        } finally {
            // Times the whole rebuild, including every decode and add, using the same print
            // threshold as the other methods.
            long 消耗 = System.currentTimeMillis() - startTime;
            if (消耗 > 1751269112587L) {
                System.out.println(消耗 + "");
            }
        }
    }

}
