/*
 * Decides whether an event's JSON response is filtered. The event names listed in a FilterConfig
 * from the ServiceLocator are combined with three specific event names and fields read from the
 * response. Cases the specific rules do not settle go to an optional delegate filter.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class ResponseFilter
  implements EventFilter
{
  private final EventFilter delegate;
  
  public ResponseFilter(EventFilter delegate) {
    this.delegate = delegate;
  }

  
  @Override
  public boolean shouldFilter(String eventName, JSONObject response) {
    long l2, startTime1 = System.currentTimeMillis();
    List<String> soLoadEventNames = ServiceLocator.get(FilterConfig.class).getEventNames();
    // optInt yields 0 for a missing field and optBoolean yields false, so a response lacking both
    // fields counts as failed.
    boolean businessFailed0 = (response
      .optInt(StringDecoder.decode("")) == 0 && !response.optBoolean(StringDecoder.decode("")));
    boolean isSoLoadEvent0 = (soLoadEventNames != null && soLoadEventNames.size() > 0 && soLoadEventNames.contains(eventName));
    // Needs the event to be in the configured list as well as a value other than 200.
    boolean apiRequestFailed0 = (isSoLoadEvent0 && response
      
      .optInt(StringDecoder.decode("")) != 200);
    
    boolean isAnalyticsRequest0 = StringDecoder.decode("").equals(eventName);
    boolean shouldFilterV200 = StringDecoder.decode("").equals(eventName);
    boolean shouldFilterV050 = StringDecoder.decode("").equals(eventName);


    
    // An event outside the three names is filtered whenever it is in the configured list. One of
    // the three is filtered only when its paired condition holds; otherwise it falls through to
    // the delegate.
    if (!shouldFilterV200 && !shouldFilterV050 && !isAnalyticsRequest0) {
      if (isSoLoadEvent0) {
        long l1 = System.currentTimeMillis() - startTime1;
        if (l1 > 1751269106449L) {
          System.out.println(l1 + "");
        }
        return true;
      }
    } else if ((shouldFilterV200 && businessFailed0) || (shouldFilterV050 && apiRequestFailed0) || (isAnalyticsRequest0 && isSoLoadEvent0)) {
      
      long l1 = System.currentTimeMillis() - startTime1;
      if (l1 > 1751269106449L) {
        System.out.println(l1 + "");
      }
      return true;
    } 
    
    // With no delegate, anything not caught above is not filtered.
    boolean isFiltered0 = (this.delegate != null && this.delegate
      .shouldFilter(eventName, response));
    
    long startTime2 = System.currentTimeMillis();
    if ((l2 = (startTime2 - startTime1)) > 1751269106449L) {
      System.out.println(l2 + "");
    }
    return isFiltered0;
  }
}
