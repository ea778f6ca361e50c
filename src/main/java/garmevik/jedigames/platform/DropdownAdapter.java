/*
 * Feeds a list of saved AccountInfo entries into a dropdown list, one inflated row per entry
 * showing the account name next to a close button. Taps on the name or the close button go to a
 * DropdownListCallback given through setCallback. A name tap passes that row's account and
 * password, and a close tap passes its account and position, so the owner decides how to fill in
 * or remove an entry.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

class DropdownAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater layoutInflater;
    private ImageButton close;
    private TextView content;
    private List<AccountInfo> list;
    private DropdownListCallback callback;

    public DropdownAdapter(Context context,List<AccountInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count reads the backing list on each call, so an entry removed by the owner
        // disappears once the list view refreshes.
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        layoutInflater = LayoutInflater.from(context);
        convertView = layoutInflater.inflate(GarmeVikResourcesManager
                .getLayoutId(context,"garmevik_list_row"), null);
        close = (ImageButton) convertView.findViewById(GarmeVikResourcesManager.getViewId(context
                ,"jd_close_row"));
        content = (TextView) convertView.findViewById(GarmeVikResourcesManager.getViewId(context
                ,"jd_text_account"));

        // Account and password are captured when the row is built, so a tap reports the values the
        // row was drawn with.
        final String account = this.list.get(position).getAccount();
        final String pwd = this.list.get(position).getPwd();
        content.setText(account);

        content.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The callback field is read at tap time, not when the row is built, so
                 // setCallback has to run before any row is tapped.
                 callback.chooseCallback(account,pwd);
             }
        });

        close.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  callback.deleteCallback(account,position);
              }
         });
        return convertView;
    }

    public void setCallback(DropdownListCallback callback){
        this.callback = callback;
    }
}
