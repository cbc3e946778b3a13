/*
 * Holds one comment entry, five Strings plus a Bitmap header, and makes it Parcelable.
 * writeToParcel writes the five strings first and the Bitmap last. CREATOR reads them back in the
 * same order into a fresh object through the setters.
 */
package www.gcplus.union.com.app.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class PinglunDetailInfo implements Parcelable {

    String username;
    String dianzan;
    String pingluncontent;
    String location;
    String time;
    Bitmap header;

    public Bitmap getHeader() {
        return header;
    }

    public void setHeader(Bitmap header) {
        this.header = header;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDianzan() {
        return dianzan;
    }

    public void setDianzan(String dianzan) {
        this.dianzan = dianzan;
    }

    public String getPingluncontent() {
        return pingluncontent;
    }

    public void setPingluncontent(String pingluncontent) {
        this.pingluncontent = pingluncontent;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns zero, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings must keep this order, matched one to one by the reads in
        // createFromParcel.
        dest.writeString(username);
        dest.writeString(dianzan);
        dest.writeString(pingluncontent);
        dest.writeString(location);
        dest.writeString(time);
        // writeParcelable also carries a null header, which reads back as null.
        dest.writeParcelable(header, flags);
    }

    public static final Creator<PinglunDetailInfo> CREATOR = new Creator<PinglunDetailInfo>() {
        public PinglunDetailInfo createFromParcel(Parcel source) {
            PinglunDetailInfo pinglundetailInfo = new PinglunDetailInfo();
            pinglundetailInfo.setUsername(source.readString());
            pinglundetailInfo.setDianzan(source.readString());
            pinglundetailInfo.setPingluncontent(source.readString());
            pinglundetailInfo.setLocation(source.readString());
            pinglundetailInfo.setTime(source.readString());
            // The Bitmap class loader lets readParcelable find the Bitmap creator. This read must
            // come last because the header was written last.
            Bitmap header = source.readParcelable(Bitmap.class.getClassLoader());
            pinglundetailInfo.setHeader(header);
            return pinglundetailInfo;
        }

        // Returns a null-filled array of the given size.
        public PinglunDetailInfo[] newArray(int size) {
            return new PinglunDetailInfo[size];
        }
    };
}
