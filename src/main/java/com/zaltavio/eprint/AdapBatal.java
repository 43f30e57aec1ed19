/*
 * Shows each row of a list of string maps as one line of text in an isi_batal row, reading the
 * text from the Batal.Isi key. Tapping a row stores that text in Mdl_Url.ketBatal, where Bintang
 * later shows and posts it. It then loads tolak.php with the staff code and invoice fields from
 * Mdl_Url and returns to Utama.
 */
package com.zaltavio.eprint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapBatal extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Mdl_Url lnk = new Mdl_Url();
    HashMap<String, String> resultp = new HashMap<String, String>();

    public AdapBatal(Context context,ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Rows are read from data directly in getView, so getItem always returns null and getItemId
     * always returns 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Inflates a fresh row on every call instead of reusing convertView, and copies the row map
     * into the shared resultp field.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.isi_batal, parent, false);
        resultp = data.get(position);

        TextView Isi = (TextView) itemView.findViewById(R.id.textView1);
        Isi.setText(resultp.get(Batal.Isi));

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Re-reads the row by the captured position because resultp holds whichever row
                // was bound last, which need not be the tapped one.
                resultp = data.get(position);
                Mdl_Url.ketBatal = resultp.get(Batal.Isi);

                WebView w = new  WebView(context);
                // kdPetugas and sNofaktur must be non-null, or toString throws before the page
                // load starts.
                w.loadUrl(lnk.Link_semua()+"tolak.php?KodePetugas="+Mdl_Url.kdPetugas.toString()
						 +"&NoFaktur="+Mdl_Url.sNofaktur.toString()) ;
				
                Intent i = new Intent(context, Utama.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
        return itemView;
    }
}
