/*
 * Static helpers that test the parser's current event and look up attributes by name. The tag
 * checks read getEventType, and the named variants also compare the tag name. The
 * IgnoringNamespace variants compare only the text after the first colon.
 */
package unnamed;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {

  @Nullable
  public static String getAttribute(XmlPullParser parser, String name) {
    int attributeCount = parser.getAttributeCount();
    for (int i = 0; i < attributeCount; i++) {
      if (parser.getAttributeName(i).equals(name)) {
        return parser.getAttributeValue(i);
      }
    }
    return null;
  }

  public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
    return parser.getEventType() == XmlPullParser.START_TAG;
  }

  public static boolean isStartTagNamed(XmlPullParser parser, String name) throws XmlPullParserException {
    // && short-circuits, so getName is read only when the parser sits on a start tag.
    return isStartTag(parser) && parser.getName().equals(name);
  }

  public static boolean isEndTag(XmlPullParser parser) throws XmlPullParserException {
    return parser.getEventType() == XmlPullParser.END_TAG;
  }

  public static boolean isEndTagNamed(XmlPullParser parser, String name) throws XmlPullParserException {
    return isEndTag(parser) && parser.getName().equals(name);
  }

  public static boolean isStartTagNamedIgnoringNamespace(XmlPullParser parser, String name) throws XmlPullParserException {
    return isStartTag(parser) && stripPrefix(parser.getName()).equals(name);
  }

  @Nullable
  public static String getAttributeIgnoringNamespace(XmlPullParser parser, String name) {
    int attributeCount = parser.getAttributeCount();
    for (int i = 0; i < attributeCount; i++) {
      if (stripPrefix(parser.getAttributeName(i)).equals(name)) {
        return parser.getAttributeValue(i);
      }
    }
    return null;
  }

  // Drops a namespace prefix such as "ns:" from a qualified name.
  private static String stripPrefix(String name) {
    // Only the first colon counts, so "a:b:c" becomes "b:c", and a name without a colon is
    // returned unchanged.
    int index = name.indexOf(':');
    if (index != -1) {
      name = name.substring(index + 1);
    }
    return name;
  }

  /**
   * The private constructor prevents instantiation, so the class is used only through its static
   * methods.
   */
  private XmlParserUtils() {
  }
}
