/*
 * Carries the extra parameters attached to a pushed message as fifteen package-private String
 * fields, each with a plain getter and setter. Nothing is converted or checked. Dates, flags and
 * type codes stay raw strings, so any parsing or defaulting happens in the caller. A field that
 * was never set reads back as null.
 */
package www.gcplus.union.com.app.entity;

/**
 * @ Decription 消息扩展参数实体类
 */

public class ExtraInfo {

    /**
     * The accessor names copy these exact field spellings, for example getAd_t and
     * getExt_PushDate, so a renamed field needs its getter and setter renamed to match.
     */
    String ExtOPType;//运维消息还是小区消息
    String ExtUrl;//消息链接
    String ExtUserNick;//用户昵称
    String ExtToAccid;//接收消息用户
    String ExtFromAccid;//发送消息用户
    String ExtUserAvatar;//用户头像
    String n_content;//推送消息内容
    String n_flag;//通知过期时间
    String ad_t;//通知类型
    String Ext_PushDate;//消息发送时间
    String n_only;//是否是保密消息
    String message;//推送消息
    String show_type;//前端展示类型
    String n_builder_id;//其他属性
    String ad_id;//后端消息类型

    public String getAd_id() {
        return ad_id;
    }

    /**
     * Each setter stores its argument unchanged, so a null or empty string replaces any earlier
     * value.
     */
    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getN_builder_id() {
        return n_builder_id;
    }

    public void setN_builder_id(String n_builder_id) {
        this.n_builder_id = n_builder_id;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getN_only() {
        return n_only;
    }

    public void setN_only(String n_only) {
        this.n_only = n_only;
    }

    public String getExt_PushDate() {
        return Ext_PushDate;
    }

    /**
     * The parameter starts lower-case while the field starts upper-case, so the bare assignment
     * reaches the field without needing this. The same holds for every other Ext setter here.
     */
    public void setExt_PushDate(String ext_PushDate) {
        Ext_PushDate = ext_PushDate;
    }

    public String getExtOPType() {
        return ExtOPType;
    }

    public void setExtOPType(String extOPType) {
        ExtOPType = extOPType;
    }

    public String getExtUrl() {
        return ExtUrl;
    }

    public void setExtUrl(String extUrl) {
        ExtUrl = extUrl;
    }

    public String getExtUserNick() {
        return ExtUserNick;
    }

    public void setExtUserNick(String extUserNick) {
        ExtUserNick = extUserNick;
    }

    public String getExtToAccid() {
        return ExtToAccid;
    }

    public void setExtToAccid(String extToAccid) {
        ExtToAccid = extToAccid;
    }

    public String getExtFromAccid() {
        return ExtFromAccid;
    }

    public void setExtFromAccid(String extFromAccid) {
        ExtFromAccid = extFromAccid;
    }

    public String getExtUserAvatar() {
        return ExtUserAvatar;
    }

    public void setExtUserAvatar(String extUserAvatar) {
        ExtUserAvatar = extUserAvatar;
    }

    public String getN_content() {
        return n_content;
    }

    public void setN_content(String n_content) {
        this.n_content = n_content;
    }

    public String getN_flag() {
        return n_flag;
    }

    public void setN_flag(String n_flag) {
        this.n_flag = n_flag;
    }

    public String getAd_t() {
        return ad_t;
    }

    public void setAd_t(String ad_t) {
        this.ad_t = ad_t;
    }
}
