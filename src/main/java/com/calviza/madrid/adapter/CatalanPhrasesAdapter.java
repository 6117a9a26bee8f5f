/*
 * Adapts a list of Phrase objects to rows that show the Catalan text beside the Bulgarian text,
 * reusing recycled row views.
 */
package com.calviza.madrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calviza.madrid.R;
import com.calviza.madrid.bean.Phrase;

import java.util.List;

public class CatalanPhrasesAdapter extends ArrayAdapter<Phrase> {

    private Context mContext;
    private int layoutId;
    private List<Phrase> objects;

    public CatalanPhrasesAdapter(Context context, int resource, List<Phrase> objects) {
        super(context, resource, objects);
        mContext = context;
        layoutId = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("in adapter 111");
        if (convertView == null) {
            // The context is cast to Activity to get its inflater, so this adapter works only when
            // it is built with an Activity.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(layoutId, parent, false);

        }

        Phrase object = objects.get(position);
        TextView catalanTextView = (TextView) convertView.findViewById(R.id.phrase_catalan);
        TextView bulgarianTextView = (TextView) convertView.findViewById(R.id.phrase_bulgarian);

        // Both text views are set on every bind, so a recycled row never keeps text from a
        // previous phrase.
        catalanTextView.setText(object.getCatalan());
        bulgarianTextView.setText(object.getBulgarian());
        System.out.print("in adapter");
        return convertView;
    }

    @Override
    public int getCount() {
        // The count and the items come from the list kept here, which is the same list handed to
        // ArrayAdapter.
        return objects.size();
    }

    @Override
    public Phrase getItem(int position) {
        return objects.get(position);
    }
}
