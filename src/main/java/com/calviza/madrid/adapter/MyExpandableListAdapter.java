/*
 * Feeds an expandable list whose groups are header titles and whose children are strings looked up
 * by that title in a map. Headers and children show a lock overlay at a fixed set of positions
 * unless MainActivity's static premium flag is set. Both apply fonts loaded from the app's assets.
 * The header list and the map are stored as passed in.
 */
package com.calviza.madrid.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;

import java.util.HashMap;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;


    public MyExpandableListAdapter(Context context, List<String> listDataHeader,
                                   HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every header in the list needs a child list in the map. A missing key makes get return
        // null, and this call then fails with a NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within a group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the layout parameters declared on the item's root
            // element.
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);
        ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        // Locked children are fixed by group and child index, for example group 9 children 0 and 1
        // and group 10 children 0 and 3. Reordering the headers or a child list changes which
        // items appear locked.
        if (((groupPosition == 2 && childPosition == 0) ||
                (groupPosition == 3 && childPosition == 0) ||
                (groupPosition == 6 && childPosition == 6) ||
                (groupPosition == 9 && childPosition == 1) ||
                (groupPosition == 0 && childPosition == 1) ||
                (groupPosition == 5 && childPosition == 0) ||
                (groupPosition == 9 && childPosition == 0) ||
                (groupPosition == 10 && childPosition == 3) ||
                (groupPosition == 10 && childPosition == 0)) && !MainActivity.mIsPremium) {
            lock.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
        // The typeface is created from the asset file on every bind, so each row that comes into
        // view loads it again.
        Typeface childFont = Typeface.createFromAsset(_context.getAssets(), "Montserrat-Light.otf");
        txtListChild.setTypeface(childFont);
        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
        // Only the header at index 11 is locked, and only for non-premium users. Both branches set
        // visibility because group views are recycled.
        if (groupPosition == 11 && !MainActivity.mIsPremium) {
            lock.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
        Typeface headerFont = Typeface.createFromAsset(_context.getAssets(), "Montserrat-Regular.otf");
        // Headers use the regular weight rendered bold, while children use the light weight.
        lblListHeader.setTypeface(headerFont, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, locked ones included; the lock overlay does not block
        // clicks here.
        return true;
    }
}
