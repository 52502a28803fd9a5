/*
 * Holds one favorite category, built from a JSON object and passed between components as a
 * Parcelable. fromJson fills each field from its JSON key. writeToParcel writes the fields in a
 * fixed order, and CREATOR must read them back in that same order.
 */
package com.wellatro.hot.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.FavoriteCategoryCreator;
import unnamed.JsonFields;

public class FavoriteCategory implements Parcelable {

    public String name;

    public String id;

    public String image;

    public int count;

    public String lastUpdate;

    public static final Creator CREATOR = new FavoriteCategoryCreator() ;


    public static FavoriteCategory  fromJson(JSONObject jsonObject){
        FavoriteCategory category = new FavoriteCategory();

        category.name = JsonFields.getString(jsonObject,"name");

        category.id = JsonFields.getString(jsonObject,"id");

        category.image = JsonFields.getString(jsonObject,"image");

        // The third argument is the fallback, so a missing count becomes 0.
        category.count = JsonFields.getInt(jsonObject,"count",0);

        // The JSON key is "last_update", and toString prints it under that same key name.
        category.lastUpdate = JsonFields.getString(jsonObject,"last_update");

        return category;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "FavoriteCategory{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", count=" + count +
                ", last_update='" + lastUpdate + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is name, id, image, count, lastUpdate, and reordering it would misalign
        // reading.
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(image);
        dest.writeInt(count);
        dest.writeString(lastUpdate);
    }
}
