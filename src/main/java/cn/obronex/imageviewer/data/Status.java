/*
 * Base for results that carry a final numeric code and message; only code 0 counts as success.
 */
package cn.obronex.imageviewer.data;

public abstract class Status {

	public final int code;
	public final String message;

	protected Status(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public boolean isSuccess() {
		return code == 0;
	}

	@Override
	public String toString() {
		return "Status{" +
				"code=" + code +
				", message='" + message + '\'' +
				'}';
	}
}
