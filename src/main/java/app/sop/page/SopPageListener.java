/*
 * Any event routed to onEvent sends the held SopPage back via goBack, whatever the sender; the
 * page is fixed at construction.
 */
package app.sop.page;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.Sop.SopPage;

/** 辅助类：Sop页面监听器 */
public final class SopPageListener implements TKControl.EventHandler {

	/* 变量 */

	private final SopPage page;

	/* 构造方法 */

	public SopPageListener(SopPage page) {
		this.page = page;
	}

	/* 方法 */

	@Override
	public final void onEvent(Object sender) {
		page.goBack();
	}
}
