/*
 * Writes a PersonInfo and a PinglunDetailInfo into a Parcel and reads them back through each
 * class's CREATOR, comparing all fields joined into one string. An unset deptId returns as null, a
 * 3x2 header bitmap keeps its size, and a null header comes back null.
 */
package www.gcplus.union.com.app.entity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The parcelable entities come back whole through a parcel. */
@RunWith(RobolectricTestRunner.class)
public class ParcelableEntitiesTest {

    @Test
    public void personAndCommentRoundTrip() {
        PersonInfo person = new PersonInfo();
        person.setUserName("u");
        person.setRealName("r");
        person.setEmployeeId("e");
        person.setCellphone("c");
        person.setDeptName("dn");
        PersonInfo p = back(person, PersonInfo.CREATOR);
        // The trailing "null" is the deptId, which was never set.
        assertEquals("u r e c dn null", p.getUserName() + " " + p.getRealName() + " " + p.getEmployeeId()
                + " " + p.getCellphone() + " " + p.getDeptName() + " " + p.getDeptId());

        PinglunDetailInfo comment = new PinglunDetailInfo();
        comment.setUsername("u");
        comment.setDianzan("3");
        comment.setPingluncontent("c");
        comment.setLocation("l");
        comment.setTime("t");
        comment.setHeader(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        PinglunDetailInfo c = back(comment, PinglunDetailInfo.CREATOR);
        assertEquals("u 3 c l t 3x2", c.getUsername() + " " + c.getDianzan() + " " + c.getPingluncontent() + " "
                + c.getLocation() + " " + c.getTime() + " " + c.getHeader().getWidth() + "x" + c.getHeader().getHeight());
        // The second round trip checks that a missing header is written and read without breaking
        // the fields before it.
        comment.setHeader(null);
        c = back(comment, PinglunDetailInfo.CREATOR);
        assertEquals("t null", c.getTime() + " " + c.getHeader());
    }

    private static <T> T back(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds to the start; without it createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
