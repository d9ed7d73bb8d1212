// Stand-in for the SMS verification SDK's event callback (event 2 code sent, 3 code checked; result -1 ok, 0 failed).
package cn.smssdk;

public abstract class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
