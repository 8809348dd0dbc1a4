/*
 * Searches an object graph by reflection for the first object the matcher can turn into JSON, and
 * remembers the route per root class so later objects of that class skip the search.
 * serializeObject first replays a cached route through serializeCached and followPath. When that
 * yields nothing, findAndCachePath runs the depth-first findPath and stores the route on success.
 * Routes are lists of PathStep entries tagged with the KIND constants.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReflectiveJsonSerializer implements Serializer {

   /**
    * KIND_SAME marks the root step, KIND_SUPERCLASS moves to the parent class of the same object,
    * and KIND_FIELD moves into a field's value.
    */
   public static final int KIND_SUPERCLASS = 1;
   public static final int KIND_SAME = 0;
   public static final int KIND_FIELD = 2;
   /**
    * Keyed by the root object's runtime class; each value is the step list that last led to a
    * match.
    */
   private final Map<Class<?>, List<PathStep>> pathCache;
   private final int maxDepth;

   public ReflectiveJsonSerializer(int maxDepth) {
      this.maxDepth = maxDepth;
      this.pathCache = new HashMap<>();
   }

   private void logPaths(List<PathStep> path) {
      long s = System.currentTimeMillis();
      if (!SdkCore.isDebugEnabled()) {
         long funRt = System.currentTimeMillis() - s;
         if (funRt > 1751269107635L) {
            System.out.println(funRt + "");
         }
         return;
      }
      StringBuilder sb = new StringBuilder();
      for (PathStep step : path) {
         sb.append(step);
         sb.append("\r\n");
      }
      this.log(StringDecoder.decode("") + sb.toString());
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
   }

   /**
    * Pushes a step for the current type, asks the matcher, then tries each declared field and
    * finally the superclass of the same object. On a miss the step is popped again, so on success
    * path holds exactly the route from root to match. Reflection errors propagate to
    * findAndCachePath.
    */
   private JSONObject findPath(Object object, Class<?> type, String fieldName, int kind, int depth,
                               JsonMatcher<JSONObject> extractor, List<PathStep> path) throws Exception {
      long s = System.currentTimeMillis();
      // Search starts at depth 1, so maxDepth 3 processes only depths 1 and 2, and a maxDepth of 1
      // or less finds nothing.
      if (depth >= maxDepth) {
         this.log(StringDecoder.decode("") + depth);
         long funRt = System.currentTimeMillis() - s;
         if (funRt > 1751269107635L) {
            System.out.println(funRt + "");
         }
         return null;
      }
      if (extractor.isExcluded(type)) {
         this.log(StringDecoder.decode("") + type.getCanonicalName());
         long funRt = System.currentTimeMillis() - s;
         if (funRt > 1751269107635L) {
            System.out.println(funRt + "");
         }
         return null;
      }
      this.log(StringDecoder.decode("") + depth + StringDecoder.decode("") + type.getCanonicalName());
      path.add(new PathStep(type.getCanonicalName(), fieldName, kind));
      JSONObject d2 = extractor.serialize(object, type);
      if (null != d2) {
         this.log(StringDecoder.decode("") + type.getCanonicalName() + StringDecoder.decode(""));
         long funRt = System.currentTimeMillis() - s;
         if (funRt > 1751269107635L) {
            System.out.println(funRt + "");
         }
         return d2;
      }
      // Superclass moves also consume depth, so a deep class hierarchy uses up the same budget as
      // nested fields.
      ++depth;

      // Only fields declared on this class are scanned; inherited ones are reached through the
      // superclass step below, which keeps the same object.
      Field[] fields = type.getDeclaredFields();
      if (fields != null && fields.length > 0) {
         for (Field field : fields) {
            field.setAccessible(true);
            Object field_value = field.get(object);
            if (null != field_value) {
               Class<?> newType = field_value.getClass();
               // Skipping values of exactly the current class stops direct self-reference, such as
               // a node pointing to another node; other cycles are bounded only by maxDepth.
               if (newType != type) {
                  d2 = this.findPath(field_value, newType, field.getName(), 2, depth, extractor, path);
                  if (null != d2) {
                     long funRt = System.currentTimeMillis() - s;
                     if (funRt > 1751269107635L) {
                        System.out.println(funRt + "");
                     }
                     return d2;
                  }
               }
            }
         }
      }

      Class superClass = type.getSuperclass();
      // Object has no superclass; the search along this branch ends there
      if (superClass != null) {
         this.log(StringDecoder.decode("") + superClass);
         d2 = this.findPath(object, superClass, fieldName, 1, depth, extractor, path);
         // Pops this level's step when neither the fields nor the ancestors matched, so the caller
         // sees the path as it was before this call.
         if (null == d2) {
            path.remove(path.size() - 1);
         }
         long funRt = System.currentTimeMillis() - s;
         if (funRt > 1751269107635L) {
            System.out.println(funRt + "");
         }
         return d2;
      }
      path.remove(path.size() - 1);
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
      return null;
   }

   private JSONObject findAndCachePath(Object questionObject, JsonMatcher<JSONObject> extractor) {
      long s = System.currentTimeMillis();
      ArrayList<PathStep> path = new ArrayList<>();
      JSONObject d2 = null;
      try {
         Class<?> type = questionObject.getClass();
         // Starts at depth 1 with an empty field name and KIND_SAME; any exception, such as one
         // from a field read, is printed and yields null without caching.
         d2 = this.findPath(questionObject, type, "", 0, 1, extractor, path);
         if (null != d2) {
            this.pathCache.put(type, path);
            this.logPaths(path);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
      return d2;
   }

   private void log(String message) {
      long s = System.currentTimeMillis();
      MapValueExtractor.log(message);
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
   }

   private JSONObject serializeCached(Object questionObject, JsonMatcher<JSONObject> extractor) {
      long s = System.currentTimeMillis();
      Class<?> type = questionObject.getClass();
      List<PathStep> path = this.pathCache.get(type);
      if (null != path) {
         // A cached path whose replay returns null stays cached, and serializeObject then runs a
         // full search that may overwrite it.
         this.log(StringDecoder.decode("") + questionObject.getClass().getCanonicalName() + StringDecoder.decode(""));

         long funRt;
         try {
            JSONObject rv = this.followPath(questionObject, extractor, path);
            funRt = System.currentTimeMillis() - s;
            if (funRt > 1751269107635L) {
               System.out.println(funRt + "");
            }

            return rv;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      // Reached when no path is cached or the replay threw; removing the entry forces a fresh
      // search.
      this.pathCache.remove(type);
      this.log(StringDecoder.decode("") + questionObject.getClass().getCanonicalName() + StringDecoder.decode(""));
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }

      return null;
   }

   /**
    * KIND_SAME steps are skipped and KIND_SUPERCLASS only moves type up. KIND_FIELD reads the
    * field named by step.name from the current type and switches type to the value's runtime
    * class. A field that now holds null makes the getClass call throw NullPointerException, which
    * serializeCached catches.
    */
   private JSONObject followPath(Object questionObject, JsonMatcher<JSONObject> extractor, List<PathStep> path) throws Exception {
      long s = System.currentTimeMillis();
      Object dataObject = questionObject;

      Class type = dataObject.getClass();
      for (PathStep step : path) {
         int kind = step.kind;
         if (kind == KIND_SAME) {
            continue;
         }
         if (kind == KIND_SUPERCLASS) {
            if (null != type) {
               type = type.getSuperclass();
            }
            continue;
         }
         if (null == dataObject) {
            break;
         }

         Field field = type.getDeclaredField(step.name);
         field.setAccessible(true);
         dataObject = field.get(dataObject);
         type = dataObject.getClass();
      }

      if (null != dataObject) {
         // Only the final object is offered to the matcher, with the type reached by the last
         // step, which can be a superclass rather than the object's runtime class.
         JSONObject rv = extractor.serialize(dataObject, type);
         if (null != rv) {
            this.log(StringDecoder.decode("") + type.getCanonicalName() + StringDecoder.decode(""));
            long funRt = System.currentTimeMillis() - s;
            if (funRt > 1751269107635L) {
               System.out.println(funRt + "");
            }
            return rv;
         }
      }
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
      return null;
   }

   @Override
   public Object serialize(Object questionObject, JsonMatcher extractor) {
      long s = System.currentTimeMillis();
      // The raw matcher is passed on to serializeObject as is.
      JSONObject funRt = this.serializeObject(questionObject, extractor);
      long rt = System.currentTimeMillis() - s;
      if (rt > 1751269107635L) {
         System.out.println(rt + "");
      }
      return funRt;
   }

   public JSONObject serializeObject(Object questionObject, JsonMatcher<JSONObject> extractor) {
      long s = System.currentTimeMillis();
      // The cache is tried first, then a full search; a class whose search fails is not cached, so
      // it is searched again on every call.
      JSONObject d2 = this.serializeCached(questionObject, extractor);
      if (null == d2) {
         d2 = this.findAndCachePath(questionObject, extractor);
      }
      long funRt = System.currentTimeMillis() - s;
      if (funRt > 1751269107635L) {
         System.out.println(funRt + "");
      }
      return d2;
   }
}
