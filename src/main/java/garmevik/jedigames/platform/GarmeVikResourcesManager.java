package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Looks up the SDK's resources by name through GarmeVikRESFinder; an absent name gives 0.
 */
public class GarmeVikResourcesManager {

    public static int getLayoutId(Context context, String name) {
        return GarmeVikRESFinder.getId(context, "layout", name);
    }

    public static int getViewId(Context context, String name) {
        return GarmeVikRESFinder.getId(context, "id", name);
    }

    public static int getStyleId(Context context, String name) {
        return GarmeVikRESFinder.getId(context, "style", name);
    }

    public static int getDrawableId(Context context, String name) {
        return GarmeVikRESFinder.getId(context, "drawable", name);
    }

    public static int getAnimId(Context context, String name) {
        return GarmeVikRESFinder.getId(context, "anim", name);
    }

    public static String getString(Context context, String name) {
        return context.getString(GarmeVikRESFinder.getId(context, "string", name));
    }

    /**
     * The view with that id name in the activity's content; the context must be an Activity.
     */
    public static View getViewTypeId(Context context, String name) {
        return ((Activity) context).findViewById(getViewId(context, name));
    }
}
