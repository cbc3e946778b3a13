// Plain stand-in for the JMessage IM service: the event telling that the logged-in user's state
// changed (e.g. the account logged in on another device).
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {

    /** Why the login state changed. */
    public enum Reason {
        /** The same account logged in on another device, which ended this login. */
        LOGGED_IN_ELSEWHERE
    }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
