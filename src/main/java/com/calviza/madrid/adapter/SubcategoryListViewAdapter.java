/*
 * Binds each SubCategoryObject to a row with its title and a lock icon. The icon is shown only for
 * locked entries when the user is not premium.
 */
package com.calviza.madrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;
import com.calviza.madrid.bean.SubCategoryObject;

import java.util.List;

public class SubcategoryListViewAdapter extends ArrayAdapter<SubCategoryObject> {

    private Context mContext;
    private int layoutId;
    private List<SubCategoryObject> objects;

    public SubcategoryListViewAdapter(Context context, int resource, List<SubCategoryObject> objects) {
        super(context, resource, objects);
        mContext = context;
        layoutId = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Requires an Activity context for its inflater. A recycled row skips inflation and is
            // rebound below.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(layoutId, parent, false);

        }

        SubCategoryObject object = objects.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.transport_name);
        ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        // The else branch hides the lock, so recycled rows don't keep a stale icon.
        // MainActivity.mIsPremium is read only at bind time, so a row already on screen keeps its
        // state until it is bound again.
        if (object.getLocked() && !MainActivity.mIsPremium) {
            lock.setVisibility(View.VISIBLE);
        }else {
            lock.setVisibility(View.GONE);
        }
        textView.setText(object.getTitle());
        return convertView;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public SubCategoryObject getItem(int position) {
        return objects.get(position);
    }
}
