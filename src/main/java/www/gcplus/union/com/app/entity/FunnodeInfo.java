/*
 * Plain data holder for one item of the function grid. Each field has only a getter and a setter,
 * so values stay null until set.
 */
package www.gcplus.union.com.app.entity;

/**
 * @ Decription   功能节点 (one item of the function grid)
 */
public class FunnodeInfo {
    String funid;//功能ID
    String funname;//功能名称
    String icon;//图标地址

    public String getFunid() {
        return funid;
    }

    public void setFunid(String funid) {
        this.funid = funid;
    }

    public String getFunname() {
        return funname;
    }

    public void setFunname(String funname) {
        this.funname = funname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
