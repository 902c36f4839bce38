/*
 * Binds a list of Bluetooth devices into rows that show an icon, the name or a fallback,
 * connection styling and a battery reading when one can be read. The look of the action button and
 * the remove icon depends on mode together with the removeMode, myDeviceMode and
 * useAlternateLayout flags. In mode 2, selectionActive and selectedPosition decide which row is
 * highlighted. Callers swap data and selection through the setter methods, and each setter rebinds
 * every row. Clicks go to PairedDeviceListener either as a find/pair action or as a remove-icon
 * action with the icon as anchor.
 */
package app.adapter

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemNearbyDeviceBinding
import app.helpers.getDeviceIconRes
import app.helpers.isDeviceConnected
import app.listeners.PairedDeviceListener
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import com.module.R
import java.lang.reflect.Method
import java.util.ArrayList

class NearbyDevicesAdapter(
    private var context: Context,
    private var bluetoothAdapter: BluetoothAdapter?,
    private var devices: ArrayList<out BluetoothDevice?>,
    private val listener: PairedDeviceListener,
    private var mode: Int,
    private var useAlternateLayout: Boolean,
    private var removeMode: Boolean,
    private var myDeviceMode: Boolean,
) : RecyclerView.Adapter<NearbyDevicesAdapter.NearbyDeviceViewHolder>() {
    /**
     * Only read in mode 2. While true, every row's action button is disabled, and only the row at
     * selectedPosition gets the check image and the theme_edt_bg text colour.
     */
    private var selectionActive = false
    /**
     * -1 matches no row, so no row is highlighted until a setter supplies a position.
     */
    private var selectedPosition = -1
    private var mainSaveList: ArrayList<BluetoothDevice?> = arrayListOf()
    /**
     * Saved entries that are compared by address against each row when myDeviceMode is on.
     * setSelectionWithUsers and setDevices replace this list.
     */
    private var myDevices: ArrayList<User> = arrayListOf()

    class NearbyDeviceViewHolder(val binding: ItemNearbyDeviceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyDeviceViewHolder {
        return NearbyDeviceViewHolder(
            ItemNearbyDeviceBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: NearbyDeviceViewHolder, position: Int) {
        holder.binding.imgDeviceType.setImageResource(
            getDeviceIconRes(
                devices[position]?.bluetoothClass?.deviceClass, context)
        )
        // Mode 0 shows a Find button and hides the remove icon. Mode 2 handles selection and the
        // add/remove/pair labels. Any other mode sets neither button, so those rows keep whatever
        // state the recycled holder already had.
        when (mode) {
            0 -> {
                holder.binding.btnFindPair.visibility = View.VISIBLE
                holder.binding.btnFindPair.text = context.getString(R.string.find)
                holder.binding.btnRemoveDevice.visibility = View.GONE
            }
            2 -> {
                when {
                    selectionActive -> {
                        holder.binding.btnFindPair.isEnabled = false
                        holder.binding.btnFindPair.isClickable = false
                        if (selectedPosition == position) {
                            holder.binding.paymentSuccessImg.visibility = View.VISIBLE
                            holder.binding.txtNearby.setTextColor(
                                ContextCompat.getColorStateList(
                                    context,
                                    R.color.theme_edt_bg
                                )
                            )
                        } else {
                            holder.binding.paymentSuccessImg.visibility = View.GONE
                            holder.binding.txtNearby.setTextColor(
                                ContextCompat.getColorStateList(context, R.color.theme_dark)
                            )
                        }
                    }
                    else -> {
                        holder.binding.paymentSuccessImg.visibility = View.GONE
                        holder.binding.btnFindPair.isEnabled = true
                        holder.binding.btnFindPair.isClickable = true
                        holder.binding.txtNearby.setTextColor(
                            ContextCompat.getColorStateList(
                                context,
                                R.color.theme_dark
                            )
                        )
                    }
                }
                // The checks run in order: myDeviceMode first, then removeMode, then the plain
                // pair/add label. Only one branch applies.
                if (myDeviceMode) {
                    // Devices already saved by the user show the remove container instead of "add"
                    val matchingUsers = ArrayList<User>()
                    for (item in myDevices) {
                        if (item?.deviceAddress.equals(devices[position]?.address)) {
                            matchingUsers.add(item)
                        }
                    }
                    // Example: if one of three saved entries has this row's address, matchingUsers
                    // holds one item, so the add button is hidden and the remove container is
                    // shown. With no match, the add button appears instead.
                    if (matchingUsers.isEmpty()) {
                        holder.binding.btnFindPair.text = context.getString(R.string.add)
                        holder.binding.btnFindPair.visibility = View.VISIBLE
                        holder.binding.containerRemove.visibility = View.GONE
                    } else {
                        holder.binding.containerRemove.visibility = View.VISIBLE
                        holder.binding.btnFindPair.visibility = View.GONE
                    }
                    holder.binding.btnRemoveDevice.visibility = View.VISIBLE
                } else if (removeMode) {
                    // In remove mode the button text and the icon image change, but this branch
                    // sets the visibility of neither view.
                    holder.binding.btnFindPair.text = context.getString(R.string.remove)
                    holder.binding.btnRemoveDevice.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            com.symedor.findlostbtdevices.R.drawable.ic_swipe_prioritize_device
                        )
                    )
                } else {
                    // useAlternateLayout picks the add label over the pair label.
                    holder.binding.btnFindPair.text =
                        if (useAlternateLayout) context.getString(R.string.add) else context.getString(
                            R.string.pair
                        )
                    holder.binding.btnRemoveDevice.visibility = View.GONE
                }
            }
            else -> {
            }
        }
        // The device is looked up again by address on the adapter. The reflective battery call and
        // the connection check both use that looked-up object.
        val remoteDevice = bluetoothAdapter?.getRemoteDevice(devices[position]?.address)
        // Battery level is read through a hidden BluetoothDevice method
        val getBatteryLevel: Method? = remoteDevice?.javaClass?.getMethod(context.getString(R.string.getbatterylevel_key))
        // A missing adapter or method, or a result that is not an Int, yields 0, which the code
        // below treats as no reading.
        val batteryLevel: Int = getBatteryLevel?.invoke(remoteDevice) as? Int ?: 0
        // Connected rows get mediumPadding margins on the left and bottom. Disconnected rows get
        // only the left margin, and they also lose the battery text, the green dot and the
        // dark-stroke background.
        if (remoteDevice.isDeviceConnected(context)) {
            val params = holder.binding.txtNearby.layoutParams as? ViewGroup.MarginLayoutParams
            params?.setMargins(
                context.resources.getDimension(R.dimen.mediumPadding).toInt(),
                0,
                0,
                context.resources.getDimension(R.dimen.mediumPadding).toInt()
            )
            holder.binding.txtNearby.layoutParams = params
            // The green dot and the dark-stroke background are set only here, so connected rows
            // outside myDeviceMode keep the values the recycled holder already had.
            if (myDeviceMode) {
                holder.binding.txtGreenPoint.visibility = View.VISIBLE
                holder.binding.relPrivacy.setBackgroundResource(com.symedor.findlostbtdevices.R.drawable.curve_all_with_dark_stroke)
            }
            // Example: a reading of 85 shows the battery label, a space, 85 and then the
            // pearsantage string. A reading of 0 or below hides the view.
            if (batteryLevel <= 0) {
                holder.binding.batteryPercentage.visibility = View.GONE
            } else {
                holder.binding.batteryPercentage.visibility = View.VISIBLE
                holder.binding.batteryPercentage.text =
                    context.resources.getText(R.string.battery).toString() + " " + batteryLevel + context.resources.getText(
                        R.string.pearsantage
                    )
            }
        } else {
            val params = holder.binding.txtNearby.layoutParams as? ViewGroup.MarginLayoutParams
            params?.setMargins(
                context.resources.getDimension(R.dimen.mediumPadding).toInt(),
                0,
                0,
                0
            )
            holder.binding.txtNearby.layoutParams = params
            holder.binding.batteryPercentage.visibility = View.GONE
            holder.binding.txtGreenPoint.visibility = View.GONE
            holder.binding.relPrivacy.setBackgroundResource(com.symedor.findlostbtdevices.R.drawable.curve_all_with_stroke)
        }
        // Null names and blank names both fall back to the unknown_device string.
        if (!devices[position]?.name.isNullOrBlank()) {
            holder.binding.txtNearby.text = devices[position]?.name
        } else {
            holder.binding.txtNearby.text = context.getString(R.string.unknown_device)
        }
        holder.binding.txtNearby.isSelected = true
        holder.binding.batteryPercentage.isSelected = true
        // The find button reports holder.adapterPosition at click time. The remove icon reports
        // the position captured when this row was bound.
        holder.binding.btnFindPair.setOnClickListener { onFindButtonClick(holder, it) }
        holder.binding.btnRemoveDevice.setOnClickListener { onSwipeIconClick(position, holder, it) }
    }

    /**
     * With useAlternateLayout set, shows the remove container and hides the button, and otherwise
     * does the reverse. It then reports the click with false and no anchor, and myDeviceMode
     * decides which listener method receives it.
     */
    private fun onFindButtonClick(
        holder: NearbyDeviceViewHolder,
        view: View
    ) {
        if (useAlternateLayout) {
            holder.binding.containerRemove.visibility = View.VISIBLE
            holder.binding.btnFindPair.visibility = View.GONE
        } else {
            holder.binding.containerRemove.visibility = View.GONE
            holder.binding.btnFindPair.visibility = View.VISIBLE
        }
        if (myDeviceMode)
            listener.onMyDeviceClick(holder.adapterPosition, false, null)
        else
            listener.onFindPairedClick(holder.adapterPosition, false, null)
    }

    /**
     * Reports the remove-icon click with true and the icon as anchor view, and it is routed the
     * same way as in onFindButtonClick.
     */
    private fun onSwipeIconClick(position: Int, holder: NearbyDeviceViewHolder, view: View) {
        val anchorView: View = holder.binding.btnRemoveDevice
        if (myDeviceMode)
            listener.onMyDeviceClick(position, true, anchorView)
        else
            listener.onFindPairedClick(position, true, anchorView)
    }

    /**
     * Replaces both list references without copying them, then rebinds every row.
     */
    fun updateDeviceLists(
        newDevices: ArrayList<BluetoothDevice?>,
        newMainSaveList: ArrayList<BluetoothDevice?>,
        z: Boolean = false
    ) {
        devices = newDevices
        mainSaveList = newMainSaveList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    /**
     * Sets the same selection state as setSelectionState, then rebinds all rows and also the given
     * position.
     */
    fun setSelectedItem(position: Int, isActive: Boolean) {
        selectionActive = isActive
        selectedPosition = position
        notifyDataSetChanged()
        notifyItemChanged(position)
    }

    /**
     * Changing mode changes which branch onBindViewHolder takes for every row.
     */
    fun setModeAndDevices(mode: Int, devices: ArrayList<out BluetoothDevice?>) {
        this.mode = mode
        this.devices = devices
        notifyDataSetChanged()
    }

    fun setSelectionState(position: Int, isActive: Boolean) {
        selectionActive = isActive
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun setSelectionWithUsers(position: Int, isActive: Boolean, savedUsers: java.util.ArrayList<User>) {
        selectionActive = isActive
        selectedPosition = position
        myDevices = savedUsers
        notifyDataSetChanged()
    }

    fun setDevices(newDevices: ArrayList<BluetoothDevice?>, savedUsers: ArrayList<User>) {
        devices = newDevices
        myDevices = savedUsers
        notifyDataSetChanged()
    }

    /**
     * Updates selectionActive, removes the entry at position from the current list when that list
     * is non-empty, and rebinds every row. The list passed in earlier is changed in place.
     */
    fun removeDeviceAt(position: Int, isActive: Boolean) {
        selectionActive = isActive
        if (devices.size > 0)
            devices.removeAt(position)
        notifyDataSetChanged()
    }
}
