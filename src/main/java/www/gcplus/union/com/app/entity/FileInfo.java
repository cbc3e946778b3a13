/*
 * Holds nine String values: seven markers prefixed with is or has, and two count values. An object
 * is filled either all at once through the nine-argument constructor, or field by field after the
 * empty constructor. Nothing is validated or converted either way, so whoever reads the counts
 * must parse them.
 */
package www.gcplus.union.com.app.entity;

public class FileInfo {

    String hasupvote;
    String isanswer;
    String isbrowse;
    String isdownload;
    String isgood;
    String isquestion;
    String isupload;
    String questioncount;
    String upvotecount;

    public String getHasupvote() {
        return hasupvote;
    }

    public void setHasupvote(String hasupvote) {
        this.hasupvote = hasupvote;
    }

    public String getIsanswer() {
        return isanswer;
    }

    public void setIsanswer(String isanswer) {
        this.isanswer = isanswer;
    }

    public String getIsbrowse() {
        return isbrowse;
    }

    public void setIsbrowse(String isbrowse) {
        this.isbrowse = isbrowse;
    }

    public String getIsdownload() {
        return isdownload;
    }

    public void setIsdownload(String isdownload) {
        this.isdownload = isdownload;
    }

    public String getIsgood() {
        return isgood;
    }

    public void setIsgood(String isgood) {
        this.isgood = isgood;
    }

    public String getIsquestion() {
        return isquestion;
    }

    public void setIsquestion(String isquestion) {
        this.isquestion = isquestion;
    }

    public String getIsupload() {
        return isupload;
    }

    public void setIsupload(String isupload) {
        this.isupload = isupload;
    }

    public String getQuestioncount() {
        return questioncount;
    }

    public void setQuestioncount(String questioncount) {
        this.questioncount = questioncount;
    }

    public String getUpvotecount() {
        return upvotecount;
    }

    public void setUpvotecount(String upvotecount) {
        this.upvotecount = upvotecount;
    }

    /**
     * All nine parameters are Strings, so the compiler will not catch swapped arguments. Callers
     * must pass them in exactly this order, hasupvote first and upvotecount last.
     */
    public FileInfo(String hasupvote, String isanswer, String isbrowse, String isdownload, String isgood, String isquestion, String isupload, String questioncount, String upvotecount) {
        this.hasupvote = hasupvote;
        this.isanswer = isanswer;
        this.isbrowse = isbrowse;
        this.isdownload = isdownload;
        this.isgood = isgood;
        this.isquestion = isquestion;
        this.isupload = isupload;
        this.questioncount = questioncount;
        this.upvotecount = upvotecount;
    }

    /**
     * Leaves every field null until its setter runs.
     */
    public FileInfo() {
    }
}
