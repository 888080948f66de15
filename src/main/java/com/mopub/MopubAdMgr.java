/*
 * Connects the MoPub interstitial and rewarded-video SDK to a Cocos2d-x Lua game. init reads the
 * ad unit IDs from string resources, then on the main looper starts the SDK, registers this object
 * as both ad listeners and attaches an impression listener. Lua calls the static fetch, show and
 * isLoaded methods and registers integer Lua function handles through setAdsHandler. The SDK
 * callbacks turn each event into a JSON string and post it to the matching handle on the GL
 * thread. All state is static and shared: the current tags, the last reward, the consent flags and
 * the activity that init must set before any fetch or show call.
 */
package com.mopub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.utils.CCLog;

import java.util.Hashtable;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.MainActivity;
import org.cocos2dx.plugin.InterfaceAds;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MOPUB插屏、视频SDK
 */
public class MopubAdMgr implements InterfaceAds, SdkInitializationListener, MoPubRewardedVideoListener, MoPubInterstitial.InterstitialAdListener {
    public static final String TAG = "MopubAdMgr";

    /**
     * Set by init and used for both runOnUiThread and runOnGLThread; every static entry point
     * dereferences it.
     */
    private static MainActivity act;
    private static Handler handler;
    private static volatile MopubAdMgr instance = null;

    /**
     * Lua function handles registered through setAdsHandler; -1 means unregistered, and each
     * helper posts only when its handle is above zero, so zero also disables a callback.
     */
    private static int OpenSoundCallbackId = -1;
    private static int StopSoundCallbackId = -1;
    private static int AdsLoadedSuccCallbackId = -1;
    private static int UpdateVideoStatusCodeCallbackId = -1;
    private static int HideAdsCallbackId = -1;
    private static int FailShowCallbackId = -1;
    private static int FetchFailCallbackId = -1;
    private static int AdsRevenueCallbackId = -1;
    private static int AdsStatusCallbackId = -1;

    /**
     * need_check holds whether the SDK wants a consent dialog, gdpr_grant holds the last choice
     * passed to setGrant, and is_sdk_inited turns true on the main thread once initialisation has
     * finished.
     */
    private static boolean need_check = false, gdpr_grant = false, is_sdk_inited = false;


    /**
     * Tags from the latest fetch or show call, echoed back to Lua in the failure, video-state and
     * revenue payloads; the defaults apply until Lua passes a tag.
     */
    private static String inter_ad_tag = "lobby_ads";
    private static String video_ad_tag = "lobby_video";
    /**
     * Overwritten in init from string resources; getString yields null when the resource is
     * missing.
     */
    private static String interstitial_ad = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    private static String rewardedad_unit_id = "YOUR_MOPUB_REWARDED_AD_UNIT_ID";

    /**
     * Created inside init's posted runnable, so it stays null until that runnable has run;
     * isAdsLoaded checks for this.
     */
    private static MoPubInterstitial mInterstitial;
    /**
     * Reward state handed from onRewardedVideoCompleted to onRewardedVideoClosed. Only the
     * completed flag is reset on close, so the amount and currency keep the last reward. After a
     * 10-coin reward, a later unfinished video reports state "0" with amount "10".
     */
    private static boolean isRewardedVideoCompleted = false;
    private static int rewardAmout = 0;
    private static String rewardCurrencyType = "";
    /**
     * Kept in a field so onDestroy can detach the same instance from ImpressionsEmitter.
     */
    private static ImpressionListener mImpressionListener;

    /**
     * Impression payloads are pushed with addFirst, so the newest entry sits at the head.
     */
    @NonNull
    private static final LinkedBlockingDeque<String> mImpressionsList = new LinkedBlockingDeque<>();


    public MopubAdMgr() {
    }

    /**
     * Lazily creates the shared instance, checking again under the class lock so that two racing
     * callers get one object.
     */
    public static MopubAdMgr getInstance() {
        if (MopubAdMgr.instance == null) {
            synchronized (MopubAdMgr.class) {
                if (MopubAdMgr.instance == null) {
                    MopubAdMgr.instance = new MopubAdMgr();
                }
            }
        }
        return MopubAdMgr.instance;
    }

