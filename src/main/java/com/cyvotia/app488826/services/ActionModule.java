package com.cyvotia.app488826.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app488826.ModuleRegistry;
import com.cyvotia.app488826.R;
import com.cyvotia.app488826.activity.BaseActivity;
import com.cyvotia.app488826.feed.FeedLoader;
import com.cyvotia.app488826.history.HistoryEntry;
import com.cyvotia.app488826.history.HistoryStack;
import com.cyvotia.app488826.messagepostage.MessagePostageActivity;
import com.cyvotia.app488826.phonegap.PhoneGapTabActivity;

/**
 * Routes section actions by position and keeps a history of them for later replay.
 */
public final class ActionModule extends BaseModule {

	private HistoryStack history;
	private HistoryEntry lastAction;
	
	@Override
	protected final boolean onInit(Context context) {
		history = new HistoryStack();
		return true;
	}
	
	public final boolean handlePending(BaseActivity base) {
		boolean handled = false;
		if (history != null) {
			// Popping the entry means each pending action is replayed at most once.
			final HistoryEntry pending = history.pop();
			if (pending != null) {
				handled = true;
				lastAction = pending;
				// Replayed with addToHistory false, so the action is not pushed back onto the
				// history.
				performAction(base, pending.name, pending.label, pending.position, false);
			}
		}
		return handled;
	}
	
	public final boolean hasPending() {
		if (history != null) {
			// Only looks: the entry stays for handlePending to replay.
			final HistoryEntry pending = history.peek();
			if (pending != null) {
				return true;
			}
		}
		return false;
	}
	
	public final void handleAction(BaseActivity base, String name, String label, int position) {
		performAction(base, name, label, position, true);
	}
	
	private final void performAction(BaseActivity base, String name, String label, int position, boolean addToHistory) {
		// -101 opens a URL, -100 opens the PhoneGap section
		if (addToHistory) {
			// URL and PhoneGap actions are not kept in history. The others require onInit to have
			// created history.
			if (position != -101 && position != -100) {
				lastAction = history.push(name, label, position);
			}
		}
		
		switch (position) {
		case -101:
			Intent message = new Intent(base, MessagePostageActivity.class);
			message.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// For -101, name carries the URL to open.
			message.putExtra("com.cyvotia.app488826.UiExtra.URL", name);
			base.startActivity(message);
        	break;
        case -100:
			Intent phonegap = new Intent(base, PhoneGapTabActivity.class);
			phonegap.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			Bundle bundle = new Bundle();
			// The label travels as the "section" extra.
			bundle.putString("section", label);
			bundle.putString("url", name);
			phonegap.putExtras(bundle);
			base.startActivityForResult(phonegap, 0);
        	break;
        case R.id.feedview:
			FeedLoader feedLoader = FeedLoader.getInstance();
			feedLoader.loadFeed(base, name, label, addToHistory);
        	break;
        case R.id.albumview:
        	FeedLoader albumLoader = FeedLoader.getInstance();
			albumLoader.loadAlbum(base, name, label, addToHistory);
        	break;
        default:
        	final ModuleRegistry registry = ModuleRegistry.getInstance();
            registry.getContent().showViewById(position);
        	break;
        }
	}
	
	/**
	 * Called when a load that was pushed on the history fails: that entry is taken back off, and
	 * the one before it becomes the last action again.
	 */
	public final void notifyLoadFailed() {
		if (history != null) {
			final HistoryEntry previous = history.pop();
			if (previous != null) {
				lastAction = previous;
			}
		}
	}
	
	public final HistoryEntry getLastAction() {
		return lastAction;
	}
	
}
