/*
 * Shows saved device records with their name, icon, font and theme, and supports a multi-select
 * mode in which each row shows a checkbox in place of its remove icon. A long press turns
 * multi-select on, reports state 1 for that row and then clicks the row's checkbox. That click
 * flips the record's isSelect flag and reports state 2 with the record's uid. While multi-select
 * is on, tapping a row also clicks its checkbox. onStateChanged is how callers leave multi-select
 * or refresh a single row.
 */
package app.adapter

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemMyDeviceBinding
import app.helpers.applyThemeToLargeBinding
import app.helpers.getDeviceIconRes
import app.helpers.isDeviceConnected
import app.helpers.listFonts
import app.listeners.MyDeviceActionListener
import com.symedor.findlostbtdevices.R
import com.symedor.findlostbtdevices.datalayers.RoomDatabase.User
import java.io.File
import java.util.ArrayList

class SelectableDevicesAdapter(
    private var context: Context,
    private var devices: ArrayList<User>,
    private val listener: MyDeviceActionListener
) :
    RecyclerView.Adapter<SelectableDevicesAdapter.SelectableDeviceViewHolder>() {
    /**
     * Set only by a long press, and cleared by onStateChanged with state 1 or by replaceDevices.
     * It is read while binding a row and when a row is tapped.
     */
    private var multiSelect: Boolean = false
    private var fontNames: ArrayList<String> = arrayListOf()

    class SelectableDeviceViewHolder(val binding: ItemMyDeviceBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableDeviceViewHolder {
        // The fontStyle of each record indexes this list, so fontStyle must be below the list's
        // size.
        fontNames = listFonts(context.assets)
        val itemBinding = ItemMyDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SelectableDeviceViewHolder(itemBinding)
    }


    override fun onBindViewHolder(holder: SelectableDeviceViewHolder, position: Int) {
        holder.binding.ivDeviceIcon.setImageResource(
            getDeviceIconRes(
                devices[position].deviceType,
                context
            )
        )

        // The checkbox image follows isSelect even while the checkbox is hidden outside
        // multi-select.
        if (devices[position].isSelect) {
            holder.binding.imgMobileCheckBox.setImageResource(R.drawable.ic_all_select_device)
        } else {
            holder.binding.imgMobileCheckBox.setImageResource(R.drawable.ic_select_option)
        }
        holder.binding.tvDeviceName.text = devices[position].deviceName
        holder.binding.tvDeviceName.isSelected = true

        val typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/regular" + File.separator + fontNames[devices[position].fontStyle]
        )

        holder.binding.tvDeviceName.typeface = typeface
        holder.binding.tvAction.typeface = typeface

        val bluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Connected devices get the highlighted variant of the saved theme
        if (bluetoothAdapter.getRemoteDevice(devices[position].deviceAddress).isDeviceConnected(context)) {
            applyThemeToLargeBinding(holder.binding, context, devices[position].themeNum, true)
        } else {
            applyThemeToLargeBinding(holder.binding, context, devices[position].themeNum, false)
        }

        // In multi-select the action text is disabled and the checkbox takes the place of the
        // remove icon.
        if (multiSelect) {
            holder.binding.tvAction.isEnabled = false
            holder.binding.imgMobileCheckBox.visibility = View.VISIBLE
            holder.binding.imgRemoveDevicee.visibility = View.GONE
        } else {
            holder.binding.tvAction.isEnabled = true
            holder.binding.imgMobileCheckBox.visibility = View.GONE
            holder.binding.imgRemoveDevicee.visibility = View.VISIBLE
        }
        holder.binding.tvAction.setOnClickListener { onItemClick(position, it) }
        holder.binding.imgRemoveDevicee.setOnClickListener { onRemoveClick(position, it) }
        holder.binding.imgMobileCheckBox.setOnClickListener { onSelectToggle(position, it) }
        holder.itemView.setOnLongClickListener { onLongPress(position, holder, it) }
        holder.itemView.setOnClickListener { onItemTap(holder, it) }
    }

    private fun onItemClick(position: Int, view: View) {
        listener.onItemClick(position, false, null)
    }

    private fun onRemoveClick(position: Int, view: View) {
        listener.onRemoveClick(position)
    }

    /**
     * Flips isSelect on the record itself, so anyone else holding that record sees the change. It
     * then reports 2 with the uid. The checkbox image only updates when the row is rebound.
     */
    private fun onSelectToggle(position: Int, view: View) {
        if (devices[position].isSelect) {
            devices[position].isSelect = false
        } else {
            devices[position].isSelect = true
        }
        listener.onSelectionChanged(position, 2, devices[position].uid)
    }

    /**
     * multiSelect is set without any notify, so the other rows show checkboxes only after a rebind
     * such as the one onStateChanged triggers. Returning true consumes the long press.
     */
    private fun onLongPress(position: Int, holder: SelectableDeviceViewHolder, view: View): Boolean {
        multiSelect = true
        listener.onSelectionChanged(position, 1, devices[position].uid)
        holder.binding.imgMobileCheckBox.performClick()
        return true
    }

    /**
     * Outside multi-select a tap on the row does nothing here.
     */
    private fun onItemTap(holder: SelectableDeviceViewHolder, view: View) {
        if (multiSelect) {
            holder.binding.imgMobileCheckBox.performClick()
        }
    }

    override fun getItemCount(): Int {
        return devices.size
    }


    // State 1 leaves multi-select mode, state 2 refreshes a single item
    fun onStateChanged(position: Int, currentState: Int) {
        // Any state other than 1 or 2 is ignored.
        when (currentState) {
            1 -> {
                multiSelect = false
                notifyDataSetChanged()
            }
            2 -> {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Empties the previous list object before switching to newDevices, so any other holder of that
     * old list sees it empty. This method also turns multi-select off.
     */
    fun replaceDevices(newDevices: ArrayList<User>) {
        multiSelect = false
        devices.clear()
        devices = newDevices
        notifyDataSetChanged()
    }

    /**
     * Does the same swap as replaceDevices but leaves multiSelect unchanged.
     */
    fun updateDevices(newDevices: ArrayList<User>) {
        devices.clear()
        devices = newDevices
        notifyDataSetChanged()
    }

}
