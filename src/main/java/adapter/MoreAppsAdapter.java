/*
 * Backs a list or grid with AppData entries. Count and item come straight from the list, with the
 * position used as the id, and getView inflates a new cell on each call. A tapped cell opens the
 * store app through a market URI and falls back to the web page when no activity can handle that
 * URI.
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dwi.lib.models.AppData;

import java.util.List;

import lorrerex.mirror.photo.image.editor.collage.R;

/**
 * Grid cells of the maker's other apps: icon and name; a tap opens the app's store page.
 */
public class MoreAppsAdapter extends BaseAdapter {
    Context context;
    List<AppData> apps;

    public MoreAppsAdapter(Context context, List<AppData> apps) {
        this.context = context;
        this.apps = apps;
    }

    public int getCount() {
        return apps.size();
    }

    public Object getItem(int i) {
        return apps.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        // With attachToRoot false the parent only supplies layout params; the AdapterView adds the
        // cell itself.
        View cell = LayoutInflater.from(context).inflate(R.layout.adapter_more_apps, viewGroup, false);
        ImageView icon = cell.findViewById(R.id.appIcon);
        TextView name = cell.findViewById(R.id.appName);
        name.setText(apps.get(i).getAppName());
        // Glide shows the placeholder drawable until the icon loads into the cell.
        Glide.with(context).load(apps.get(i).getAppIcon()).placeholder(R.drawable.placeholder).into(icon);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read at tap time, from whatever entry the list holds at index i
                // then.
                String packageName = apps.get(i).getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity handles market: URIs, e.g. on a device without a
                    // store app. The web URL carries the same package id.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        return cell;
    }
}
