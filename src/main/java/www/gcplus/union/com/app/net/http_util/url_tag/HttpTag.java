/*
 * Declares four distinct integer tags and one string key as constants that any class can read or
 * implement.
 */
package www.gcplus.union.com.app.net.http_util.url_tag;

/**
 * http网络请求常量类
 */

public  interface  HttpTag {
    public  static final int CHECKVERSION = 0xffffff01;
    public  static final int HOST_NET = 0xffffff04;
    public  static final int HXMSG_GETNEW = 0xffffff02;
    public  static final int READHXMSG_READ = 0xffffff03;
    public  static final String RefreshSet ="refreshSet";
}
