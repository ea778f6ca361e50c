/*
 * Resolves a resource id by type and name in the app's package; 0 means not found or failed.
 */
package garmevik.jedigames.platform;

import android.content.Context;

public class GarmeVikRESFinder {
	public static int getId(Context context,String type,String name){
		int id = 0;
		try{
			id = context.getResources().getIdentifier(name, type, context.getPackageName());
		}catch (Exception e){
			e.printStackTrace();
		}
		return id;
	}
}
