/*
 * Binds AppList entries to RecyclerView cells. Each cell is inflated from ad_list_item_app_exit
 * and its text view gets the app name. A click listener captures that row's entry and opens its
 * store URL with an ACTION_VIEW intent.
 */
package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tools.techno.livetrainstatus.R;
import tools.techno.livetrainstatus.splashexit.activity.adsplashexit.model.AppList;

/**
 * Grid of the more-apps list on the exit screen: one cell per app with its name and a placeholder
 * icon; a tap opens the app's store link. A null list shows no cells.
 */
public class AppListAdapterExit extends RecyclerView.Adapter<AppListAdapterExit.AppHolder> {

	private Context context;
	private ArrayList<AppList> appLists;

	public AppListAdapterExit(Context context, ArrayList<AppList> appLists) {
		this.context = context;
		this.appLists = appLists;
	}

	@Override
	public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.ad_list_item_app_exit, parent, false);
		return new AppHolder(view);
	}

	@Override
	public void onBindViewHolder(AppHolder holder, int position) {
		// The entry is captured as final, so a click opens the link of the row most recently bound
		// to this holder, even after the view has been recycled for another position.
		final AppList app = appLists.get(position);
		holder.txtAppName.setText(app.getAppName());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppUrl())));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero items, so onBindViewHolder is never called and never
		// dereferences it.
		return appLists == null ? 0 : appLists.size();
	}

	static class AppHolder extends RecyclerView.ViewHolder {
		TextView txtAppName;

		AppHolder(View itemView) {
			super(itemView);
			txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
		}
	}
}
