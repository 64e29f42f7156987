/*
 * Lists three social sites by position: IDS, NAMES and the request codes share one order, so index
 * 0 is the Sina tag, name and code, and so on. Each row's bound state comes from the Vendors
 * snapshot read at construction. That snapshot changes only when updateVendors runs, so callers
 * refresh it after a sign-in returns. A tap on a bound row does nothing.
 */
package com.dormevio.zhiyue.android.view.activity.sns;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vender;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.stub.SnsSignInActivity;

/**
 * The social sites the user can bind, a row each with its bound state. Tapping an unbound row starts
 * the site's sign-in for result with the site's request code.
 */
public class SNSBindAdapter extends BaseAdapter {
	/**
	 * Fixes the row order for the whole adapter; NAMES and the codes array built in the
	 * constructor must stay parallel to it.
	 */
	static final String[] IDS = { Vender.SINA_WEIBO_TAG, Vender.TENGXUN_WEIBO_TAG, Vender.QQ_TAG };
	static final String[] NAMES = { "新浪微博", "腾讯微博", "QQ" };

	final ZhiyueModel model;
	final Activity activity;
	final int[] codes;
	Vendors vendors;

	public SNSBindAdapter(ZhiyueApplication app, ZhiyueModel model, Activity activity, int sinaCode,
			int tengxunCode, int qqCode) {
		this.model = model;
		this.activity = activity;
		this.codes = new int[] { sinaCode, tengxunCode, qqCode };
		this.vendors = model.getVendors();
	}

	/**
	 * Re-reads the model's vendors and shows them.
	 */
	public void updateVendors() {
		vendors = model.getVendors();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return IDS.length;
	}

	@Override
	public Object getItem(int position) {
		return IDS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the text and click listener are set again on every call
		// instead of only on first inflation.
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(activity).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		// Captured per bind, so the listener acts on the state this row shows until the adapter is
		// notified and the row is bound again.
		final boolean binded = vendors.isBinded(IDS[position]);
		row.setText(NAMES[position] + (binded ? "  已绑定" : "  未绑定"));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!binded) {
					activity.startActivityForResult(new Intent(activity, SnsSignInActivity.class), codes[position]);
				}
			}
		});
		return row;
	}
}
