/*
 * Binds each Transport in the given list to a row showing its title, a round thumbnail and a lock
 * overlay. The thumbnail is loaded over HTTP with Glide from the transport's first image name. The
 * overlay depends on the transport's lock flag and on the premium flag that MainActivity holds
 * statically. The class also implements the CommunicationHandler callback interface, with empty
 * bodies.
 */
package com.calviza.madrid.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calviza.madrid.MainActivity;
import com.calviza.madrid.R;
import com.calviza.madrid.bean.Transport;
import com.calviza.madrid.network.CommunicationHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public class AirportListViewAdapter extends ArrayAdapter<Transport> implements CommunicationHandler.CommunicationHandlerCallBack {

    private Context mContext;
    private int layoutId;
    private List<Transport> objects;

    public AirportListViewAdapter(Context context, int resource, List<Transport> objects) {
        super(context, resource, objects);
        mContext = context;
        layoutId = resource;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The context must be an Activity, because the inflater is taken from it. Inflating
            // against parent without attaching keeps the layout parameters declared on the row.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(layoutId, parent, false);

        }

        Transport object = objects.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.transport_name);
        CircleImageView imageView = (CircleImageView) convertView.findViewById(R.id.transport_image);

        textView.setText(object.getTitle());
        List<String> images = object.getLstImages();

        ImageView lock = (ImageView) convertView.findViewById(R.id.lock);
        LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.layout_main);
        // Rows are recycled, so both branches set visibility explicitly. The overlay shows only
        // when the transport is locked and the user is not premium.
        if (!object.isLocked() || MainActivity.mIsPremium) {
            lock.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        } else {
            lock.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        // Only the first image name is used. A null or empty list falls back to the bundled icon,
        // which also replaces any image left in a recycled row.
        if (images != null && images.size() > 0) {
            String image = images.get(0);
            Glide.with(mContext).load("http://tourist-api.example:8080/tourist_rest/tourist/madrid/file/" + image)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);

        } else {
            imageView.setImageResource(R.drawable.icon);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Transport getItem(int position) {
        return objects.get(position);
    }

    @Override
    public void failureCBwithMethod(String method, String response) {

    }

    @Override
    public void successCBwithMethod(String method, JSONObject response, boolean islocalData) {

    }

    @Override
    public void cacheCBwithMethod(String method, String response) {

    }
}
