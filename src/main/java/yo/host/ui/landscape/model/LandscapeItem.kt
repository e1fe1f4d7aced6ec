/*
 * Carries a landscape's display fields between screens as a Parcelable.
 */
package yo.host.ui.landscape.model

import android.os.Parcel
import android.os.Parcelable
import yo.lib.gl.stage.landscape.LandscapeInfo

/** A landscape as a list or card shows it. Its info is looked up by id and is not parceled. */
class LandscapeItem(
    val id: String,
    val title: String = "",
    val isEditable: Boolean = false,
    val showDownloads: Boolean = false,
    val downloadCount: Int = 0,
    val photoUrl: String? = null
) : Parcelable {
    var info: LandscapeInfo? = null
    /**
     * True for any non-empty title; createItem leaves the title empty when there is no manifest.
     */
    val hasTitle get() = title.isNotEmpty()

    override fun describeContents() = 0

    /**
     * Booleans go as ints, 1 for true; the write order here must match the argument reads in
     * createFromParcel.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(id)
        p.writeString(title)
        p.writeInt(if (isEditable) 1 else 0)
        p.writeInt(if (showDownloads) 1 else 0)
        p.writeInt(downloadCount)
        p.writeString(photoUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LandscapeItem> {
            // id and title are non-null properties, so the !! reads hold; photoUrl may read back
            // null.
            override fun createFromParcel(p: Parcel) =
                LandscapeItem(p.readString()!!, p.readString()!!, p.readInt() == 1, p.readInt() == 1, p.readInt(), p.readString())

            override fun newArray(size: Int) = arrayOfNulls<LandscapeItem>(size)
        }
    }
}
