/*
 * A Parcelable creator that rebuilds a FavoriteCategory field by field. The read order must match
 * the writer exactly, or values shift into the wrong fields. newArray returns a typed
 * FavoriteCategory array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellatro.hot.data.FavoriteCategory;

// Reads a FavoriteCategory in writeToParcel's order: name, id, image, count, lastUpdate
public class FavoriteCategoryCreator implements Parcelable.Creator {
	public Object createFromParcel(Parcel in) {
		FavoriteCategory c = new FavoriteCategory();
		c.name = in.readString();
		c.id = in.readString();
		c.image = in.readString();
		c.count = in.readInt();
		c.lastUpdate = in.readString();
		return c;
	}

	public Object[] newArray(int size) {
		return new FavoriteCategory[size];
	}
}
