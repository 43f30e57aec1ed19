/*
 * Lists choices from a list of string maps in isi_metode rows, showing ListMetode.Keterangan and
 * ListMetode.Deskripsi. Tapping a row records its Keterangan in Mdl_Url.MetodeBayar, sets
 * Mdl_Url.akses2 to "1" and opens Total. The choice travels only through those static fields; the
 * intent carries no extras.
 */
package com.zaltavio.eprint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapMetode extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Mdl_Url lnk = new Mdl_Url();
    HashMap<String, String> resultp = new HashMap<String, String>();

    public AdapMetode(Context context,ArrayList<HashMap<String, String>> arraylist) {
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
     * Builds a new row on every call without reusing convertView, and resultp ends up holding the
     * last row bound.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.isi_metode, parent, false);
        resultp = data.get(position);

        TextView Keterangan = (TextView) itemView.findViewById(R.id.Keterangan);
        Keterangan.setText(resultp.get(ListMetode.Keterangan));

        TextView Deskripsi = (TextView) itemView.findViewById(R.id.textView1);
        Deskripsi.setText(resultp.get(ListMetode.Deskripsi));

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-reads the row by position because resultp may already point at a row bound
                // after this one.
                resultp = data.get(position);
				Mdl_Url.akses2 = "1";
                Mdl_Url.MetodeBayar = resultp.get(ListMetode.Keterangan);
				
                Intent i = new Intent(context, Total.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing Total instance, and closes the
                // screens above it, instead of stacking a new copy.
                context.startActivity(i);
            }
        });
        return itemView;
    }
}
