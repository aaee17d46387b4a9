/*
 * Opens the SopListPage's search drawer for every event it receives, whatever the sender.
 */
package app.soplist.page;

import com.gardevex.oampt.components.core.Control.TKControl;
import com.gardevex.oampt.pages.SopList.SopListPage;

/** 辅助类：Sop列表页面监听器 */
public final class SopListListener implements TKControl.EventHandler {

	/* 变量 */

	private final SopListPage page;

	/* 构造方法 */

	public SopListListener(SopListPage page) {
		// The handler uses only this page's searchDrawer field.
		this.page = page;
	}

	/* 方法 */

	@Override
	public final void onEvent(Object sender) {
		// searchDrawer is read when the event fires and must be non-null by then.
		page.searchDrawer.open();
	}
}
