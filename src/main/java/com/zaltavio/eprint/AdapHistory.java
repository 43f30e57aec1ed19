/*
 * Lists rows from a list of string maps in isi_history rows, filling five text views from the
 * ListHistory keys NoFaktur, NamaProduk, Jumlah, Tanggal and Info. Tapping any row opens
 * TampilMitra. The tapped row is read back into resultp, but nothing from it is passed on.
 */
package com.zaltavio.eprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapHistory extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    Mdl_Url lnk = new Mdl_Url();
    HashMap<String, String> resultp = new HashMap<String, String>();

    public AdapHistory(Context context,ArrayList<HashMap<String, String>> arraylist) {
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
     * The context must be an Activity, because it is cast to one to reach its content view; any
     * other context throws a ClassCastException.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
		  CUbahHuruf fc = new CUbahHuruf(context.getAssets(),  
			        "fonts/contl.ttf");
	    // The font change is applied to the activity's current content view before this row is
	    // inflated, so the row built below is not among the views handed to it here.
	    fc.replaceFonts((ViewGroup)((Activity) context).findViewById(android.R.id.content));
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View itemView = inflater.inflate(R.layout.isi_history, parent, false);
        resultp = data.get(position);

        TextView NoFaktur = (TextView) itemView.findViewById(R.id.NoFaktur);
        NoFaktur.setText(resultp.get(ListHistory.NoFaktur));

        TextView KodeProduk = (TextView) itemView.findViewById(R.id.KodeProduk);
        // Fixed text wraps the values. For example, NamaProduk "A4" shows as "Produk : A4", and
        // Jumlah "3" shows as "3 Halaman ".
        KodeProduk.setText("Produk : "+resultp.get(ListHistory.NamaProduk));

        TextView Jumlah = (TextView) itemView.findViewById(R.id.Jumlah);
        Jumlah.setText(resultp.get(ListHistory.Jumlah)+" Halaman ");

        TextView Tanggal = (TextView) itemView.findViewById(R.id.Tanggal);
        Tanggal.setText(resultp.get(ListHistory.Tanggal));

        TextView info = (TextView) itemView.findViewById(R.id.textView1);
        info.setText(resultp.get(ListHistory.Info));

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resultp = data.get(position);

                // Only the screen changes; the intent carries no extras from the tapped row.
                Intent i = new Intent(context, TampilMitra.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            }
        });
        return itemView;
    }
}
