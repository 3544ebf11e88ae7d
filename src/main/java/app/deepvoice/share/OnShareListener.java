package app.deepvoice.share;

/**
 * How a share went: platform as in WhereShare, channel the app it went to (or the post id).
 */
public interface OnShareListener {
    void onShareSuccess(int platform, String channel);

    void onShareFailed(int platform, String channel);

    void onShareCanceled(int platform, String channel);
}
