/*
 * Declares an abstract base class with no members or behavior.
 */
package app.player;

public abstract class SessionBase  {

}
