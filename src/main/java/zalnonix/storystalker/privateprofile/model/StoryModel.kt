package zalnonix.storystalker.privateprofile.model

import android.os.Parcel
import android.os.Parcelable

/**
 * createFromParcel reads type and then filePath, the same order writeToParcel writes them. Any new
 * field has to keep the two in step.
 */
class StoryModel(var type: Int = 0, var filePath: String? = null) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(filePath)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryModel> = object : Parcelable.Creator<StoryModel> {
            override fun createFromParcel(parcel: Parcel): StoryModel =
                StoryModel(parcel.readInt(), parcel.readString())

            override fun newArray(size: Int): Array<StoryModel?> = arrayOfNulls(size)
        }
    }
}
