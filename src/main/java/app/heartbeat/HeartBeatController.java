/*
 * Declares the single call that reports the current heartbeat code as an int.
 */
package app.heartbeat;

public interface HeartBeatController {
    int getHeartBeatCode();
}
