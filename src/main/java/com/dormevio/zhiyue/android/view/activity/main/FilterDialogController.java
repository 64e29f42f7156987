/*
 * Wires a click on the filter view to a dialog listing the tag names under the given title; the
 * chosen index is mapped back to the same position in tags and passed to the switch listener.
 */
package com.dormevio.zhiyue.android.view.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.List;

/**
 * The header's filter: a click lists the clip's tags, and choosing one switches to it.
 */
public class FilterDialogController {
	public interface OnSwitchListener {
		void onSwitch(ClipMeta.Tag tag);
	}

	OnSwitchListener switchListener;

	public FilterDialogController(final Activity activity, View filter, final List<ClipMeta.Tag> tags,
			final String title) {
		filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are rebuilt on each click, so changes to the tags list appear the next
				// time the dialog opens.
				String[] names = new String[tags.size()];
				for (int i = 0; i < names.length; ++i) {
					names[i] = tags.get(i).getName();
				}
				new AlertDialog.Builder(activity).setTitle(title)
						.setItems(names, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Without a listener a choice does nothing; a listener set after
								// construction still takes effect, since it is read at click time.
								if (switchListener != null) {
									switchListener.onSwitch(tags.get(which));
								}
							}
						}).show();
			}
		});
	}

	public void setSwitchListener(OnSwitchListener switchListener) {
		this.switchListener = switchListener;
	}
}
