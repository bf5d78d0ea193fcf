/*
 * Pairs a TaskBase outcome code and a message with data set after construction; only SUCCEED
 * counts as success, and the failure paths shown set no data.
 */
package cn.obronex.imageviewer.download.task;

public class Result<T> {

  private T data;
  private final int code;
  private final String message;

  public Result(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public void setData(T data) {
    this.data = data;
  }

  public String getMessage() {
    return message;
  }

  public T getData() {
    return data;
  }

  public boolean isSucceed() {
    return code == TaskBase.SUCCEED;
  }

}
