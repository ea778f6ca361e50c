/*
 * Reports a share result to the caller as an integer type code.
 */
package garmevik.jedigames.platform;

public interface GarmeVikShareCallback {
    void callback(int type);
}
