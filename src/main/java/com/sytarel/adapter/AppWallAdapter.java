/*
 * Binds a JSON array of app entries to list rows, one AppItemView per row showing icon, name and
 * description. The constructor fetches the image loader, display options, Downloader and
 * AppManager once. The click listener made for each row reads the context, AppManager and
 * Downloader back from this adapter's package-visible fields. setItems must be called before the
 * list asks for getCount, since items starts null.
 */
package com.sytarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sytarel.Downloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytarel.support.AppManager;
import com.sytarel.support.ImageConfig;
import com.sytarel.ui.appwall.AppItemView;
import com.sytarel.ui.appwall.AppItemViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWallAdapter extends BaseAdapter {

    Context context;
    private JSONArray items;
    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    AppManager appManager;
    Downloader downloader;

    public void setItems(JSONArray items) {
        this.items = items;
    }

    public AppWallAdapter(Context context) {
        imageLoader = ImageConfig.imageLoader(context);
        imageOptions = ImageConfig.defaultOptions(context);
        this.context = context;
        downloader = Downloader.getInstance(context);
        appManager = AppManager.getInstance(context);
    }

    @Override
    public int getCount() {
        // The row count follows the array as last set; a later setItems only shows once the owning
        // list is told its data changed.
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemViewHolder holder;
        // A recycled row carries its holder in the tag, so child views are looked up only when a
        // row is first built.
        if (convertView == null) {
            holder = new AppItemViewHolder();
            AppItemView appItemView = new AppItemView(context);
            convertView = appItemView;
            holder.icon = appItemView.getIv_icon();
            holder.name = appItemView.getTv_name();
            holder.size = appItemView.getTv_size();
            holder.desc = appItemView.getTv_desc();
            holder.progressText = appItemView.getTv_progress();
            holder.downloadButton = appItemView.getBt_download();
            holder.progressBar = appItemView.getPb_download();
            convertView.setTag(holder);
        } else {
            holder = (AppItemViewHolder) convertView.getTag();
        }
        // A missing key throws and skips the fields after it, so a recycled row can keep the
        // previous entry's name, description or listener.
        try {
            JSONObject obj = items.getJSONObject(position);
            imageLoader.displayImage(obj.getString("icon"), holder.icon, imageOptions);
            holder.desc.setText(obj.getString("desc"));
            holder.name.setText(obj.getString("name"));
            // A new listener is attached on every bind, so a recycled row's button acts on the
            // entry now shown and not on the one it held before.
            holder.downloadButton.setOnClickListener(new AppWallClickListener(this, obj, holder));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
