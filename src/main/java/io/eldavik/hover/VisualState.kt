package io.eldavik.hover

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/**
 * State for the [HoverView], which is dependent upon the state of the [SideDock], a child
 * of the [HoverView].
 */
internal class VisualState : View.BaseSavedState {
    private var sidePosition: SideDock.SidePosition? = null

    constructor(superState: Parcelable?) : super(superState)
    constructor(source: Parcel) : super(source) {
        // A leading flag tells whether side data follows; with 0, sidePosition stays null.
        if (source.readInt() != 0) {
            // Read side position data from the parcel.
            val side: Int = source.readInt()
            val dockVerticalPositionPercent: Float = source.readFloat()
            sidePosition = SideDock.SidePosition(side, dockVerticalPositionPercent)
        }
    }

    fun save(sidePosition: SideDock.SidePosition) {
        this.sidePosition = sidePosition
    }

    fun restore(hoverView: HoverView) {
        // sidePosition may be null here when nothing was saved or restored, and it is passed
        // through unchanged.
        hoverView.setSideDock(sidePosition)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)

        // Write side position data to the parcel.
        val sidePosition = this.sidePosition
        out.writeInt(if (sidePosition == null) 0 else 1)
        if (sidePosition == null) {
            // There's no side position data to save.
            return
        }
        // The write order, an int followed by a float, must match the read order in the Parcel
        // constructor.
        out.writeInt(sidePosition.side)
        out.writeFloat(sidePosition.verticalDockPositionPercentage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VisualState> {
            override fun createFromParcel(source: Parcel): VisualState = VisualState(source)

            override fun newArray(size: Int): Array<VisualState?> = arrayOfNulls(size)
        }
    }
}
