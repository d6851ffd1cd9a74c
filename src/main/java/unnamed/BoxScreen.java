/*
 * The "Bin Box" tab of the home screen: it shows one page at a time, the Bin or Box list
 * (BinBoxScreen) or a proposal list (ProposalListScreen), below a header naming what is shown. The
 * server callbacks put the page in with setCurrent and then tell the tab whose Bin or Box, or
 * which proposal list, it holds. The left soft key opens the page's own menu.
 */
package unnamed;

import com.mg.ola.ChatMessages;
import com.mg.ola.DialogUiFactory;

public class BoxScreen extends Screen {
	private ProgressHeader header;
	/**
	 * The page on show, or null before the first reply and after dispose.
	 */
	private ItemProvider current;

	public BoxScreen() {
		header = DialogUiFactory.createRightCommand("Bin Box", null, null);
		content.add(header);
	}

	public ItemProvider getCurrent() {
		return current;
	}

	/**
	 * Replaces the page on show; its view is laid out below the header.
	 */
	public void setCurrent(ItemProvider page) {
		dispose();
		current = page;
		Container2 view = page.getView();
		view.setPosition(0, ProgressHeader.headerHeight);
		content.add(view);
		header.setTitle(page.getTitle());
	}

	/**
	 * Mode 1 is the user's own Bin, mode 2 the Box of userId.
	 */
	public void setMode(int mode, String userId) {
		if (mode == 1) {
			header.setTitle("Bin");
		} else {
			header.setTitle(ChatMessages.identity("Box " + userId));
		}
	}

	/**
	 * List type 2 holds the proposals received, 1 those sent; total tells that the whole list came.
	 */
	public void setList(int listType, ArticleData[] list, boolean total) {
		String title = listType == 2 ? "Lời cầu hôn đã nhận" : "Lời cầu hôn đã gửi";
		if (total && list != null) {
			title = title + " (" + list.length + ")";
		}
		header.setTitle(ChatMessages.identity(title));
	}

	protected boolean onMenu() {
		return current != null && current.isEnabled();
	}

	/**
	 * Drops the page on show, so the tab holds no list once it is closed.
	 */
	public void dispose() {
		if (current != null) {
			content.remove(current.getView());
			current = null;
		}
	}
}
