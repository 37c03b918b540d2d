/*
 * A selectable consent option, with an id, a title, texts and a checked state, that can travel in
 * a Parcel between screens. equals, hashCode and toString all cover the same five fields.
 */
package com.account.login

import android.os.Parcel
import android.os.Parcelable

/**
 * The order of fields in writeToParcel must match the order read by the Parcel constructor.
 */
class DmaOptionItem(
    private val id: Int,
    val title: String,
    val description: String,
    val subDescription: String = "",
    private var checked: Boolean = false
): Parcelable {
    /**
     * A null string reads back as "", so title and the descriptions are never null. Any nonzero
     * byte reads as checked.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(subDescription)
        // The Boolean is stored as a single byte: 1 for checked, 0 otherwise.
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds a Parcelable's creator through the static field named CREATOR, which naming
     * the companion object CREATOR provides.
     */
    companion object CREATOR : Parcelable.Creator<DmaOptionItem> {
        override fun createFromParcel(parcel: Parcel): DmaOptionItem {
            return DmaOptionItem(parcel)
        }

        override fun newArray(size: Int): Array<DmaOptionItem?> {
            return arrayOfNulls(size)
        }
    }

    @Suppress("unused")
    override fun equals(other: Any?): Boolean {
        // Two items with the same id and texts but different checked states are not equal, so
        // equality follows the checkbox.
        return if (this === other) true
        else if (other !is DmaOptionItem) false
        else if (id != other.id) false
        else if (title != other.title) false
        else if (description != other.description) false
        else if (subDescription != other.subDescription) false
        else checked == other.checked
    }

    @Suppress("unused")
    override fun hashCode(): Int {
        // The usual 31-multiplier combination over the same fields as equals, so equal items hash
        // equally.
        var result = id
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subDescription.hashCode()
        result = 31 * result + checked.hashCode()
        return result
    }

    @Suppress("unused")
    override fun toString(): String {
        return "DmaOptionItem(id=$id, title=$title, description=$description, subDescription=$subDescription, checked=$checked)"
    }

}
