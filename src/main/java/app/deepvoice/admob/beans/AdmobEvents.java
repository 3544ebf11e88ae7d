package app.deepvoice.admob.beans;

/**
 * What rewarded ads tell.
 */
public class AdmobEvents {
    /** The user watched a rewarded ad to its end; the payload goes with the upload it rewards. */
    public static class AdmobUserEarnedReward {
        public AdPayloadInfo payloadInfo;
    }

    public static class AdPayloadInfo {
        public String payload;
        public String rewardText;
    }
}
