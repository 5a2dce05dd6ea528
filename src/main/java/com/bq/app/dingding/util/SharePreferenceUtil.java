/*
 * Wraps one named, app-private SharedPreferences file as typed get/set pairs for login state,
 * notification switches, location and profile fields. Every setter writes one key through a shared
 * editor and commits at once. Every getter supplies its own default when the key is absent, so
 * defaults vary by field: null, empty string, "00:00", "0", true or false. Numbers such as age,
 * coins and coordinates are kept as strings, so callers must parse them and handle the defaults.
 */
package com.bq.app.dingding.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

    /**
     * Created once in the constructor and reused by every setter; since each setter commits right
     * after its single put, no change is left pending between calls.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;

    public SharePreferenceUtil(Context context, String file) {
        // The file name picks the store, so two instances built with the same name read and write
        // the same keys.
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 是否后台重连
     *
     * @param Reconnection
     */
    public void setReconnection(boolean Reconnection) {
        editor.putBoolean("reconnection", Reconnection);
        // commit writes synchronously on the calling thread and returns a success flag that is
        // discarded here, so a failed write goes unreported.
        editor.commit();
    }

    public boolean isReconnection() {
        // An absent key reads as true, so reconnection is on until it is explicitly turned off.
        return sp.getBoolean("reconnection", true);
    }


    /**
     * 密码
     *
     * @param passwd
     */
    public void setPasswd(String passwd) {
        editor.putString("passwd", passwd);
        editor.commit();
    }

    public String getPasswd() {
        return sp.getString("passwd", "");
    }

    /**
     * 设置用户id
     *
     * @param id
     */
    public void setId(String id) {
        editor.putString("id", id);
        editor.commit();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getId() {
        // Defaults to null rather than "", so callers can tell that no id is stored, but they must
        // null-check the result.
        return sp.getString("id", null);
    }

    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getName() {
        return sp.getString("name", "");
    }

    /**
     * 设置用户昵称
     *
     * @param name
     */
    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    /**
     * 获取用户自我介绍
     *
     * @return
     */
    public String getIntro() {
        return sp.getString("intro", "");
    }

    /**
     * 设置用户自我介绍
     *
     * @param intro
     */
    public void setIntro(String intro) {
        editor.putString("intro", intro);
        editor.commit();
    }

    /**
     * 获取电子邮件
     *
     * @return
     */
    public String getEmail() {
        // Unlike most string fields here, an unset email comes back as null.
        return sp.getString("email", null);
    }

    /**
     * 设置用户电子邮件
     *
     * @param email
     */
    public void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    /**
     * 获取用户头像地址
     *
     * @return
     */
    public String getFaceImg() {
        return sp.getString("img", "");
    }

    /**
     * 设置用户头像地址
     *
     * @param img
     */
    public void setFaceImg(String img) {
        editor.putString("img", img);
        editor.commit();
    }

    /**
     * 获取验证码
     *
     * @return
     */
    public String getCode() {
        return sp.getString("code", "");
    }

    /**
     * 设置验证码
     *
     * @param code
     */
    public void setCode(String code) {
        editor.putString("code", code);
        editor.commit();
    }

    /**
     * 退出日期
     *
     * @param time
     */
    public void setExitDate(String time) {
        editor.putString("exitDate", time);
        editor.commit();
    }

    /**
     * 获取退出日期
     */
    public String getExitDate() {
        // The date is stored exactly as the caller formatted it; unset reads as null.
        return sp.getString("exitDate", null);
    }

    /**
     * 设置是否启动服务
     */
    public void setIsStart(boolean isStart) {
        editor.putBoolean("isStart", isStart);
        editor.commit();
    }

    /**
     * 获取是否启动服务
     */
    public boolean getIsStart() {
        // An absent key reads as false, the opposite of most boolean defaults in this class.
        return sp.getBoolean("isStart", false);
    }

    /**
     * 获取当前进入聊天的ID
     *
     * @return
     */
    public String getCurrentId() {
        // Returns null when no chat id has been stored.
        return sp.getString("currentId", null);
    }

    /**
     * 设置当前进入的聊天id
     *
     * @param currentId
     */
    public void setCurrentId(String currentId) {
        editor.putString("currentId", currentId);
        editor.commit();
    }

    /**
     * 设置是否第一次登录
     *
     * @param isFirst
     */
    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    /**
     * 获取是否第一次登录
     */
    public boolean getisFirst() {
        // Reads true until setIsFirst(false) is called, so a fresh store always reports a first
        // login.
        return sp.getBoolean("isFirst", true);
    }

    /**
     * 设置me界面
     */
    public void setMe(boolean me) {
        editor.putBoolean("me", me);
        editor.commit();
    }

    /**
     * 获取me界面
     */
    public boolean getisMe() {
        // Defaults to true when never set.
        return sp.getBoolean("me", true);
    }

    /**
     * 设置Square界面
     */
    public void setSquare(boolean Square) {
        // Key names are case-sensitive: "Square" and "Game" must keep their capital letters, or
        // values already stored will no longer be found.
        editor.putBoolean("Square", Square);
        editor.commit();
    }

    /**
     * 获取Square界面
     */
    public boolean getisSquare() {
        return sp.getBoolean("Square", true);
    }

    /**
     * 设置Game界面
     */
    public void setGame(boolean Game) {
        editor.putBoolean("Game", Game);
        editor.commit();
    }

    /**
     * 获取Game界面
     */
    public boolean getisGame() {
        return sp.getBoolean("Game", true);
    }

    /**
     * 获取震动
     */
    public boolean isVibrator() {
        // Vibration defaults to on.
        return sp.getBoolean("vibrator", true);
    }

    /**
     * 设置震动
     */
    public void setVibrator(boolean vibrator) {
        editor.putBoolean("vibrator", vibrator);
        editor.commit();
    }

    /**
     * 获取语音提醒
     */
    public boolean isVoiceReminder() {
        // The voice reminder also defaults to on.
        return sp.getBoolean("voiceReminder", true);
    }

    /**
     * 设置语音提醒
     */
    public void setVoiceReminder(boolean voiceReminder) {
        editor.putBoolean("voiceReminder", voiceReminder);
        editor.commit();
    }

    /**
     * 设置免打扰
     */
    public void setBotherSetting(boolean botherSetting) {
        editor.putBoolean("botherSetting", botherSetting);
        editor.commit();
    }

    /**
     * 获取免打扰
     */
    public boolean isBotherSetting() {
        // Do-not-disturb defaults to off.
        return sp.getBoolean("botherSetting", false);
    }

    /**
     * 免打扰日期设置
     *
     * @param time
     */
    public void setTimeBetween(String time) {
        editor.putString("timeBetween", time);
        editor.commit();
    }

    /**
     * 获取免打扰日期
     */
    public String getTimeBetween() {
        // Stored as free text; null when unset.
        return sp.getString("timeBetween", null);
    }

    /**
     * 重复周期
     *
     * @param time
     */
    public void setDmy(String time) {
        editor.putString("dmy", time);
        editor.commit();
    }

    /**
     * 重复周期
     */
    public String getDmy() {
        return sp.getString("dmy", null);
    }

    /**
     * 开始时间
     *
     * @param time
     */
    public void setStartTime(String time) {
        editor.putString("startTime", time);
        editor.commit();
    }

    /**
     * 开始时间
     */
    public String getStartTime() {
        // Start and end both default to "00:00", so an unset range reads as equal start and end
        // times.
        return sp.getString("startTime", "00:00");
    }

    /**
     * 结束时间
     *
     * @param time
     */
    public void setEndTime(String time) {
        editor.putString("endTime", time);
        editor.commit();
    }

    /**
     * 结束时间
     */
    public String getEndTime() {
        return sp.getString("endTime", "00:00");
    }

    /**
     * 城市名称（定位或自定义）
     */
    public void setCity(String city) {
        // Uses key "CITY", which is different from the "city" key in setcity/getcity. They are two
        // separate values with different defaults: null here and "" there.
        editor.putString("CITY", city);
        editor.commit();
    }

    /**
     * 城市名称（定位或自定义）
     */
    public String getCity() {
        return sp.getString("CITY", null);
    }

    public void setcity(String city) {
        // Writes lowercase "city", which leaves the "CITY" value from setCity unchanged.
        editor.putString("city", city);
        editor.commit();
    }

    /**
     * 城市id
     */
    public String getcity() {
        return sp.getString("city", "");
    }

    /**
     * 学校id
     */
    public void setSchool(String school) {
        editor.putString("school", school);
        editor.commit();
    }

    /**
     * 学校id
     */
    public String getSchool() {
        return sp.getString("school", "");
    }

    /**
     * 学籍
     */
    public void setXueji(String xueji) {
        editor.putString("xueji", xueji);
        editor.commit();
    }

    /**
     * 学籍
     */
    public String getXueji() {
        return sp.getString("xueji", "");
    }

    public void setPleaseSchool(String PleaseSchool) {
        editor.putString("PleaseSchool", PleaseSchool);
        editor.commit();
    }

    public String getPleaseSchool() {
        return sp.getString("PleaseSchool", "");
    }

    //------------------------------------个人信息资料


    /**
     * 年龄
     */
    public void setAge(String age) {
        // Stored as a string; getAge returns "" when unset, so a caller parsing it as a number
        // must handle the empty value.
        editor.putString("age", age);
        editor.commit();
    }

    /**
     * 年龄
     */
    public String getAge() {
        return sp.getString("age", "");
    }

    /**
     * 星座
     */
    public void setXingzuo(String xingzuo) {
        editor.putString("xingzuo", xingzuo);
        editor.commit();
    }

    /**
     * 星座
     */
    public String getXingzuo() {
        return sp.getString("xingzuo", "");
    }

    /**
     * 情感
     */
    public void setQinggan(String qinggan) {
        editor.putString("qinggan", qinggan);
        editor.commit();
    }

    /**
     * 情感
     */
    public String getQinggan() {
        return sp.getString("qinggan", "");
    }

    /**
     * 其他
     */
    public void setOtherData(String OtherData) {
        editor.putString("OtherData", OtherData);
        editor.commit();
    }

    /**
     * 其他
     */
    public String getOtherData() {
        return sp.getString("OtherData", "");
    }

    /**
     * 金币
     */
    public void setGoldCount(String goldCount) {
        // The gold count is a string, not a number; the empty default needs handling before any
        // arithmetic.
        editor.putString("goldCount", goldCount);
        editor.commit();
    }

    /**
     * 金币
     */
    public String getGoldCount() {
        return sp.getString("goldCount", "");
    }

    /**
     * 性别
     */
    public void setSex(String sex) {
        editor.putString("sex", sex);
        editor.commit();
    }

    /**
     * 性别
     */
    public String getSex() {
        return sp.getString("sex", "");
    }

    /**
     * 恋爱结婚观
     */
    public void setQgzk(String qgzk) {
        editor.putString("qgzk", qgzk);
        editor.commit();
    }

    /**
     * 恋爱结婚观
     */
    public String getQgzk() {
        return sp.getString("qgzk", "");
    }

    /**
     * 喜爱的电影
     */
    public void setMovies(String movies) {
        editor.putString("movies", movies);
        editor.commit();
    }

    /**
     * 喜爱电影
     */
    public String getMovies() {
        return sp.getString("movies", "");
    }

    /**
     * 音乐
     */
    public void setMusic(String music) {
        editor.putString("music", music);
        editor.commit();
    }

    /**
     * 音乐
     */
    public String getMusic() {
        return sp.getString("music", "");
    }

    /**
     * 运动兴趣
     */
    public void setInterests(String interests) {
        editor.putString("interests", interests);
        editor.commit();
    }

    /**
     * 运动兴趣
     */
    public String getInterests() {
        return sp.getString("interests", "");
    }

    /**
     * 常出没地
     */
    public void setChumodi(String chumodi) {
        editor.putString("chumodi", chumodi);
        editor.commit();
    }

    /**
     * 常出没地
     */
    public String getChumodi() {
        return sp.getString("chumodi", "");
    }

    /**
     * 喜爱的明星
     */
    public void setStars(String stars) {
        editor.putString("stars", stars);
        editor.commit();
    }

    /**
     * 喜爱的明星
     */
    public String getStars() {
        return sp.getString("stars", "");
    }

    /**
     * 喜爱的书籍
     */
    public void setBooks(String books) {
        editor.putString("books", books);
        editor.commit();
    }

    /**
     * 喜爱的书籍
     */
    public String getBooks() {
        return sp.getString("books", "");
    }

    public void setBQ(String BQ) {
        editor.putString("BQ", BQ);
        editor.commit();
    }

    public String getBQ() {
        return sp.getString("BQ", "");
    }

    /**
     * 百分比
     */
    public void setBFB(String BFB) {
        editor.putString("BFB", BFB);
        editor.commit();
    }

    /**
     * 百分比
     */
    public String getBFB() {
        return sp.getString("BFB", "");
    }

    /**
     * 纬度 定位用
     */
    public void setLatitude(String latitude) {
        // Latitude and longitude are kept as strings, each defaulting to "" when unset.
        editor.putString("latitude", latitude);
        editor.commit();
    }

    /**
     * 纬度 定位用
     */
    public String getLatitude() {
        return sp.getString("latitude", "");
    }

    /**
     * 经度 定位用
     */
    public void setLongitude(String longitude) {
        editor.putString("longitude", longitude);
        editor.commit();
    }

    /**
     * 经度 定位用
     */
    public String getLongitude() {
        return sp.getString("longitude", "");
    }


    //----------------------城市id


    /**
     * 设置城市id
     *
     * @param id
     */
    public void setCity_position(String id) {
        editor.putString("city_position", id);
        editor.commit();
    }

    /**
     * 获取城市id
     *
     * @return
     */
    public String getCity_position() {
        // Defaults to "0" rather than "", so an unset city position still parses as a number.
        return sp.getString("city_position", "0");
    }


    //----------------------省份id


    /**
     * 设置省份id
     *
     * @param id
     */
    public void setProvince_position(String id) {
        editor.putString("province_position", id);
        editor.commit();
    }

    /**
     * 获取省份id
     *
     * @return
     */
    public String getProvince_position() {
        // Also defaults to "0" when unset, just like the city position.
        return sp.getString("province_position", "0");
    }
}
