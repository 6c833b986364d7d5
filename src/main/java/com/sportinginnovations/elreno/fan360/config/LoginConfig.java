package com.sportinginnovations.elreno.fan360.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import elreno.util.JsonUtil;

/**
 * The sign-in buttons of the log-in page and of the sign-up page, in sections. Parcelled as its
 * JSON.
 */
public class LoginConfig implements Parcelable {
    public List<LoginButtonList> loginPage;
    public List<LoginButtonList> signupPage;

    public static final Creator<LoginConfig> CREATOR = new Creator<LoginConfig>() {
        @Override
        public LoginConfig createFromParcel(Parcel source) {
            return JsonUtil.fromJson(source.readString(), LoginConfig.class);
        }

        @Override
        public LoginConfig[] newArray(int size) {
            return new LoginConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtil.getGson().toJson(this));
    }
}
