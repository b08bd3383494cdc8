/*
 * Shows the download tasks held by AppManager as a list, and a tap pauses, resumes or installs the
 * tapped task depending on its status. onCreate builds both views and registers one receiver for
 * six download actions. onResume and every broadcast call refresh, which reloads the games and
 * switches the content between the list and the empty text. The receiver lives from onCreate to
 * onDestroy, so those two calls must stay paired.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.download.DownloadManager;
import com.bridetra.platform.download.OpenDownloadReceiver;
import com.bridetra.platform.download.PackageMode;
import com.bridetra.platform.download.utils.AppManager;
import com.bridetra.platform.util.ResourceUtil;

import java.util.List;

/**
 * 游戏下载管理页：列出下载任务，点击一行暂停、继续或安装；收到下载广播时刷新
 */
public class DKDownloadManagerActivity extends Activity {

	/**
	 * Both views are created once in onCreate and reused by every refresh; setContentView swaps
	 * whichever of them is the current content.
	 */
	private ListView mListView;
	private TextView mEmptyView;

	/**
	 * onReceive runs on the main thread, so refresh can touch the views. Any of the six actions
	 * reloads the whole list rather than one row.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getStringByName("dk_download_manager_title"));
		mListView = new ListView(this);
		mEmptyView = new TextView(this);
		mEmptyView.setText(getStringByName("dk_download_empty"));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGameClick((PackageMode) parent.getItemAtPosition(position));
			}
		});

		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_START);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_RUNNING);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_PAUSE);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_PAUSE_BY_USER);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_CANCLE);
		// 下载广播只发给本应用
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sets no content, so this first refresh is what puts the list or the empty text
		// on screen.
		refresh();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void refresh() {
		List<PackageMode> games = AppManager.getInstance(this).getGames();
		// With no games the empty text becomes the content, and that call detaches the list from
		// the window, which is why its parent is checked below.
		if (games.isEmpty()) {
			setContentView(mEmptyView);
			return;
		}
		mListView.setAdapter(new ArrayAdapter<PackageMode>(this,
				android.R.layout.simple_list_item_1, games) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of simple_list_item_1 is a TextView, so this cast holds; each row shows
				// the title and the status on two lines.
				TextView view = (TextView) super.getView(position, convertView, parent);
				PackageMode game = getItem(position);
				view.setText(game.title + "\n" + getStatusText(game));
				return view;
			}
		});
		// The list is set as content only when it is not already shown, that is on the first
		// non-empty refresh or after the empty text was shown; otherwise the new adapter alone
		// updates the rows.
		if (mListView.getParent() == null) {
			setContentView(mListView);
		}
	}

	private String getStatusText(PackageMode game) {
		switch (game.status) {
		case PackageMode.STATUS_DOWNLOADING:
			// Whole percent of bytes received, using integer division; for example 512 of 2048
			// bytes gives 51200 / 2048 = 25. A zero or unknown total shows 0 instead of dividing
			// by zero.
			int percent = game.totalBytes > 0 ? (int) (game.currentBytes * 100 / game.totalBytes) : 0;
			// The running-state string takes the percent as its format argument.
			return getString(ResourceUtil.getStringId(this, "dk_download_state_running"), percent);
		case PackageMode.STATUS_PAUSED:
		case PackageMode.STATUS_PAUSED_BY_USER:
			return getStringByName("dk_download_state_paused");
		case PackageMode.STATUS_DOWNLOADED:
			return getStringByName("dk_download_complete");
		case PackageMode.STATUS_INSTALLED:
			return getStringByName("dk_download_state_installed");
		default:
			// Any other status gets an empty status line.
			return "";
		}
	}

	/**
	 * Maps the tapped row's status to one download action; installed and unknown statuses do
	 * nothing on a tap.
	 */
	private void onGameClick(PackageMode game) {
		switch (game.status) {
		case PackageMode.STATUS_DOWNLOADING:
			DownloadManager.pause(this, game.downloadId);
			break;
		case PackageMode.STATUS_PAUSED:
		case PackageMode.STATUS_PAUSED_BY_USER:
			DownloadManager.resume(this, game.downloadId);
			break;
		case PackageMode.STATUS_DOWNLOADED:
			OpenDownloadReceiver.install(this, game.downloadId);
			break;
		default:
			break;
		}
		// Redraws straight away with whatever AppManager reports after the action.
		refresh();
	}

	private String getStringByName(String name) {
		// A name missing from the resources gives id 0, and getString(0) throws
		// Resources.NotFoundException.
		return getString(ResourceUtil.getStringId(this, name));
	}
}
