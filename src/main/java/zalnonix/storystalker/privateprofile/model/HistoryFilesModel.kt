package zalnonix.storystalker.privateprofile.model

import android.os.Parcel
import android.os.Parcelable

class HistoryFilesModel() : Parcelable {
    var filePath: String? = null
    var filename: String? = null
    var isVideo: Boolean = false
    var username: String? = null
    var timestamp: Long = 0

    /**
     * Fields must be read in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        filePath = parcel.readString()
        filename = parcel.readString()
        // The boolean travels as the int 1 or 0.
        isVideo = parcel.readInt() == 1
        username = parcel.readString()
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeString(filename)
        parcel.writeInt(if (isVideo) 1 else 0)
        parcel.writeString(username)
        parcel.writeLong(timestamp)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryFilesModel> = object : Parcelable.Creator<HistoryFilesModel> {
            override fun createFromParcel(parcel: Parcel): HistoryFilesModel = HistoryFilesModel(parcel)

            override fun newArray(size: Int): Array<HistoryFilesModel?> = arrayOfNulls(size)
        }
    }
}
