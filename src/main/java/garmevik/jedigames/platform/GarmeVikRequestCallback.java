/*
 * Receives a request's outcome as a string; either method may throw JSONException.
 */
package garmevik.jedigames.platform;

import org.json.JSONException;

public interface GarmeVikRequestCallback {
	void onSuccess(String result)throws JSONException;
	void onError(String error)throws JSONException;
}
