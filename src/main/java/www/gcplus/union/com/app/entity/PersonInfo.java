/*
 * Holds six user and department strings and makes them Parcelable so they can travel inside a
 * Parcel. writeToParcel writes the six strings in a fixed order, and CREATOR builds a new object
 * by reading them back in that same order through the setters. The parcel order starts with
 * Cellphone and differs from the field declaration order, so the write method defines the layout,
 * not the field list.
 */
package www.gcplus.union.com.app.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonInfo implements Parcelable {
    String UserName;  //登录名
    String RealName;  //真实姓名
    String EmployeeId;//工号
    String Cellphone; //电话号码
    String DeptName;  //小区名称
    String DeptId;    //小区Id

    public String getCellphone() {
        return Cellphone;
    }

    public void setCellphone(String cellphone) {
        Cellphone = cellphone;
    }

    public String getDeptId() {
        return DeptId;
    }

    public void setDeptId(String deptId) {
        DeptId = deptId;
    }

    public String getDeptName() {
        return DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public int describeContents() {
        // Zero declares no file descriptors, which fits because every field is a String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be appended here and read at the same position in createFromParcel, or
        // every later value shifts into the wrong field.
        dest.writeString(Cellphone);
        dest.writeString(DeptName);
        dest.writeString(DeptId);
        dest.writeString(EmployeeId);
        dest.writeString(RealName);
        dest.writeString(UserName);
    }

    public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
        // Read order must match writeToParcel
        public PersonInfo createFromParcel(Parcel source) {
            PersonInfo personinfo = new PersonInfo();
            personinfo.setCellphone(source.readString());
            personinfo.setDeptName(source.readString());
            personinfo.setDeptId(source.readString());
            personinfo.setEmployeeId(source.readString());
            personinfo.setRealName(source.readString());
            personinfo.setUserName(source.readString());
            return personinfo;
        }
        // Returns an array of nulls of the requested size for the framework to fill.
        public PersonInfo[] newArray(int size) {
            return new PersonInfo[size];
        }
    };

}
