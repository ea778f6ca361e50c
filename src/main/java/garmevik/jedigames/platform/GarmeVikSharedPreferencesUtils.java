/*
 * Reads and writes simple values in the private SharedPreferences file "share_date", choosing the
 * typed getter or setter from the runtime class of the value or default passed in. It also keeps a
 * JSON array under "trade" whose entries carry a "tradeNo" field. delTradeNo removes the matching
 * entry. Writes use commit, so they reach disk before the call returns.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarmeVikSharedPreferencesUtils {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "share_date";

    public static void setParam(Context context, String key, Object object) {

        // object must be non-null. Only String, Integer, Boolean, Float and Long are stored; for
        // any other type, such as Double, nothing is put and the key keeps its old value.
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's type picks the getter and must match the stored type: reading a key saved
        // as an Integer with a String default throws ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // defaultObject为默认值，如果偏好设置中没有该Key，则返回默认值
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        // A default of any other type returns null without reading the file.
        return null;
    }

    public static void clearAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removes every key in the file, including the trade list.
        sp.edit().clear().commit();
    }

    public static void clear(Context context, String key) {
        Log.d("GQ", "clear  =" + key);
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void delTradeNo(Context context,String tradeNo){
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            String data = sp.getString("trade",null);
            SharedPreferences.Editor editor = sp.edit();
            if(data != null){
                JSONArray array = new JSONArray(data);
                // Each step of the loop rewrites "trade" with the array's current state. For
                // example, with [{"tradeNo":"A"},{"tradeNo":"B"}] and tradeNo "B", step 0 writes
                // the array unchanged and step 1 removes B and writes [{"tradeNo":"A"}].
                for(int i =0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    String id = object.getString("tradeNo");
                    if(id.equals(tradeNo)){
                        int index = i;
                        if(index < 0){
                            return;
                        }else{
                            // 通过反射取出 JSONArray 内部列表以删除元素
                            Field valuesField = JSONArray.class.getDeclaredField("values");
                            valuesField.setAccessible(true);
                            // This relies on the platform's org.json JSONArray holding its
                            // elements in a private List field named values. If that field is
                            // absent, the reflection throws, the exception is caught below, and
                            // the stored list stays as last written.
                            List<Object> values = (List<Object>) valuesField.get(array);
                            if(index < values.size()){
                                values.remove(index);
                            }else{
                                return;
                            }
                        }
                    }
                    editor.putString("trade",array.toString());
                    editor.commit();
                }
            }
        }catch (Exception e){
            // Malformed JSON or an entry without tradeNo also ends up here, so the method never
            // throws to its caller.
            e.printStackTrace();
        }
    }
}
