/*
 * A Parcelable description of one downloadable file. The secondary constructor reads the fields in
 * exactly the order writeToParcel writes them; changing one side alone corrupts every field after
 * it.
 */
package com.zalrevio.mobileplatform.file.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * The file that the file preview screen downloads and opens, handed over as the "fileInfo" extra.
 */
class FileInfo(
        var fileName: String,
        var fileUrl: String,
        var fileExtension: String,
        var fileSize: Long,
        var downloadBtnName: String?
) : Parcelable {

    /**
     * A null string read back for fileName, fileUrl or fileExtension becomes "", while
     * downloadBtnName may stay null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileName)
        parcel.writeString(fileUrl)
        parcel.writeString(fileExtension)
        parcel.writeLong(fileSize)
        parcel.writeString(downloadBtnName)
    }

    override fun describeContents(): Int = 0

    /**
     * Android finds the Parcelable factory by the name CREATOR, so the companion object must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<FileInfo> {
        override fun createFromParcel(parcel: Parcel): FileInfo = FileInfo(parcel)

        override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
    }
}
