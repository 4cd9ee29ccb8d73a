package fm.core;

/**
 * akin to .NET 
 *
 */
public interface IAsyncResult {

}
