// Stand-in for the app's server (not available): an error reply, sent as {"code":<code>,"message":"..."}.
package standin;

public class ApiError extends Exception {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
