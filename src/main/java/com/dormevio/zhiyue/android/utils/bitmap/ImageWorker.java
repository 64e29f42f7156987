package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageWorker {

	/**
	 * One image to load: where it comes from and the size it is wanted at.
	 */
	public static class ImageQuery {
		public interface Callback {
			void handle(ImageQuery query, Bitmap bitmap);
		}

		final String file;
		final int width;
		final int height;

		/**
		 * A width or height of 0 or less means decode runs at full size.
		 */
		public ImageQuery(String file, int width, int height) {
			this.file = file;
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Drops the images that the image views under the group show.
	 */
	public static void recycleImageViewChilds(ViewGroup group) {
		// A null group does nothing.
		if (group == null) {
			return;
		}
		for (int i = 0; i < group.getChildCount(); ++i) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			} else if (child instanceof ViewGroup) {
				// Recurses into nested groups, so image views at any depth are cleared.
				recycleImageViewChilds((ViewGroup) child);
			}
		}
	}
}
