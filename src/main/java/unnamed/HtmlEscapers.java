/*
 * Provides one shared escaper, built once when the class loads, that maps double quote, single
 * quote, ampersand, less-than and greater-than to their HTML entity references.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.html.ElementTypesAreNonnullByDefault;

@ElementTypesAreNonnullByDefault
@GwtCompatible
public final class HtmlEscapers {

  private static final Escaper htmlEscaper =
      Escapers.builder()
          .addEscape('"', "&quot;")
          .addEscape('\'', "&#39;")
          .addEscape('&', "&amp;")
          .addEscape('<', "&lt;")
          .addEscape('>', "&gt;")
          .build();

  private HtmlEscapers() {}

  public static Escaper getHtmlEscaper() {
return htmlEscaper ;
}
}
