/*
 * Receives a payment result as a status code and message.
 */
package garmevik.jedigames.platform;

public interface GarmeVikPayCallback {
	public void callback(int status, String msg);
}
