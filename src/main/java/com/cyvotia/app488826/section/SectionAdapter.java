/*
 * Feeds a ListView one row per configured module; the modules are read once from the module
 * registry in the constructor, so later config changes are not seen. Each row shows the module
 * name and, when the module names an icon, a bitmap decoded from the tabbar_images asset folder.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.cyvotia.app488826.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.config.ModuleConfig;
import com.cyvotia.app488826.error.ErrorReporter;
import com.cyvotia.app488826.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @see ModuleConfig
 */
public final class SectionAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	
	private List items;
	
	public SectionAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Copied from the values of the modules map, so row order follows that map's iteration
		// order. SectionClickListener builds its list the same way, and positions must match
		// between the two.
		this.items = new ArrayList(ModuleRegistry.getInstance().getSettings().getAppConfig().getModules().values());
	}
	
	public final int getCount() {
		return this.items.size();
	}
	
	public final Object getItem(int position) {
		return this.items.get(position);
	}
	
	public final long getItemId(int position) {
		// The position doubles as the id because the list does not change after construction.
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflating with a null parent drops the layout params of the row's root view.
			convertView = this.inflater.inflate(R.layout.section_entry, null);
			
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);
			
			convertView.setTag(holder);
		}
		else holder = (ViewHolder) convertView.getTag();
		
		ModuleConfig section = (ModuleConfig) items.get(position);
		holder.title.setText(section.getName());
		// A recycled row must not keep the icon of the module it showed before.
		holder.imageView.setImageDrawable(null);
		
		if (section.getIcon() != null) {
			InputStream stream = null;
			try {
				stream = this.activity.getAssets().open("tabbar_images/" + section.getIcon());
				// decodeStream returns null for data it cannot decode, which leaves the icon
				// empty.
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				holder.imageView.setImageBitmap(bitmap);
			}
			catch (IOException ioe) {
				// An icon asset that cannot be opened is reported, and the row shows only its
				// name.
				ErrorReporter.report(ioe);
			}
			finally {
				try {
					if (stream != null) stream.close();
				}
				catch (IOException ioe) {
					ErrorReporter.report(ioe);
				}
			}
		}
		
		convertView.setTag(holder);
		
		return convertView;
	}
	
}
