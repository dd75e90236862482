/*
 * Packet for a play request naming either an app (id, package, version, download URL, size) or
 * media (url, id, name, type, episode, last list index, cached play data). decode parses the JSON
 * body into a temporary NewPlayPacket through JsonParser and copies each field over. encode echoes
 * the fields back and adds the static type and a mute flag read from the music stream volume.
 */
package com.braderio.t9ikandian.tv.network.packet;

import android.content.Context;
import android.media.AudioManager;

import com.braderio.t9ikandian.tv.common.JsonParser;
import com.braderio.t9ikandian.tv.component.service.ServerService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以直接url或者id方式播放
 */
public class NewPlayPacket extends BaseDealPacket {

    /**
     * Static, so setType changes it for every instance and every later reply; it defaults to 1 and
     * encode sends it as "type".
     */
    private static  int type = 1;

    private String appId;
    private String packageName;
    private String appName;
    private int versionCode;
    private String versionName;

    private String downloadUrl;

    private String videoId;
    private int playType;
    private String videoType;
    private String videoNum;

    /**
     * Copied in by decode but never written by encode, so it does not reach the reply.
     */
    private long appSize;

    private String playName;//播放媒体名称
    private String url;//播放媒体url
    private String id;//播放媒体id
    private int lastIndex;//上次播放列表的位置
    private String playData;//缓存的播放信息
    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        NewPlayPacket.type = type;
    }
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(String videoNum) {
        this.videoNum = videoNum;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }
    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getPlayData() {
        return playData;
    }

    public void setPlayData(String playData) {
        this.playData = playData;
    }

    /**
     * Goes straight to preDecode, which calls decode below.
     */
    @Override
    public void dealDecode(int versionCode, int controlType, String infoBody) {
        preDecode(versionCode, controlType, infoBody);
    }

    /**
     * The phone version has to be stored before preEncode, which reads it to choose the body
     * encryption and header length.
     */
    @Override
    public byte[] dealEncode(String msg, int resultCode, int controlType, int phoneVersionCode) {
        this.phoneVersionCode = phoneVersionCode;
        return preEncode(msg, resultCode, controlType);
    }

    @Override
    void decode(int versionCode, int controlType, String infoBody) {
        // Parses into a separate instance, then copies its fields over.
        NewPlayPacket play = JsonParser.parse(infoBody, NewPlayPacket.class);
        // Every field is copied, so fields absent from the body overwrite earlier values with
        // whatever the parsed instance holds.
        appId = play.getAppId();
        packageName = play.getPackageName();
        appName = play.getAppName();
        // this. is needed because the versionCode parameter shadows the field; without it the
        // value would go to the parameter and the field would keep its old value.
        this.versionCode = play.getVersionCode();
        versionName = play.getVersionName();
        downloadUrl = play.getDownloadUrl();
        videoId = play.getVideoId();
        playType = play.getPlayType();
        videoType = play.getVideoType();
        videoNum = play.getVideoNum();
        appSize = play.getAppSize();
        playName = play.getPlayName();
        url = play.getUrl();
        id = play.getId();
        lastIndex = play.getLastIndex();
        playData = play.getPlayData();
    }

    @Override
    void encode(JSONObject param) {
        // Needs ServerService.context to be set before encoding; the volume is read afresh for
        // every reply.
        AudioManager audioManager = (AudioManager) ServerService.context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        boolean isMute = false;
        // Mute is inferred from a music-stream volume of 0, not from a system mute state: volume 0
        // sends isMute true, and any level above 0 sends false.
        if (volume == 0)
            isMute = true;

        try {
            // Keys whose string field is null are left out of the body, because JSONObject.put
            // with a null value removes the key.
            param.put("type", type);
            param.put("appId", appId);
            param.put("packageName", packageName);
            param.put("appName", appName);
            param.put("versionCode", this.versionCode);
            param.put("versionName", versionName);
            param.put("videoId", videoId);
            param.put("playType", playType);
            param.put("videoType", videoType);
            param.put("videoNum", videoNum);
            param.put("playName", playName);
            param.put("downloadUrl", downloadUrl);
            param.put("url", url);
            param.put("id", id);
            param.put("isMute", isMute);
            param.put("lastIndex", lastIndex);
            param.put("playData", playData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every instance field; the static type is not included.
     */
    @Override
    public String toString() {
        return "NewPlayPacket{" +
                "appId='" + appId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", videoId='" + videoId + '\'' +
                ", playType=" + playType +
                ", videoType='" + videoType + '\'' +
                ", videoNum='" + videoNum + '\'' +
                ", appSize=" + appSize +
                ", playName='" + playName + '\'' +
                ", url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", lastIndex=" + lastIndex +
                ", playData='" + playData + '\'' +
                '}';
    }
}
