/*
 * Abstract Request base type that adds no members of its own.
 */
package unnamed;

public abstract class BaseRequest implements Request{
   
}