    /**
     * This must run before any fetch or show call. Those dereference mInterstitial and
     * act, and onInitializationFinished uses handler, all of which are assigned here.
     */
    public void init(MainActivity act) {
        // act and handler are static, so assigning them through this replaces them for every user;
        // the latest init call wins.
        this.act = act;
        interstitial_ad = getString(act, "mopub_interstitial_ad");
        rewardedad_unit_id = getString(act, "mopub_rewardedad_unit_id");

        // Posting to the main looper defers SDK setup, so init returns at once and the SDK, the
        // interstitial and the listeners are created on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                CCLog.e(TAG, "MopubAdMgr sdk interstitial_ad-->" + interstitial_ad);
                CCLog.e(TAG, "MopubAdMgr sdk rewardVideo-->" + rewardedad_unit_id);
                // The rewarded unit ID doubles as the ad unit the SDK configuration is built with.
                SdkConfiguration.Builder builder = new SdkConfiguration.Builder(rewardedad_unit_id);
                if (CCLog.DEBUG) {
                    builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
                } else {
                    builder.withLogLevel(MoPubLog.LogLevel.INFO);
                }
                // initializeSdk reports back through onInitializationFinished on this object; the
                // interstitial below is created without waiting for that.
                MoPub.initializeSdk(act, builder.build(), MopubAdMgr.this);
                MoPubRewardedVideos.setRewardedVideoListener(MopubAdMgr.this);

                mInterstitial = new MoPubInterstitial(act, interstitial_ad);
                mInterstitial.setInterstitialAdListener(MopubAdMgr.this);
                mImpressionListener = createImpressionsListener();
                ImpressionsEmitter.addListener(mImpressionListener);
            }
        });
    }

    /**
     * Each impression is pushed to mImpressionsList and forwarded to the Lua revenue handle as
     * "payload|videoTag|interTag". With null data and unit "abc" under the default tags, Lua
     * receives "abc|lobby_video|lobby_ads". On a JSONException nothing is stored or forwarded.
     */
    private ImpressionListener createImpressionsListener() {
        return new ImpressionListener() {
            @Override
            public void onImpression(@NonNull final String adUnitId, @Nullable final ImpressionData impressionData) {
                CCLog.e(TAG, "MopubAdMgr impression for adUnitId= " + adUnitId);
                if (impressionData == null) {
                    mImpressionsList.addFirst("MopubAdMgr adUnitId= " + adUnitId + "\ndata= null");
                    CCLog.e(TAG, "MopubAdMgr impression adUnitId= " + adUnitId + "\ndata= null");
                    excLuaAdsRevenceCallbackId(adUnitId + "|" + video_ad_tag + "|" + inter_ad_tag);
                } else {
                    try {
                        // toString(2) pretty-prints with a two-space indent, so the forwarded
                        // payload spans several lines.
                        final String content = impressionData.getJsonRepresentation().toString(2);
                        mImpressionsList.addFirst(content);
                        excLuaAdsRevenceCallbackId(content + "|" + video_ad_tag + "|" + inter_ad_tag);
                        CCLog.e(TAG, "MopubAdMgr impression impressionData= " + content);
                    } catch (final JSONException exception) {
                        CCLog.e(TAG, "MopubAdMgr impression Can't format impression data.", exception);
                    }

                }
            }
        };
    }


    /**
     * Only the impression listener is detached; the interstitial and the rewarded listener are
     * left as they are.
     */
    public void onDestroy() {
        if (null != mImpressionListener) {
            ImpressionsEmitter.removeListener(mImpressionListener);
        }

    }



    /**
     * The plugin interface methods from here through hideAds do nothing, and both version getters
     * return null; Lua uses the static methods below instead.
     */
    @Override
    public void setDebugMode(boolean debugMode) {}

    @Override
    public String getSDKVersion() {
        return null;
    }

    @Override
    public String getPluginVersion() {
        return null;
    }

    @Override
    public void spendPoints(int pointAmount) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {

    }

    @Override
    public void showAds(int info, int position, int gravity) {

    }

    @Override
    public void hideAds(int info) {

    }

    /**
     * Called by the SDK after initializeSdk. The work is reposted to the main-looper handler, so
     * init must already have created that handler.
     */
    @Override
    public void onInitializationFinished() {

        CCLog.e(TAG, "MopubAdMgr onInitializationFinished init finished:" + MoPub.isSdkInitialized());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The consent need is read before the flag below is set, so getGDPRCheckInfo and
                // setGrant see both values together.
                need_check = MoPub.getPersonalInformationManager().shouldShowConsentDialog();
                // Marked initialised only now, so Lua never reads "0" before the consent need is
                // known.
                is_sdk_inited = true;
                if (need_check) {
                    CCLog.e(TAG, "check gdpr 1");
                    // Loading is asynchronous; the listener from initDialogLoadListener shows the
                    // dialog only once it has loaded.
                    MoPub.getPersonalInformationManager().loadConsentDialog(initDialogLoadListener());
                } else {
                    CCLog.e(TAG, "check gdpr 2");
                }
                CCLog.e(TAG, "check gdpr end");
            }
        });
    }

    /**
     * A dialog that fails to load is only logged, and Lua gets no event for it.
     */
    private ConsentDialogListener initDialogLoadListener() {

        return new ConsentDialogListener() {
            @Override
            public void onConsentDialogLoaded() {
                if (MoPub.getPersonalInformationManager() != null) {
                    MoPub.getPersonalInformationManager().showConsentDialog();

                }
            }

            @Override
            public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                CCLog.e(TAG, "Consent dialog failed to load.");
            }
        };
    }

    /**
     * Stores the handles in parameter order, so the Lua caller must pass them in exactly this
     * order. Any value of zero or below disables that callback.
     */
    public static void setAdsHandler(int OpenSoundId, int StopSoundId, int AdsLoadedSuccId, int UpdateStatusCodeId, int HideAdsId, int FailShowId, int FetchFailId, int AdsRevenueId, int AdsStatusId) {
        OpenSoundCallbackId = OpenSoundId;
        StopSoundCallbackId = StopSoundId;
        AdsLoadedSuccCallbackId = AdsLoadedSuccId;
        UpdateVideoStatusCodeCallbackId = UpdateStatusCodeId;
        HideAdsCallbackId = HideAdsId;
        FailShowCallbackId = FailShowId;
        FetchFailCallbackId = FetchFailId;
        AdsRevenueCallbackId = AdsRevenueId;
        AdsStatusCallbackId = AdsStatusId;
    }

    /**
     * Resets every handle to -1, after which events are still built but no longer posted to Lua.
     */
    public static void clearAllAdsId() {
        OpenSoundCallbackId = -1;
        StopSoundCallbackId = -1;
        AdsLoadedSuccCallbackId = -1;
        UpdateVideoStatusCodeCallbackId = -1;
        HideAdsCallbackId = -1;
        FailShowCallbackId = -1;
        FetchFailCallbackId = -1;
        AdsRevenueCallbackId = -1;
        AdsStatusCallbackId = -1;

    }

    /**
     * 缓存广告
     */
    public static void fetchAds(String tag) {
        // The tag is recorded before posting, so a load failure reports the tag of this call.
        CCLog.e(TAG, "MopubAdMgr fetchAds:::" + tag);
        inter_ad_tag = tag;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A load starts only when no interstitial is ready, and the INTERSTITIAL_FETCH
                // status is sent only in that case; a second fetch while one is ready sends
                // nothing.
                if (!mInterstitial.isReady()) {
                    CCLog.e(TAG, "MopubAdMgr 插屏开始加载！");
                    mInterstitial.load();

                    excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_FETCH));
                }
            }
        });
    }


    /**
     * 缓存视频
     */
    public static void fetchVideo(String tag) {
        CCLog.e(TAG, "MopubAdMgr fetchVideo:::" + tag);

        video_ad_tag = tag;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // As with interstitials, REWARDED_VIDEO_FETCH is sent only when a load is actually
                // started.
                if (!MoPubRewardedVideos.hasRewardedVideo(rewardedad_unit_id)) {
                    CCLog.e(TAG, "MopubAdMgr 激励视频加载中");
                    MoPubRewardedVideos.loadRewardedVideo(rewardedad_unit_id);
                    excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_FETCH));
                }
            }
        });
    }

    /**
     * 显示缓存的广告
     */
    public static void showAd(String tag) {
        CCLog.e(TAG, "MopubAdMgr showAd:::" + tag);

        inter_ad_tag = tag;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If no interstitial is ready, the call does nothing and Lua gets no callback.
                    if (mInterstitial.isReady()) {
                        CCLog.e(TAG, "MopubAdMgr Will show Interstitial ad");
                        mInterstitial.show();
                    }
                } catch (Exception c) {
                    CCLog.e(TAG, "MopubAdMgr showed error::", c);
                }
            }
        });
    }

    /**
     * 显示缓存的视频
     */
    public static void showVideo(String tag) {
        CCLog.e(TAG, "MopubAdMgr showVideo:::" + tag);

        video_ad_tag = tag;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CCLog.e(TAG, "MopubAdMgr hasVideo::" + MoPubRewardedVideos.hasRewardedVideo(rewardedad_unit_id));

                    // Shows only a loaded video; otherwise the call is silent apart from the log
                    // line above.
                    if (MoPubRewardedVideos.hasRewardedVideo(rewardedad_unit_id)) {
                        CCLog.e(TAG, "MopubAdMgr show rewardvideo ad is called");
                        MoPubRewardedVideos.showRewardedVideo(rewardedad_unit_id);
                    }
                } catch (Exception e) {
                    CCLog.e(TAG, "MopubAdMgr showVideo:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 插屏缓存完成，返回"1"或"0"
     */
    public static String isAdsLoaded(String tag) {
        // Returns the strings "1" or "0" for Lua; the tag is used only in the log.
        if (mInterstitial != null && mInterstitial.isReady()) {
            CCLog.e(TAG, "MopubAdMgr isAdsLoaded->true:::" + tag);
            return "1";
        } else {
            CCLog.e(TAG, "MopubAdMgr isAdsLoaded->false:::" + tag);
            return "0";
        }
    }


    /**
     * 视频缓存完成
     */
    public static String isVideoLoaded(String tag) {
        // The tag is only logged; the answer depends solely on the configured rewarded unit.
        CCLog.e(TAG, "MopubAdMgr isVideoLoaded:::" + tag + "::hasVideo::" + MoPubRewardedVideos.hasRewardedVideo(rewardedad_unit_id));

        if (MoPubRewardedVideos.hasRewardedVideo(rewardedad_unit_id)) {
            return "1";
        } else {
            return "0";
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        CCLog.e(TAG, "MopubAdMgr 插屏加载完成!");
        // In adType here, and in ptype for the fail and open-sound payloads, "0" means
        // interstitial and "1" means rewarded video.
        excLuaAdsLoadedSuccCallbackId("0");


        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_LOADED));
    }


    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        CCLog.e(TAG, "MopubAdMgr 插屏加载失败 onInterstitialFailed:" + errorCode);
        // Reports inter_ad_tag, the tag of the most recent fetchAds or showAd call.
        excLuaFailShowCallback(inter_ad_tag, "0");

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_FAILED));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        CCLog.e(TAG, "MopubAdMgr 插屏广告显示 onInterstitialShown");
        // Lua's sound is stopped when an ad appears and reopened on dismiss or close, which gives
        // the pair this callback and onInterstitialDismissed.
        excLuaStopSoundCallbackId();

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_SHOWN));
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        CCLog.e(TAG, "MopubAdMgr onInterstitialClicked");
        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_CLICKED));
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        CCLog.e(TAG, "MopubAdMgr 插屏广告已经被销毁 onInterstitialDismissed");
        excLuaOpenSoundCallbackId("0");

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.INTERSTITIAL_DISMISSED));
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        CCLog.e(TAG, "MopubAdMgr 激励视频加载成功 onRewardedVideoLoadSuccess 1::" + adUnitId + "::" + rewardedad_unit_id);
        excLuaAdsLoadedSuccCallbackId("1");

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_LOAD_SUCCESS));
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        CCLog.e(TAG, "MopubAdMgr 激励视频加载失败 onRewardedVideoLoadFailure:" + errorCode);
        excLuaFailShowCallback(video_ad_tag, "1");

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_LOAD_FAILURE));
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        CCLog.e(TAG, "MopubAdMgr onRewardedVideoStarted");
        excLuaStopSoundCallbackId();

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_STARTED));
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        CCLog.e(TAG, "MopubAdMgr onRewardedVideoPlaybackError");
        excLuaFailShowCallback(video_ad_tag, "1");

        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_PLAYBACK_ERROR));
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        CCLog.e(TAG, "MopubAdMgr onRewardedVideoClicked");
        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_CLICKED));
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        CCLog.e(TAG, "MopubAdMgr onRewardedVideoClosed");
        excLuaOpenSoundCallbackId("1");
        // State "1" means onRewardedVideoCompleted arrived before the close; otherwise "0", which
        // also covers a skipped video.
        if (isRewardedVideoCompleted == true) {
            excLuaUpdateVideoStateCallbackId(video_ad_tag, "1", String.valueOf(rewardAmout), rewardCurrencyType);
        } else {
            excLuaUpdateVideoStateCallbackId(video_ad_tag, "0", String.valueOf(rewardAmout), rewardCurrencyType);
        }

        // Cleared after reporting, so the next video starts as not completed.
        isRewardedVideoCompleted = false;
        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_CLOSED));
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        CCLog.e(TAG, "MopubAdMgr onRewardedVideoCompleted");
        // Only recorded here; Lua learns of the reward when the video closes.
        isRewardedVideoCompleted = true;
        rewardAmout = reward.getAmount();
        rewardCurrencyType = reward.getLabel();
        excLuaAdsStatusCallbackId(getAdsStatusJsonStr(AdsStatus.REWARDED_VIDEO_COMPLETED));
    }

    /**
     * Returns "2" while the answer is unknown, "1" when GDPR applies and the SDK wants a consent
     * dialog, and "0" otherwise. If GDPR applies but no dialog is needed, the result is "0".
     */
    public static String getGDPRCheckInfo() {
        // The privacy manager is asked only once the SDK is initialised. gdprApplies returns a
        // Boolean that may be null, which is why it is checked for null before unboxing.
        Boolean flag = is_sdk_inited ? MoPub.getPersonalInformationManager().gdprApplies() : null;
        if (flag == null || !is_sdk_inited) {
            return "2";
        }
        if (flag && need_check) {
            return "1";//需要拦截
        }


        return "0";//不需要拦截
    }

    /**
     * Ignored until the SDK is initialised and a consent dialog is needed. A grant of 1 grants
     * consent and any other value revokes it, so 0 and 2 both revoke.
     */
    public static void setGrant(final int grant) {
        if (!is_sdk_inited) {
            return;
        }
        if (need_check == false) {
            return;
        }
        if (grant == 1) {
            gdpr_grant = true;
        } else {
            gdpr_grant = false;
        }
        // The consent change runs on the UI thread; any exception there is logged and dropped.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (gdpr_grant) {
                        MoPub.getPersonalInformationManager().grantConsent();
                    } else {
                        MoPub.getPersonalInformationManager().revokeConsent();
                    }
                } catch (Exception e) {
                    CCLog.e(TAG, "MopubAdMgr setGrant::", e);
                }
            }
        });
    }


    /**
     * Like the other helpers, builds the JSON before checking the handle and posts it through
     * runOnGLThread, so the Lua function runs on the GL thread instead of the SDK's callback
     * thread. For example, a video load sends {"adType":"1"}.
     */
    private static void excLuaAdsLoadedSuccCallbackId(final String adType) {
        JSONObject luajso = new JSONObject();
        try {
            luajso.put("adType", adType);
        } catch (JSONException e) {
            CCLog.e(TAG, e.getMessage(), e);
        }
        final String result = luajso.toString();
        if (AdsLoadedSuccCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AdsLoadedSuccCallbackId, result);
                }
            });
        }
    }

    /**
     * A video playback error, for example, sends {"adTag":"lobby_video","ptype":"1"} under the
     * default tag.
     */
    private static void excLuaFailShowCallback(final String adTag, final String ptype) {
        JSONObject luajso = new JSONObject();
        try {
            luajso.put("adTag", adTag);
            luajso.put("ptype", ptype);
        } catch (JSONException e) {
            CCLog.e(TAG, e.getMessage(), e);
        }
        final String result = luajso.toString();
        if (FailShowCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(FailShowCallbackId, result);
                }
            });
        }
    }

    /**
     * ptype tells Lua which kind of ad just ended: "0" for interstitial, "1" for video.
     */
    private static void excLuaOpenSoundCallbackId(final String ptype) {
        JSONObject luajso = new JSONObject();
        try {
            luajso.put("ptype", ptype);
        } catch (JSONException e) {
            CCLog.e(TAG, e.getMessage(), e);
        }
        final String result = luajso.toString();
        if (OpenSoundCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(OpenSoundCallbackId, result);
                }
            });
        }
    }

    /**
     * Carries no data; Lua receives an empty string.
     */
    private static void excLuaStopSoundCallbackId() {
        if (StopSoundCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(StopSoundCallbackId, "");
                }
            });
        }
    }

    /**
     * Every field is a string: the amount is converted by the caller and is "0" until a reward has
     * been recorded.
     */
    private static void excLuaUpdateVideoStateCallbackId(final String adTag, final String state, final String amount, final String currencyType) {
        JSONObject luajso = new JSONObject();
        try {
            luajso.put("adTag", adTag);
            luajso.put("state", state);
            luajso.put("amount", amount);
            luajso.put("currencyType", currencyType);
        } catch (JSONException e) {
            CCLog.e(TAG, e.getMessage(), e);
        }
        final String result = luajso.toString();

        if (UpdateVideoStatusCodeCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UpdateVideoStatusCodeCallbackId, result);
                }
            });
        }
    }

    /**
     * Passes the string as it is, with no JSON wrapper; it is the "payload|videoTag|interTag" text
     * built by the impression listener.
     */
    private static void excLuaAdsRevenceCallbackId(final String revenueJsonStr) {
        if (AdsRevenueCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AdsRevenueCallbackId, revenueJsonStr);
                }
            });
        }
    }

    /**
     * Only writes a log line.
     */
    public static void testAds() {
        CCLog.e(TAG, "MopubAdMgr testAds-->");
    }


    /**
     * Looks a string resource up by name. A missing name gives resource id 0, which makes
     * getString throw; that is caught and null is returned.
     */
    protected static String getString(Context context, String name) {
        try {
            int resourceId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            return context.getString(resourceId);
        } catch (Exception e) {
            CCLog.e(TAG, "MopubAdMgr::getString:::", e);
            return null;
        }
    }

    /**
     * The constant names are sent to Lua as they are, so renaming one changes the value Lua
     * receives.
     */
    public static enum AdsStatus {
        INTERSTITIAL_FETCH,
        INTERSTITIAL_LOADED,
        INTERSTITIAL_FAILED,
        INTERSTITIAL_SHOWN,
        INTERSTITIAL_CLICKED,
        INTERSTITIAL_DISMISSED,
        REWARDED_VIDEO_FETCH,
        REWARDED_VIDEO_LOAD_SUCCESS,
        REWARDED_VIDEO_LOAD_FAILURE,
        REWARDED_VIDEO_STARTED,
        REWARDED_VIDEO_PLAYBACK_ERROR,
        REWARDED_VIDEO_CLICKED,
        REWARDED_VIDEO_CLOSED,
        REWARDED_VIDEO_COMPLETED
    }

    /**
     * INTERSTITIAL_FETCH, for example, becomes {"adsStatus":"INTERSTITIAL_FETCH"}; on an exception
     * the result is null.
     */
    private static String getAdsStatusJsonStr(AdsStatus status) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("adsStatus", status.name());
            return jsonObj.toString();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the status string unchanged to the status handle on the GL thread.
     */
    private static void excLuaAdsStatusCallbackId(final String jsonStr) {
        if (AdsStatusCallbackId > 0) {
            act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(AdsStatusCallbackId, jsonStr);
                }
            });
        }
    }

}
