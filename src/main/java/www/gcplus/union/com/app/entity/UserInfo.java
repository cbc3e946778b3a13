package www.gcplus.union.com.app.entity;

/**
 * @ Decription   登录用户信息 (stored by UserManage in the "userInfo" file)
 */
public class UserInfo {
    String empid;//用户ID (UserId)
    /**
     * The value AskActivity sends as "accid".
     */
    String accid;//账号 (Account)

    public String getEmpid() {
        return empid;
    }

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
