/*
 * Renders chat messages from a list of string maps into isi_chat rows. The message under
 * ListChat.Isi goes into both text views, and only one of them stays visible. The ListChat.Sebagai
 * value picks which: "user" shows textView1, and any other value shows textView2.
 */
package com.zaltavio.eprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapChat extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Mdl_Url lnk = new Mdl_Url();
    HashMap<String, String> resultp = new HashMap<String, String>();

    public AdapChat(Context context,ArrayList<HashMap<String, String>> arraylist) {
        this.context = context; 
         
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Inflates a new row on every call, ignoring convertView, and keeps the row map in the shared
     * resultp field.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.isi_chat, parent, false);
        resultp = data.get(position);

        TextView Isi1 = (TextView) itemView.findViewById(R.id.textView1);
        Isi1.setText(resultp.get(ListChat.Isi));

        final TextView Isi2 = (TextView) itemView.findViewById(R.id.textView2);
        Isi2.setText(resultp.get(ListChat.Isi));
        
        // Every row must carry Sebagai, because a missing key returns null and toString throws.
        // For example, "user" keeps textView1, while "admin" hides it and keeps textView2.
        if(resultp.get(ListChat.Sebagai).toString().equals("user"))
        {
            Isi1.setVisibility(View.VISIBLE);                	
        	Isi2.setVisibility(View.GONE);
        }else{
            Isi1.setVisibility(View.GONE);
            Isi2.setVisibility(View.VISIBLE);
        	
        }
        // The listener body is empty, so tapping a message has no effect.
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        return itemView;
    }
}
