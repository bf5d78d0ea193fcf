/*
 * A status code and message plus a settable list of photo items and a completion flag; these start
 * as null and false.
 */
package cn.obronex.imageviewer.data;

import java.util.List;

public class PictureResult extends Status {

	private List<PhotoItem> items;
	private boolean complete;

	public PictureResult(int code, String message) {
		super(code, message);
	}

	public List<PhotoItem> getItems() {
		return items;
	}

	public void setItems(List<PhotoItem> items) {
		this.items = items;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean getComplete() {
		return this.complete;
	}
}
