/*
 * Stores the fields of an info query reply as eleven package-private Strings, each with one getter
 * and one setter. Values such as allowreg and allowvlogin are kept as raw strings, so any
 * comparison against expected values belongs to the caller. A field that was never set stays null.
 */
package www.gcplus.union.com.app.entity;

/**
 * @ Decription   手机信息查询接口对应实体类
 */

public class HostInfo {
    String address;//主机地址
    String allowreg;//允许注册
    String allowvlogin;//允许验证码登录
    String code;//编码
    /**
     * The hx-prefixed values are only stored and returned here. No code in this class reads or
     * combines them.
     */
    String hxapnsdev;
    String hxapnsdis;
    String hxappkey;
    String maintype;
    String name;
    String service;
    String web;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAllowreg() {
        return allowreg;
    }

    /**
     * Setters overwrite without checks and accept null or empty values unchanged.
     */
    public void setAllowreg(String allowreg) {
        this.allowreg = allowreg;
    }

    public String getAllowvlogin() {
        return allowvlogin;
    }

    public void setAllowvlogin(String allowvlogin) {
        this.allowvlogin = allowvlogin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHxapnsdev() {
        return hxapnsdev;
    }

    public void setHxapnsdev(String hxapnsdev) {
        this.hxapnsdev = hxapnsdev;
    }

    public String getHxapnsdis() {
        return hxapnsdis;
    }

    public void setHxapnsdis(String hxapnsdis) {
        this.hxapnsdis = hxapnsdis;
    }

    public String getHxappkey() {
        return hxappkey;
    }

    public void setHxappkey(String hxappkey) {
        this.hxappkey = hxappkey;
    }

    public String getMaintype() {
        return maintype;
    }

    public void setMaintype(String maintype) {
        this.maintype = maintype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }
}
