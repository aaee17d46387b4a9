package app.sop.page.item;

import android.content.Context;

import app.collection.ThemedLabelHolder;

import com.gardevex.oampt.components.core.ImageView.TKImageView;

/** Sop 栏目图片页 */
public class SopItemImageView extends ThemedLabelHolder {

	/* 界面控件 */

	public TKImageView image = new TKImageView(context);

	/* 构造方法 */

	public SopItemImageView(Context context) {
		// The image field reads context, so the superclass constructor must set it first.
		super(context);

		// 内容布局
		rootView.addView(image);

		constraints.clone(rootView);
		constraints.fillParent(image.getId(), 0);
		constraints.applyTo(rootView);
	}
}
