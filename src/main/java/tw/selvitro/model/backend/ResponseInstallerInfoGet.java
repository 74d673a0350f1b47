/*
 * Carries an installer's contact details as decoded by Gson from a backend JSON object, each
 * string field bound to the snake_case key in its annotation and returned as is by its getter. A
 * key missing from the response leaves its field null, so any getter here can return null.
 */
package tw.selvitro.model.backend;

import com.google.gson.annotations.SerializedName;

public class ResponseInstallerInfoGet {

    @SerializedName("address")
    public String address;

    @SerializedName("display_name")
    public String display_name;

    @SerializedName("email")
    public String email;

    @SerializedName("image")
    public String image;

    @SerializedName("note")
    public String note;

    @SerializedName("phone")
    public String phone;

    @SerializedName("social_media")
    public String social_media;

    @SerializedName("website")
    public String website;


    public String getAddress() {
        return address;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getNote() {
        return note;
    }

    public String getPhone() {
        return phone;
    }

    public String getSocial_media() {
        return social_media;
    }

    public String getWebsite() {
        return website;
    }
}
