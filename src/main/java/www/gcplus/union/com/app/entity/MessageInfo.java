/*
 * Holds one message record as eight String fields, from its id and target account through title,
 * text, type, link, add date and read state, each with a getter and setter. The read state and the
 * date are kept as raw strings and are not parsed here.
 */
package www.gcplus.union.com.app.entity;

public class MessageInfo {
    //此处元素要与Json字段一致
    String MsgId;
    String TargetAccid;
    String Title;
    String Msg;
    String MsgType;
    String Url;
    String AddDate;
    String HasRead;

    public String getMsgId() {
        return MsgId;
    }

    /**
     * Parameter names start lower-case and fields start upper-case, so the setters assign without
     * this.
     */
    public void setMsgId(String msgId) {
        MsgId = msgId;
    }

    public String getTargetAccid() {
        return TargetAccid;
    }

    public void setTargetAccid(String targetAccid) {
        TargetAccid = targetAccid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getHasRead() {
        return HasRead;
    }

    public void setHasRead(String hasRead) {
        HasRead = hasRead;
    }
}
