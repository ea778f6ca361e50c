/*
 * Callback that receives a single boolean authorization result.
 */
package garmevik.jedigames.platform;

public interface GarmeVikAuthorizeCallback {
    public void authorize(boolean auth);
}
