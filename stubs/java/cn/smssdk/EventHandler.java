/*
 * Stand-in for the SMS verification SDK's event callback (cn.smssdk.EventHandler). SMSSDK calls
 * afterEvent on the main thread with an event (1 supported countries, 2 code sent, 3 code
 * checked), a result (-1 done, 0 error) and the event's data (a Throwable on error).
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
